/*
 * Callback that receives each forwarded API response with its error code, extra value and request
 * type.
 */
package com.torririx.handytimetable.classpop.network;

import org.json.JSONObject;

public interface ResponseListener {
    public abstract void onResponse(JSONObject jsonObject, int errorCode, int extra, int requestType);
}
