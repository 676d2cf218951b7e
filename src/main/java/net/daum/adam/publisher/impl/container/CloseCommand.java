/*
 * MRAID command that ignores its parameters and asks the view controller to close.
 */
package net.daum.adam.publisher.impl.container;

import org.json.JSONObject;

final class CloseCommand implements MraidCommand
{

    CloseCommand()
    {
    }

    @Override
    public void execute(JSONObject params, BaseViewController viewController)
    {
        viewController.close();
    }
}
