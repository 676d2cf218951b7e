/*
 * Hands the full parameter object to MraidViewController.sendSms, which reads recipient and body
 * from it; other controller types do nothing, and exceptions are reported tagged sendSMS.
 */
package net.daum.adam.publisher.impl.container;

import org.json.JSONObject;

final class SendSmsCommand implements MraidCommand
{

    SendSmsCommand()
    {
    }

    @Override
    public void execute(JSONObject params, BaseViewController viewController)
    {
        try
        {
            if(viewController instanceof MraidViewController)
            {
                ((MraidViewController)viewController).sendSms(params);
            }
        }
        catch (Exception e)
        {
            viewController.reportError(e.getMessage(), "sendSMS");
        }
    }
}
