/*
 * One MRAID action, run with its JSON parameters against a view controller.
 */
package net.daum.adam.publisher.impl.container;

import org.json.JSONObject;

public interface MraidCommand
{
    void execute(JSONObject params, BaseViewController viewController);
}
