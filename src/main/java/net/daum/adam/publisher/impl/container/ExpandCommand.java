/*
 * Stores the parameters as expand properties and then expands the view; only a JSONException from
 * expandView is reported, tagged expand, while other exceptions propagate.
 */
package net.daum.adam.publisher.impl.container;

import org.json.JSONException;
import org.json.JSONObject;

final class ExpandCommand implements MraidCommand
{

    ExpandCommand()
    {
    }

    @Override
    public void execute(JSONObject params, BaseViewController viewController)
    {
        viewController.setExpandProperties(params);
        try
        {
            viewController.expandView();
        }
        catch (JSONException e)
        {
            viewController.reportError(e.getMessage(), "expand");
        }
    }
}
