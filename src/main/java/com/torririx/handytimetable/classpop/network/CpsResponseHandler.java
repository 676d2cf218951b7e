package com.torririx.handytimetable.classpop.network;

import com.b.a.a.i;
import com.torririx.handytimetable.classpop.ui.ClasspopManager;

import org.json.JSONException;
import org.json.JSONObject;

class CpsResponseHandler extends i {
    final ApiClient apiClient;

    CpsResponseHandler(ApiClient apiClient) {
        super();

        this.apiClient = apiClient;
    }

    @Override
    public void a(JSONObject response) {
        super.a(response);
        try {
            if( response.has("cps") ) {
                ClasspopManager.setServerUrl( response.getString("cps") );
            }
        } catch(JSONException e) {
        }
    }

}
