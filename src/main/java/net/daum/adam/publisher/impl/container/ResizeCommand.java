/*
 * Stores the parameters as resize properties before calling resize, so the resize uses them; no
 * exception is caught here.
 */
package net.daum.adam.publisher.impl.container;

import org.json.JSONObject;

final class ResizeCommand implements MraidCommand
{

    ResizeCommand()
    {
    }

    @Override
    public void execute(JSONObject params, BaseViewController viewController)
    {
        viewController.setResizeProperties(params);
        viewController.resize();
    }
}
