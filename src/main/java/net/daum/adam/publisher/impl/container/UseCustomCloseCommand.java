/*
 * Reads the useCustomClose flag and passes it to setUseCustomClose; a missing key or an unreadable
 * value is reported with tag useCustomClose.
 */
package net.daum.adam.publisher.impl.container;

import net.daum.adam.publisher.impl.AdCommon;

import org.json.JSONObject;

final class UseCustomCloseCommand implements MraidCommand
{

    UseCustomCloseCommand()
    {
    }

    @Override
    public void execute(JSONObject params, BaseViewController viewController)
    {
        AdCommon.debug(MraidCommandDispatcher.TAG, "[usecustomclose]");
        try
        {
            // getBoolean also accepts the strings true and false, which matters because handleUri
            // stores every query value as a string.
            boolean custom = params.getBoolean("useCustomClose");
            viewController.setUseCustomClose(custom);
        }
        catch (Exception e)
        {
            viewController.reportError(e.getMessage(), "useCustomClose");
        }
    }
}
