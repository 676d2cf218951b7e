/*
 * Stores the orientation properties and then enables orientation change whatever the parameters
 * contain, logging under the dispatcher's tag.
 */
package net.daum.adam.publisher.impl.container;

import net.daum.adam.publisher.impl.AdCommon;

import org.json.JSONObject;

final class SetOrientationPropertiesCommand implements MraidCommand
{

    SetOrientationPropertiesCommand()
    {
    }

    @Override
    public void execute(JSONObject params, BaseViewController viewController)
    {
        AdCommon.debug(MraidCommandDispatcher.TAG, "[setOrientationProperties]");
        viewController.setOrientationProperties(params);
        viewController.setAllowOrientationChange(true);
    }
}
