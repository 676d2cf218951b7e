/*
 * Front dispatcher for device-specific commands: it checks its own table of makeCall, sendSMS and
 * recognizeVoice first and hands any other method to MraidCommandDispatcher.dispatch.
 */
package net.daum.adam.publisher.impl.container;

import java.util.HashMap;
import java.util.Map;

import net.daum.adam.publisher.impl.AdCommon;

import org.json.JSONObject;

final class NativeCommandDispatcher extends MraidCommandDispatcher
{

    private static final String TAG = NativeCommandDispatcher.class.getSimpleName();
    /**
     * Private and separate from the parent's table of the same name, so a command registered here
     * is not reachable through MraidCommandDispatcher.dispatch.
     */
    private static final Map commandHandlers = new HashMap();

    static 
    {
        commandHandlers.put("makeCall", new MakeCallCommand());
        commandHandlers.put("sendSMS", new SendSmsCommand());
        commandHandlers.put("recognizeVoice", new RecognizeVoiceCommand());
    }

    public static void execute(String method, JSONObject params, BaseViewController viewController)
    {
        if(viewController == null)
        {
            AdCommon.debug(TAG, "Cannot execute command. `viewController` doesn't exists.");
        } else
        {
            MraidCommand command = (MraidCommand)commandHandlers.get(method);
            if(command == null)
            {
                // The parent call reports unknown methods and calls onCommandExecuted itself, so
                // it is not repeated here.
                MraidCommandDispatcher.dispatch(method, params, viewController);
            } else
            {
                command.execute(params, viewController);
                viewController.onCommandExecuted(method);
            }
        }
    }
}
