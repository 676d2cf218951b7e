/*
 * Applies the server's answer to a comment recommendation to the matching rows of the activity's
 * threadReplies list. The last decimal digit of the response code chooses between redrawing the
 * reply list, showing the already-recommended alert, or reporting a network error.
 */
package com.torririx.handytimetable.classpop.ui;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.classpop.network.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 댓글 추천 요청의 결과를 처리합니다.
 *
 */
class CommentRecommendCallback implements ResponseListener {
    
    /**
     * Activity that owns the reply list and adapter this callback updates.
     */
    final ThreadListActivity activity;
    
    CommentRecommendCallback(ThreadListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResponse(JSONObject response, int responseCode, int reserved, int unused) {
        // Only the last digit is tested, so codes 200 and 10 both take this update path.
        if (responseCode % 10 == 0) {
            try {
                int id = response.getInt("cid");
                // Every reply whose id equals cid gets the new count; if cid or rmd is missing,
                // the loop stops at the exception.
                for (ThreadItem reply : activity.threadReplies) {
                    if (reply.id == id) {
                        reply.recommendCount = response.getInt("rmd");
                        reply.isRecommended = true;
                    }
                }
            } catch (JSONException e) { }
            // Runs even after a parse failure, so the list is redrawn with whatever was updated
            // before the exception.
            activity.replyAdapter.notifyDataSetChanged();
        } else if (responseCode % 10 == 6) {
            try {
                int id = response.getInt("cid");
                for (ThreadItem reply : activity.threadReplies) {
                    if (reply.id == id) {
                        reply.isRecommended = true;
                    }
                }
            } catch (JSONException e) { }
            // With last digit 6 the row is only flagged as recommended, its count stays as it was,
            // and no redraw is requested.
            ClasspopManager.showAlert(activity.getResources().getString(R.string.classpop_warning_recommend_already), activity);
        } else {
            ClasspopManager.showNetworkError(responseCode, activity);
        }
    }
    
}
