/*
 * Reads the url parameter and opens it through the controller; a missing url or any failure in
 * open is reported with tag open.
 */
package net.daum.adam.publisher.impl.container;

import org.json.JSONObject;

final class OpenCommand implements MraidCommand
{

    OpenCommand()
    {
    }

    @Override
    public void execute(JSONObject params, BaseViewController viewController)
    {
        try
        {
            String url = params.getString("url");
            viewController.open(url);
        }
        catch (Exception e)
        {
            viewController.reportError(e.getMessage(), "open");
        }
    }
}
