/*
 * Applies the answer to a thread recommendation request to the root item in threadReplies. A last
 * response-code digit of 0 stores the returned count, marks the root recommended and redraws the
 * list. A 6 marks it and shows the already-recommended alert, and any other digit shows a network
 * error.
 */
package com.torririx.handytimetable.classpop.ui;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.classpop.network.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 스레드 추천 요청의 결과를 처리합니다.
 *
 */
class ThreadRecommendCallback implements ResponseListener {
    
    /**
     * Activity whose reply list and current thread this callback reads.
     */
    final ThreadListActivity activity;
    
    ThreadRecommendCallback(ThreadListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResponse(JSONObject response, int responseCode, int id, int unused) {
        if (responseCode % 10 == 0) {
            // The id echoed with the response must match the open thread; otherwise the count is
            // not applied.
            if (activity.currentThread != null && activity.currentThread.id == id) {
                for (ThreadItem thread : activity.threadReplies) {
                    // Only the root item is changed; replies keep their own recommendation state.
                    if (thread.isRoot) {
                        try {
                            thread.recommendCount = response.getInt("rmd");
                            thread.isRecommended = true;
                        } catch (JSONException e) { }
                    }
                }
                activity.replyAdapter.notifyDataSetChanged();
            }
        } else if (responseCode % 10 == 6) {
            for (ThreadItem thread : activity.threadReplies) {
                if (thread.isRoot) {
                    // The count stays as it was and no redraw is requested; only the flag changes
                    // before the alert.
                    thread.isRecommended = true;
                }
            }
            ClasspopManager.showAlert(activity.getResources().getString(R.string.classpop_warning_recommend_already), activity);
        } else {
            ClasspopManager.showNetworkError(responseCode, activity);
        }
    }
    
}
