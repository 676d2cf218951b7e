/*
 * Only stores the parameters as resize properties; the view is not resized until a resize command
 * runs.
 */
package net.daum.adam.publisher.impl.container;

import org.json.JSONObject;

final class SetResizePropertiesCommand implements MraidCommand
{

    SetResizePropertiesCommand()
    {
    }

    @Override
    public void execute(JSONObject params, BaseViewController viewController)
    {
        viewController.setResizeProperties(params);
    }
}
