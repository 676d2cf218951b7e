/*
 * Turns one page of the third tab's thread response into ListEntry rows in the activity's
 * departmentClassThreads, with departmentClassCursor deciding between a fresh list and an appended
 * page. A fresh list starts with the notice rows and records their count in departmentClassOffset.
 * Each page then replaces the footer, rebuilds ad rows every ten rows past the notices, adds an
 * empty marker if nothing is left, and redraws the shared thread adapter before stopping the
 * indicators.
 */
package com.torririx.handytimetable.classpop.ui;

import com.torririx.handytimetable.classpop.network.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 게시글 목록 불러오기 요청의 결과를 처리합니다.
 *
 */
class ThirdTabLoadCallback implements ResponseListener {
    
    /**
     * Activity whose third-tab list, cursor, offset, flags and views this callback changes.
     */
    final ThreadListActivity activity;
    
    ThirdTabLoadCallback(ThreadListActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Builds the third tab's rows from one page of threads. Row order is notices, then threads
     * with ad rows, then a footer while more pages remain.
     */
    @Override
    public void onResponse(JSONObject response, int responseCode, int reserved, int unused) {
        // Only the last decimal digit of the code decides the path.
        if (responseCode % 10 == 0) {
            try {
                int num = 0;
                JSONArray threads = null;
                // Without a "thr" key no threads are read and num stays 0.
                if (response.has("thr")) {
                    threads = response.getJSONArray("thr");
                    num = threads.length();
                }
                int end = response.getInt("end");
                // A zero cursor means a first page, so the list and notice offset reset.
                if (activity.departmentClassCursor == 0) {
                    activity.departmentClassThreads.clear();
                    activity.departmentClassOffset = 0;
                    // Notices are added only when the page also has threads.
                    if (num > 0) {
                        if (response.has("not")) {
                            JSONArray notices = response.getJSONArray("not");
                            // The offset counts the notice rows that the ad rows skip.
                            activity.departmentClassOffset = notices.length();
                            for (int i = 0; i < notices.length(); i++) {
                                JSONObject notice = notices.getJSONObject(i);
                                ListEntry item = new ListEntry();
                                item.setNotice(notice.getString("tit"), notice.getString("ctt"), notice.getLong("dat"));
                                activity.departmentClassThreads.add(item);
                            }
                        }
                    }
                } else {
                    // A footer left by the previous page is removed so new rows follow the old
                    // ones.
                    ListEntry footer = activity.departmentClassThreads.get(activity.departmentClassThreads.size() - 1);
                    if (footer.isFooter) {
                        activity.departmentClassThreads.remove(footer);
                    }
                }
                for (int i = 0; i < num; i++) {
                    JSONObject json = threads.getJSONObject(i);
                    int id = json.getInt("tid");
                    String writer = json.getString("usn");
                    String title = json.getString("sbj");
                    long date = json.getLong("gen");
                    long timestamp = json.getLong("rdt");
                    int recommendCount = json.getInt("rmd");
                    int cautionCount = json.getInt("ctn");
                    int replyCount = json.getInt("rpl");
                    // List rows carry no body text, so content is the empty string.
                    ListEntry item = new ListEntry(id, writer, title, "", date, timestamp, recommendCount, cautionCount, replyCount);
                    activity.departmentClassThreads.add(item);
                    // The cursor ends as the last thread's rdt and becomes nonzero, so the next
                    // response appends.
                    activity.departmentClassCursor = timestamp;
                }
                // An end value of 0 appends a footer row.
                if (end == 0) {
                    ListEntry footer = new ListEntry();
                    footer.setFooter();
                    activity.departmentClassThreads.add(footer);
                }
                if (activity.departmentClassThreads.size() - activity.departmentClassOffset > 0) {
                    // Old ad rows are removed backwards so each removal keeps pending indexes
                    // valid.
                    for (int i = activity.departmentClassThreads.size() - 1; i >= 0; i--) {
                        if (activity.departmentClassThreads.get(i).isAd) {
                            activity.departmentClassThreads.remove(activity.departmentClassThreads.get(i));
                        }
                    }
                    // Example: no notices and 20 threads without footer give offset 0 and size 20,
                    // so ads go in at index 20, then 10, then 0.
                    for (int i = activity.departmentClassThreads.size() - activity.departmentClassOffset; i >= 0; i--) {
                        if (i % 10 == 0) {
                            ListEntry ad = new ListEntry();
                            ad.setAd();
                            activity.departmentClassThreads.add(activity.departmentClassOffset + i, ad);
                        }
                    }
                }
                // Only a list with no rows at all gets the empty marker.
                if (activity.departmentClassThreads.size() == 0) {
                    ListEntry empty = new ListEntry();
                    empty.setEmpty();
                    activity.departmentClassThreads.add(empty);
                }
                activity.threadAdapter.notifyDataSetChanged();
            } catch (JSONException e) { }
            // Runs even after a parse failure, so the loading state is always cleared on a success
            // code.
            activity.loadingMore = false;
            activity.departmentClassLoaded = true;
            activity.threadListView.onRefreshComplete();
            activity.hideListLoading();
        } else {
            ClasspopManager.showNetworkError(responseCode, activity);
        }
    }
    
}
