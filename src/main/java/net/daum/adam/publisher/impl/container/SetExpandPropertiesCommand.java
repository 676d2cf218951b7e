/*
 * Logs under the dispatcher's tag and stores the parameters as expand properties without
 * expanding; ExpandCommand stores them again from its own parameters.
 */
package net.daum.adam.publisher.impl.container;

import net.daum.adam.publisher.impl.AdCommon;

import org.json.JSONObject;

final class SetExpandPropertiesCommand implements MraidCommand
{

    SetExpandPropertiesCommand()
    {
    }

    @Override
    public void execute(JSONObject params, BaseViewController viewController)
    {
        AdCommon.debug(MraidCommandDispatcher.TAG, "[setExpandProperties]");
        viewController.setExpandProperties(params);
    }
}
