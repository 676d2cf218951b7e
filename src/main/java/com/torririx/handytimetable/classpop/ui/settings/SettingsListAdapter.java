/*
 * Builds settings list rows from SettingsItem objects, choosing among three layouts by the item's
 * type: an empty spacer, a login row with only a title, or a normal row with title and subtitle.
 * Every getView call inflates a new view, and convertView is not reused. isEnabled returns false
 * for empty rows, so the list treats spacers as not clickable while every other row is.
 */
package com.torririx.handytimetable.classpop.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torririx.handytimetable.R;

import java.util.ArrayList;

public class SettingsListAdapter extends ArrayAdapter
{
    final CPSettingsActivity activity;

    public SettingsListAdapter(CPSettingsActivity activity, Context context,
            int resource, ArrayList objects)
    {
        super(context, resource, objects);
        this.activity = activity;
        // The inflater is fetched once here and used by every getView call.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = objects;
    }

    ArrayList items;
    LayoutInflater inflater;

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view;
        // Each list element must be a SettingsItem; any other type fails this cast with
        // ClassCastException.
        SettingsItem item = (SettingsItem) getItem(position);
        if (item.isEmpty())
        {
            view = inflater.inflate(R.layout.classpop_list_item_settings_empty,
                    parent, false);
        } else if (item.isLogin())
        {
            // Login rows have no subtitle view, so only the title is set.
            view = inflater.inflate(R.layout.classpop_list_item_settings_login,
                    parent, false);
            TextView title = (TextView) view
                    .findViewById(R.id.text_view_title);
            title.setText(item.title);
        } else
        {
            view = inflater.inflate(R.layout.classpop_list_item_settings,
                    parent, false);
            TextView title = (TextView) view
                    .findViewById(R.id.text_view_title);
            TextView subTitle = (TextView) view
                    .findViewById(R.id.text_view_sub_title);
            title.setText(item.title);
            subTitle.setText(item.subtitle);
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position)
    {
        SettingsItem item = (SettingsItem) getItem(position);
        return !item.isEmpty();
    }

}
