package com.torririx.handytimetable.classpop.network;

import com.b.a.a.i;
import com.torririx.handytimetable.classpop.ui.ClasspopManager;

import org.json.JSONObject;

public class ResponseForwarder extends i {
    final ApiClient owner;

    ApiClient apiClient;

    public ResponseForwarder(ApiClient owner, ApiClient apiClient) {
        super();

        this.owner = owner;
        this.apiClient = apiClient;
    }

    @Override
    public void a(Throwable error, String content) {
        super.a(error, content);

        owner.checkServer();
        ClasspopManager.showNetworkError( -1 );

    }

    @Override
    public void a(JSONObject response) {
        apiClient.handleResponse(response);
    }

}
