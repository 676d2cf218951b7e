/*
 * Applies the answer to a comment caution request to the matching reply rows in threadReplies. A
 * last response-code digit of 0 stores the new caution count and marks the row reported. A 7 only
 * marks it and shows the already-cautioned alert, and any other digit shows a network error.
 */
package com.torririx.handytimetable.classpop.ui;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.classpop.network.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 댓글 경고 요청에 대한 응답을 처리합니다.
 *
 */
class ThreadCountCallback implements ResponseListener {
    
    /**
     * Activity whose reply list this callback changes.
     */
    final ThreadListActivity activity;
    
    ThreadCountCallback(ThreadListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResponse(JSONObject response, int responseCode, int reserved, int unused) {
        if (responseCode % 10 == 0) {
            try {
                int id = response.getInt("cid");
                // Every reply whose id equals cid is updated; a missing cid throws before any row
                // changes.
                for (ThreadItem reply : activity.threadReplies) {
                    if (reply.id == id) {
                        reply.cautionCount = response.getInt("ctn");
                        reply.isReported = true;
                    }
                }
            } catch (JSONException e) { }
        } else if (responseCode % 10 == 7) {
            try {
                int id = response.getInt("cid");
                for (ThreadItem reply : activity.threadReplies) {
                    if (reply.id == id) {
                        // The caution count is left unchanged on this path; only the reported flag
                        // is set.
                        reply.isReported = true;
                    }
                }
            } catch (JSONException e) { }
            ClasspopManager.showAlert(activity.getResources().getString(R.string.classpop_warning_caution_already), activity);
        } else {
            ClasspopManager.showNetworkError(responseCode, activity);
        }
    }
    
}
