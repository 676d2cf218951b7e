/*
 * Maps MRAID method names to MraidCommand instances and runs the matching command against a view
 * controller, with lookup by exact name.
 */
package net.daum.adam.publisher.impl.container;

import java.util.HashMap;
import java.util.Map;

import net.daum.adam.publisher.impl.AdCommon;

import org.json.JSONObject;

class MraidCommandDispatcher
{

    static final String TAG = MraidCommandDispatcher.class.getSimpleName();
    /**
     * Filled once by the static block and never changed afterwards, so one instance of each
     * command serves every dispatch for every controller.
     */
    private static final Map commandHandlers = new HashMap();

    MraidCommandDispatcher()
    {
    }

    public static void dispatch(String method, JSONObject params, BaseViewController viewController)
    {
        // A null controller only logs; no command runs and nothing is reported.
        if(viewController == null)
        {
            AdCommon.debug(TAG, "Cannot execute command. `viewController` doesn't exists.");
        } else
        {
            MraidCommand command = (MraidCommand)commandHandlers.get(method);
            if(command == null)
            {
                viewController.reportError("Unsupported Command", method);
            } else
            {
                command.execute(params, viewController);
            }
            // Runs after both the unsupported and the executed case, so the controller is notified
            // once per call even for unknown methods.
            viewController.onCommandExecuted(method);
        }
    }

    static 
    {
        commandHandlers.put("close", new CloseCommand());
        commandHandlers.put("setResizeProperties", new SetResizePropertiesCommand());
        commandHandlers.put("resize", new ResizeCommand());
        commandHandlers.put("expand", new ExpandCommand());
        commandHandlers.put("setOrientationProperties", new SetOrientationPropertiesCommand());
        commandHandlers.put("setExpandProperties", new SetExpandPropertiesCommand());
        commandHandlers.put("useCustomClose", new UseCustomCloseCommand());
        commandHandlers.put("open", new OpenCommand());
        commandHandlers.put("playVideo", new PlayVideoCommand());
        commandHandlers.put("createCalendarEvent", new CreateCalendarEventCommand());
        commandHandlers.put("storePicture", new StorePictureCommand());
    }
}
