/*
 * Rebuilds the activity's threadReplies from a thread detail response. The list gets a root item
 * that combines the response with the title, writer and date held in currentThread, then one item
 * per reply, then ad rows. It then redraws the reply list, shows the content view in place of the
 * progress view, and sets the lock icon and the reply button. The id argument ties the response to
 * a thread, so a reply for any thread other than the open one changes nothing.
 */
package com.torririx.handytimetable.classpop.ui;

import android.view.View;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.classpop.network.ResponseListener;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 스레드 상세정보 요청의 결과를 처리합니다.
 *
 */
class ThreadDetailCallback implements ResponseListener {
    
    /**
     * Activity whose thread list, views and current thread this callback reads and changes.
     */
    final ThreadListActivity activity;
    
    ThreadDetailCallback(ThreadListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResponse(JSONObject response, int responseCode, int id, int unusued) {
        if (responseCode % 10 == 0) {
            // A response whose id does not match the open thread, or one that arrives with no
            // thread open, is dropped without touching any view.
            if (activity.currentThread != null && activity.currentThread.id == id) {
                try {
                    JSONObject threadJson = response.getJSONObject("thr");
                    // The root item's id field is not set here and keeps the default 0.
                    ThreadItem thread = new ThreadItem(activity);
                    thread.title = activity.currentThread.title;
                    thread.content = threadJson.getString("ctt");
                    thread.userId = threadJson.getInt("uid");
                    thread.groupId = threadJson.getInt("gid");
                    thread.writer = activity.currentThread.writer;
                    thread.writtenAt = activity.currentThread.date;
                    thread.recommendCount = threadJson.getInt("rmd");
                    thread.cautionCount = threadJson.getInt("ctn");
                    // An rlo of 1 locks the thread; any other value leaves it unlocked.
                    thread.isLocked = threadJson.getInt("rlo") == 1 ? true : false;
                    thread.isRecommended = false;
                    thread.isReported = false;
                    thread.isHighlighted = false;
                    thread.isAd = false;
                    thread.isRoot = true;
                    // The list row's isNotice flag follows the lock state reported by the detail.
                    activity.currentThread.isNotice = thread.isLocked;
                    // Clearing before adding the root puts the root at index 0 ahead of the
                    // replies.
                    activity.threadReplies.clear();
                    activity.threadReplies.add(thread);
                    // Replies are optional; without "rpl" the list holds only the root before ads
                    // are added.
                    if (response.has("rpl")) {
                        JSONArray repliesJson = response.getJSONArray("rpl");
                        for (int i = 0; i < repliesJson.length(); i++) {
                            JSONObject replyJson = repliesJson.getJSONObject(i);
                            ThreadItem reply = new ThreadItem(activity);
                            reply.id = replyJson.getInt("id");
                            reply.title = "";
                            reply.content = replyJson.getString("ctt");
                            reply.userId = replyJson.getInt("uid");
                            reply.groupId = replyJson.getInt("gid");
                            reply.writer = replyJson.getString("usn");
                            reply.writtenAt = Calendar.getInstance(Locale.getDefault());
                            // The server sends seconds, so multiplying by 1000 gives the
                            // milliseconds Calendar expects.
                            reply.writtenAt.setTimeInMillis(replyJson.getLong("dat") * 1000);
                            reply.recommendCount = replyJson.getInt("rmd");
                            reply.cautionCount = replyJson.getInt("ctn");
                            // Replies start unlocked, unrecommended and unreported; only the root
                            // carries a lock state.
                            reply.isLocked = false;
                            reply.isRecommended = false;
                            reply.isReported = false;
                            reply.isHighlighted = false;
                            reply.isAd = false;
                            reply.isRoot = false;
                            activity.threadReplies.add(reply);
                        }
                    }
                    for (int i = activity.threadReplies.size() - 1; i >= 0; i--) {
                        if (activity.threadReplies.get(i).isAd) {
                            activity.threadReplies.remove(response);
                        }
                    }
                    // Inserts an ad row at every index divisible by 8, counting down from
                    // size to 0 so that lower indexes stay put. Example: a root plus 9 replies is
                    // 10 rows, so markers go to index 8 and then 0. With 16 rows, the first marker
                    // is at index 16 and is appended.
                    for (int i = activity.threadReplies.size(); i >= 0; i--) {
                        if (i % 8 == 0) {
                            ThreadItem ad = new ThreadItem(activity);
                            ad.isHighlighted = false;
                            ad.isAd = true;
                            ad.isRoot = false;
                            // Ad items set only their flags; their data fields keep their
                            // defaults.
                            activity.threadReplies.add(i, ad);
                        }
                    }
                    activity.replyAdapter.notifyDataSetChanged();
                    // The refresh indicator stops only after the list has been rebuilt.
                    activity.threadContentView.onRefreshComplete();
                    activity.findViewById(R.id.thread_content_view).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.progress_content_loading).setVisibility(View.GONE);
                    // Both branches set the icon and the button, so the lock state of a previously
                    // opened thread never carries over.
                    if (thread.isLocked) {
                        activity.lockIcon.setVisibility(View.VISIBLE);
                        activity.newReplyButton.setEnabled(false);
                    } else {
                        activity.lockIcon.setVisibility(View.GONE);
                        activity.newReplyButton.setEnabled(true);
                    }
                } catch (JSONException e) { }
            }
        } else {
            ClasspopManager.showNetworkError(responseCode, activity);
        }
    }
    
}
