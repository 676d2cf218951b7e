/*
 * Draws rows for the school picker list, reading each entry from the owning activity's shownItems.
 * A placeholder entry gets the detail_2 layout with the fixed "no school" text. Any other entry
 * gets the detail_1 layout with its name.
 */
package com.torririx.handytimetable.classpop.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torririx.handytimetable.R;

import java.util.List;

class SchoolAdapter extends ArrayAdapter {
    final CPMySchoolActivity activity;
    
    SchoolAdapter(CPMySchoolActivity activity, final Context context, final int resource, final List objects) {
        super(context, resource, objects);
        this.activity = activity;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Indexes activity.shownItems rather than the list passed to super. shownItems must
        // therefore hold at least as many entries as the adapter reports.
        School school = activity.shownItems.get(position);
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        if(school.isPlaceholder) {
            view = inflater.inflate(R.layout.classpop_list_item_settings_detail_2, parent, false);
            TextView titleView = (TextView)view.findViewById(R.id.text_view_title);
            titleView.setText(activity.getString(R.string.settings_no_school));
            
        } else {
            view = inflater.inflate(R.layout.classpop_list_item_settings_detail_1, parent, false);
            TextView titleView = (TextView)view.findViewById(R.id.text_view_title);
            titleView.setText(school.name);
            
        }
        
        return view;
    }
}
