/*
 * Copies every parameter into a Bundle as a string, checks that the uri value is a valid URL, and
 * passes the URL and the Bundle to storePicture; a JSONException while copying is reported with
 * tag storePicture.
 */
package net.daum.adam.publisher.impl.container;

import android.os.Bundle;
import android.webkit.URLUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class StorePictureCommand implements MraidCommand
{

    StorePictureCommand()
    {
    }

    @Override
    public void execute(JSONObject params, BaseViewController viewController)
    {
        try
        {
            Iterator iterator;
            Bundle reqParams = new Bundle();
            for(iterator = params.keys(); iterator.hasNext();)
            {
                String key = (String)iterator.next();
                reqParams.putString(key, params.getString(key));
            }

            String url = reqParams.getString("uri");
            // A missing uri or one URLUtil does not accept, such as a bare file name like
            // photo.png, gets the Invalid picture url error and storePicture is not called.
            if(url == null || !URLUtil.isValidUrl(url))
            {
                viewController.reportError("Invalid picture url", "storePicture");
            } else
            {
                viewController.storePicture(url, reqParams);
            }
        }
        catch(JSONException e)
        {
            viewController.reportError(e.getMessage(), "storePicture");
        }
    }
}
