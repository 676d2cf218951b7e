/*
 * Native command that reads the number parameter and hands it to MraidViewController.makeCall.
 */
package net.daum.adam.publisher.impl.container;

import android.text.TextUtils;

import org.json.JSONObject;

final class MakeCallCommand implements MraidCommand
{

    MakeCallCommand()
    {
    }

    @Override
    public void execute(JSONObject params, BaseViewController viewController)
    {
        try
        {
            // A missing key makes getString throw and an empty value is turned into an exception,
            // so both end as a reportError tagged makeCall.
            String number = params.getString("number");
            if(TextUtils.isEmpty(number))
            {
                throw new Exception("There is no number to call.");
            }
            // Controllers of any other type skip the call without an error.
            if(viewController instanceof MraidViewController)
            {
                ((MraidViewController)viewController).makeCall(number);
            }
        }
        catch (Exception e)
        {
            viewController.reportError(e.getMessage(), "makeCall");
        }
    }
}
