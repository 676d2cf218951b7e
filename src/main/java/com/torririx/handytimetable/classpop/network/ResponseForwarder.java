/*
 * Connects the async HTTP callbacks to ApiClient for a single request: JSON success goes to
 * handleResponse, while a failure triggers a server-address refresh and a generic network error.
 */
package com.torririx.handytimetable.classpop.network;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.torririx.handytimetable.classpop.ui.ClasspopManager;

import org.json.JSONObject;

public class ResponseForwarder extends JsonHttpResponseHandler {
    final ApiClient owner;

    ApiClient apiClient;

    public ResponseForwarder(ApiClient owner, ApiClient apiClient) {
        super();

        this.owner = owner;
        this.apiClient = apiClient;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);

        // checkServer runs first, so a newer server URL may be stored before the next request; -1
        // marks a transport failure rather than a server code.
        owner.checkServer();
        ClasspopManager.showNetworkError( -1 );

    }

    @Override
    public void onSuccess(JSONObject response) {
        apiClient.handleResponse(response);
    }

}
