/*
 * Turns each ThreadItem of one thread into a row: the shared ad view, a notice, the thread body or
 * a reply. Each row is inflated fresh on every call, and convertView is never reused. The
 * recommend and caution buttons all share one click listener and carry their row's ThreadItem as
 * the tag. The session supplies the date format and the uid and gid that decide whether a
 * recommend button is disabled. setItems must be called before the list asks for its count,
 * because getCount reads items directly.
 */
package com.torririx.handytimetable.classpop.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torririx.handytimetable.R;

import java.util.ArrayList;

/**
 * Backs the list with the activity's threadReplies list, which is shared by reference, so callers
 * change that list and then call notifyDataSetChanged.
 */
public class PostListAdapter extends BaseAdapter {

    /**
     * This view is handed out as is for ad rows and is never inflated by this adapter.
     */
    final View adView;
    /**
     * The session provides dateTimeFormat for every row's date and uid/gid for the own-post check.
     */
    final ClasspopManager session;
    final View.OnClickListener listener;
    LayoutInflater inflater;
    ArrayList<ThreadItem> items;

    /**
     * Takes the ad view from the activity, so the activity's adView must already exist when the
     * adapter is built.
     */
    public PostListAdapter(ThreadListActivity activity, View.OnClickListener listener) {
        this(activity, activity.adView, listener);
    }

    public PostListAdapter(Context context, View adView, View.OnClickListener listener) {
        this.adView = adView;
        // A singleton looked up by context, so every adapter reads the same session state.
        session = ClasspopManager.getInstance(context);
        this.listener = listener;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(ArrayList<ThreadItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ThreadItem getEntry(int location) {
        return items.get(location);
    }

    @Override
    public Object getItem(int location) {
        return getEntry(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever entries are inserted or removed
        // above a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The entry is read on each call, so the rows always follow the current contents of the
        // shared list.
        ThreadItem entry = getEntry(position);
        View view;

        // The flags are checked in this order: ad, notice, thread body, and anything else is
        // rendered as a reply.
        if (entry.isAd) {
            // The same adView is returned for any ad entry; no fields are filled in for it.
            view = adView;
        } else if (entry.isHighlighted) {
            // A notice has no author, counts or actions, so the username is cleared and the
            // caution and recommend controls are hidden.
            view = inflater.inflate(
                    R.layout.classpop_list_item_thread_content,
                    parent, false);

            TextView subject = (TextView) view
                    .findViewById(R.id.text_view_thread_subject);
            TextView content = (TextView) view
                    .findViewById(R.id.text_view_thread_content);
            TextView username = (TextView) view
                    .findViewById(R.id.text_view_username);
            TextView genDate = (TextView) view
                    .findViewById(R.id.text_view_gen_date);

            subject.setText(entry.title);
            content.setText(entry.content);
            username.setText("");
            genDate.setText(session.dateTimeFormat.format(entry.writtenAt.getTime()));

            View cautionButton = view
                    .findViewById(R.id.button_thread_caution);
            View cautionBar = view
                    .findViewById(R.id.view_caution_bar);
            View recommendFrame = view
                    .findViewById(R.id.view_recommend_button_frame);

            // INVISIBLE, not GONE, keeps the controls' space, so a notice lines up like a thread
            // body.
            cautionButton.setVisibility(View.INVISIBLE);
            cautionBar.setVisibility(View.INVISIBLE);
            recommendFrame.setVisibility(View.INVISIBLE);
        } else if (entry.isRoot) {
            view = inflater.inflate(
                    R.layout.classpop_list_item_thread_content,
                    parent, false);

            TextView subject = (TextView) view
                    .findViewById(R.id.text_view_thread_subject);
            TextView content = (TextView) view
                    .findViewById(R.id.text_view_thread_content);
            TextView username = (TextView) view
                    .findViewById(R.id.text_view_username);
            TextView genDate = (TextView) view
                    .findViewById(R.id.text_view_gen_date);

            subject.setText(entry.title);
            content.setText(entry.content);
            username.setText(entry.writer);
            genDate.setText(session.dateTimeFormat.format(entry.writtenAt.getTime()));

            ImageButton recommendButton = (ImageButton) view
                    .findViewById(R.id.button_thread_recommend);
            // One listener serves both buttons on every row, so the clicked view and its tag are
            // what tell rows and actions apart.
            recommendButton.setOnClickListener(listener);
            // The tag carries the row's ThreadItem so onClick can recover which post was
            // tapped; the casts in onClick depend on it.
            recommendButton.setTag(entry);

            TextView numRecommundsText = (TextView) view
                    .findViewById(R.id.text_view_num_recommend);
            // The body shows its count in a separate TextView, while replies show it on the
            // recommend button itself.
            numRecommundsText.setText(String
                    .valueOf(entry.recommendCount));

            // Found by the same id that the notice branch hides, but here it is cast to Button and
            // made clickable.
            Button cautionButton = (Button) view
                    .findViewById(R.id.button_thread_caution);
            cautionButton.setOnClickListener(listener);
            cautionButton.setTag(entry);

            // Users may not recommend their own posts
            if ((entry.userId > 0 && entry.userId == session.uid)
                    || (entry.groupId > 0 && entry.groupId == session.gid)) {
                // Only recommending is blocked; caution stays enabled. For example, with
                // session.uid 12, an entry whose userId is 12 is disabled. A userId of 0 never
                // matches because of the > 0 check, and a matching positive groupId also disables
                // the button.
                recommendButton.setEnabled(false);
            }
        } else {
            // Replies use their own layout, which has no subject and no separate count view.
            view = inflater.inflate(
                    R.layout.classpop_list_item_thread_reply,
                    parent, false);

            TextView replyText = (TextView) view
                    .findViewById(R.id.text_view_reply_content);
            TextView replyUsername = (TextView) view
                    .findViewById(R.id.text_view_reply_username);
            TextView replyGenDate = (TextView) view
                    .findViewById(R.id.text_view_reply_gen_date);

            replyText.setText(entry.content);
            replyUsername.setText(entry.writer);
            replyGenDate.setText(session.dateTimeFormat.format(entry.writtenAt.getTime()));

            Button recommendButton = (Button) view
                    .findViewById(R.id.button_reply_recommend);
            // The recommend count is written as the button's label.
            recommendButton.setText(String.valueOf(entry.recommendCount));
            recommendButton.setOnClickListener(listener);
            recommendButton.setTag(entry);

            Button cautionButton = (Button) view
                    .findViewById(R.id.button_reply_caution);
            cautionButton.setOnClickListener(listener);
            cautionButton.setTag(entry);

            // This is the same own-post rule as the thread body, checked against the session's uid
            // and gid.
            if ((entry.userId > 0 && entry.userId == session.uid)
                    || (entry.groupId > 0 && entry.groupId == session.gid)) {
                recommendButton.setEnabled(false);
            }

        }

        // Null is never returned, because every branch assigns a view.
        return view;
    }

}
