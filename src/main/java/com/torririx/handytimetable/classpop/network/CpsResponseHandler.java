/*
 * Handles the server-info reply fetched by ApiClient.checkServer: when the JSON has a "cps" entry,
 * that value becomes the stored server URL that getBaseUrl uses for later requests.
 */
package com.torririx.handytimetable.classpop.network;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.torririx.handytimetable.classpop.ui.ClasspopManager;

import org.json.JSONException;
import org.json.JSONObject;

class CpsResponseHandler extends JsonHttpResponseHandler {
    final ApiClient apiClient;

    CpsResponseHandler(ApiClient apiClient) {
        super();

        this.apiClient = apiClient;
    }

    @Override
    public void onSuccess(JSONObject response) {
        super.onSuccess(response);
        try {
            // Without "cps", the stored URL stays unchanged.
            if( response.has("cps") ) {
                ClasspopManager.setServerUrl( response.getString("cps") );
            }
        } catch(JSONException e) {
        }
    }

}
