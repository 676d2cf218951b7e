/*
 * Starts speech recognition through MraidViewController.recognizeVoice, ignoring its parameters;
 * other controller types are skipped silently, and an exception is reported with tag
 * recognizeVoice.
 */
package net.daum.adam.publisher.impl.container;

import org.json.JSONObject;

final class RecognizeVoiceCommand implements MraidCommand
{

    RecognizeVoiceCommand()
    {
    }

    @Override
    public void execute(JSONObject params, BaseViewController viewController)
    {
        try
        {
            if(viewController instanceof MraidViewController)
            {
                ((MraidViewController)viewController).recognizeVoice();
            }
        }
        catch (Exception e)
        {
            viewController.reportError(e.getMessage(), "recognizeVoice");
        }
    }
}
