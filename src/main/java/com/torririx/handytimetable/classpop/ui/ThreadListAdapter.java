/*
 * Builds the rows of a board's thread list from ListEntry items, inflating a new view on every
 * call. Thread and notice buttons carry their ListEntry as the tag, and the more button carries
 * its progress bar view. All of them report to the single listener from the constructor.
 * todayMillis, taken as local midnight when the adapter is built, decides whether a thread shows
 * its date or its time. Only the empty placeholder is reported as disabled.
 */
package com.torririx.handytimetable.classpop.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torririx.handytimetable.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Rows are built from whichever list setItems last received. Each ListEntry is an ad, a
 * more button, an empty placeholder, a notice or a normal thread, checked in that order.
 */
public class ThreadListAdapter extends BaseAdapter {
    ArrayList<ListEntry> threads;
    final View adView;
    final ClasspopManager classpopManager;
    final View.OnClickListener listener;
    LayoutInflater inflater;
    /**
     * This is local midnight at the time of construction, and it is fixed from then on unless a
     * caller overwrites it, since the field is public.
     */
    public long todayMillis;

    public ThreadListAdapter(ThreadListActivity activity, View.OnClickListener listener) {
        this(activity, activity.adView, listener);
    }

    public ThreadListAdapter(Context context, View adView, View.OnClickListener listener) {
        this.adView = adView;
        classpopManager = ClasspopManager.getInstance(context);
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Calendar calendar = Calendar.getInstance();

        // Clearing the fields below the day moves the instant back to midnight. Built at
        // 14:30:12.345, it becomes 00:00:00.000 of the same day in the default time zone.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        todayMillis = calendar.getTimeInMillis();
    }

    public void setItems(ArrayList<ListEntry> threadsList) {
        threads = threadsList;
    }

    @Override
    public int getCount() {
        return threads.size();
    }

    @Override
    public Object getItem(int position) {
        return getThread(position);
    }

    public ListEntry getThread(int position) {
        return threads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The empty placeholder is the only row that cannot be selected; ads, the footer, notices and
     * threads all stay enabled.
     */
    @Override
    public boolean isEnabled(int position) {
        ListEntry thread = getThread(position);

        return !thread.isEmpty;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every branch replaces this null, so getView never returns null.
        View rowView = null;

        ListEntry thread = getThread(position);

        if (thread.isAd) {// ad
            // The single ad view from the constructor is returned as is for any ad entry.
            rowView = adView;

        } else if (thread.isFooter) {// morePostsButton
            rowView = inflater.inflate(R.layout.classpop_list_item_thread_more, parent, false);
            Button moreButton = (Button) rowView.findViewById(R.id.button_thread_more);
            View loadingProgressBar = rowView.findViewById(R.id.progress_thread_more);
            // This tag is a View, not a ListEntry, unlike the tags of notice and thread rows, so
            // it gives the click listener the row's progress bar.
            moreButton.setTag(loadingProgressBar);
            moreButton.setOnClickListener(listener);

        } else if (thread.isEmpty) {// no posts
            rowView = inflater.inflate(R.layout.classpop_list_item_thread_none, parent, false);

        } else if (thread.isNotice) {// notice posts
            rowView = inflater.inflate(R.layout.classpop_list_item_thread_notice, parent, false);
            Button threadButton = (Button) rowView.findViewById(R.id.button_notice_item);
            threadButton.setOnClickListener(listener);
            // The tag carries the notice's ListEntry so the shared listener can tell which notice
            // was tapped.
            threadButton.setTag(thread);
            TextView threadSubjectTextView = (TextView) rowView.findViewById(R.id.text_view_title);
            threadSubjectTextView.setText(thread.title);
        } else {// normal items
            rowView = inflater.inflate(R.layout.classpop_list_item_thread, parent, false);
            Button threadButton = (Button) rowView.findViewById(R.id.button_thread_item);
            threadButton.setOnClickListener(listener);
            // Normal threads are tagged the same way as notices, but on a different button id and
            // layout.
            threadButton.setTag(thread);

            TextView threadSubjectTextView = (TextView) rowView.findViewById(R.id.text_view_subject);
            TextView threadInfoTextView = (TextView) rowView.findViewById(R.id.text_view_gen_date_username);
            TextView numRecomandsTextView = (TextView) rowView.findViewById(R.id.text_view_num_recommend);
            TextView numRepliesTextView = (TextView) rowView.findViewById(R.id.text_view_num_reply);

            threadSubjectTextView.setText(thread.title);
            // The reply count is always shown, even when it is 0.
            numRepliesTextView.setText(String.valueOf(thread.replyCount));
            if (thread.recommendCount == 0) {
                // With no recommendations the count is removed from the row entirely, not shown as
                // 0.
                numRecomandsTextView.setVisibility(View.GONE);
            } else {
                numRecomandsTextView.setText(String.valueOf(thread.recommendCount));
            }

            // posts from before today show their date, today's posts show their time
            if (thread.date.getTimeInMillis() < todayMillis) {
                // With todayMillis at today's 00:00, a post from 23:59 yesterday is earlier, so it
                // shows its date. A post from 09:15 today shows its time instead. Either way, four
                // spaces separate it from the writer.
                threadInfoTextView.setText(classpopManager.dateFormat.format(thread.date.getTime()) + "    " + thread.writer);
            } else {
                threadInfoTextView.setText(classpopManager.timeFormat.format(thread.date.getTime()) + "    " + thread.writer);
            }

        }

        // A fresh view is returned on every call, except for ad rows, which share the one adView.
        return rowView;
    }

}
