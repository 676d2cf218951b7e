/*
 * Applies the answer to a thread caution request to the root item in threadReplies. A last
 * response-code digit of 0 updates the caution count, lock state and reported flag and redraws the
 * list, but only for the open thread. A 7 only marks the root reported and shows the
 * already-cautioned alert, and any other digit shows a network error.
 */
package com.torririx.handytimetable.classpop.ui;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.classpop.network.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 게시글 경고 요청의 결과를 처리하며, 성공하면 스레드의 카운트와 잠금 정보를 갱신합니다.
 *
 */
class ThreadStateCallback implements ResponseListener {
    
    /**
     * Activity whose reply list and current thread this callback reads.
     */
    final ThreadListActivity activity;
    
    ThreadStateCallback(ThreadListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResponse(JSONObject response, int responseCode, int id, int unused) {
        if (responseCode % 10 == 0) {
            // The id echoed with the response must match the open thread; otherwise nothing
            // changes.
            if (activity.currentThread != null && activity.currentThread.id == id) {
                for (ThreadItem thread : activity.threadReplies) {
                    if (thread.isRoot) {
                        try {
                            thread.cautionCount = response.getInt("ctn");
                            // An rlo of 1 locks the root and any other value unlocks it, so this
                            // reply can change the lock state.
                            thread.isLocked = response.getInt("rlo") == 1 ? true : false;
                            thread.isReported = true;
                        } catch (JSONException e) { }
                    }
                }
                activity.replyAdapter.notifyDataSetChanged();
            }
        } else if (responseCode % 10 == 7) {
            for (ThreadItem thread : activity.threadReplies) {
                if (thread.isRoot) {
                    // The count and lock state stay unchanged on this path; only the reported flag
                    // is set before the alert.
                    thread.isReported = true;
                }
            }
            ClasspopManager.showAlert(activity.getResources().getString(R.string.classpop_warning_caution_already), activity);
        } else {
            ClasspopManager.showNetworkError(responseCode, activity);
        }
    }
    
}
