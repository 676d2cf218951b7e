/*
 * Reads the parameter named uri, not url, and passes it to playVideo; a missing key or any
 * exception becomes a reportError tagged playVideo.
 */
package net.daum.adam.publisher.impl.container;

import org.json.JSONObject;

final class PlayVideoCommand implements MraidCommand
{

    PlayVideoCommand()
    {
    }

    @Override
    public void execute(JSONObject params, BaseViewController viewController)
    {
        try
        {
            String url = params.getString("uri");
            viewController.playVideo(url);
        }
        catch (Exception e)
        {
            viewController.reportError(e.getMessage(), "playVideo");
        }
    }
}
