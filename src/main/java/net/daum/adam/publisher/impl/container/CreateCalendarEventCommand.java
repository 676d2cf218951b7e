/*
 * Passes the whole parameter object to createCalendarEvent; any exception becomes a reportError
 * call tagged createCalendarEvent, so nothing propagates to the dispatcher.
 */
package net.daum.adam.publisher.impl.container;

import org.json.JSONObject;

final class CreateCalendarEventCommand implements MraidCommand
{

    CreateCalendarEventCommand()
    {
    }

    @Override
    public void execute(JSONObject params, BaseViewController viewController)
    {
        try
        {
            viewController.createCalendarEvent(params);
        }
        catch (Exception e)
        {
            viewController.reportError(e.getMessage(), "createCalendarEvent");
        }
    }
}
