/*
 * Adapter that turns a list of ScheduleListItem rows into list views of three kinds: a no-schedule
 * message, a colored section header, or a schedule row. Schedule rows show the title and the date
 * text from ScheduleManager.formatDateTime. They hand both the row button and, for homework, the
 * completion toggle to the one click listener given at construction, each tagged with its
 * ScheduleListItem so the listener can tell which row was hit. setItems must run before the list
 * asks for rows, because getCount reads the list directly.
 */
package com.torririx.handytimetable.ui.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.TimetableController;

import java.util.ArrayList;

public class ScheduleListAdapter extends BaseAdapter {
	
	ArrayList items;
	final View.OnClickListener itemClickListener;
	Context context;
	ScheduleManager scheduleManager;
	LayoutInflater inflater;
	
	public ScheduleListAdapter(View.OnClickListener view, Context context) {
		itemClickListener = view;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		scheduleManager = ScheduleManager.getInstance(context);
	}
	
	public ScheduleListItem getItemAt(int i) {
		return (ScheduleListItem) items.get(i);
	}
	
	public void setItems(ArrayList scheduleItems) {
		items = scheduleItems;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id; no stable entry id is used.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScheduleListItem scheduleItem = getItemAt(position);
		// The no-schedule check comes first, so such a row never reaches the header or schedule
		// layouts.
		if (scheduleItem.isNoSchedule) {
			// Every call inflates a fresh view and convertView is not reused, so rows with
			// different layouts never get mixed.
			View view = inflater.inflate(R.layout.schedule_view_list_item_no_schedule, parent, false);
			((TextView) view.findViewById(R.id.text_view_no_schedule_message)).setText(scheduleItem.label);
			return view;
		} else if (scheduleItem.isHeader) {
			View view = inflater.inflate(R.layout.list_item_header, parent, false);
			TextView headerView = ((TextView) view.findViewById(R.id.text_view_header_title));
			headerView.setText(scheduleItem.label);
			headerView.setBackgroundColor(scheduleItem.backgroundColor);
			headerView.setTextColor(scheduleItem.textColor);
			return view;
		} else {
			TimetableController controller = TimetableController.getInstance();
			// Start padding is 8 dp; homework rows keep 50 dp at the end for the completion
			// button, other rows use 8 dp on both sides.
			int paddingStart = controller.toPx(8);
			int paddingEnd = controller.toPx(50);
			
			View view = inflater.inflate(R.layout.list_item_schedules, parent, false);
			TextView scheduleNameView = (TextView) view.findViewById(R.id.text_view_schedule_name);
			TextView scheduleDateView = (TextView) view.findViewById(R.id.text_view_schedule_date);
			scheduleNameView.setText(((ScheduleListItem)items.get(position)).schedule.title);
			scheduleDateView.setText(scheduleManager.formatDateTime(scheduleItem.schedule.date, scheduleItem.schedule.repeat));
			
			Button scheduleItemButton = (Button) view.findViewById(R.id.button_schedule_item);
			scheduleItemButton.setOnClickListener(itemClickListener);
			scheduleItemButton.setTag(scheduleItem);
			
			ImageButton completeButton = (ImageButton) view.findViewById(R.id.button_schedule_item_complete);
			// Only homework (type 10) gets a working completion toggle, selected when the entry is
			// complete; for other types the button is removed from the layout.
			if (scheduleItem.schedule.type == 10) {
				completeButton.setOnClickListener(itemClickListener);
				completeButton.setTag(scheduleItem);
				completeButton.setSelected(scheduleItem.schedule.complete);
				scheduleNameView.setPadding(paddingStart, 0, paddingEnd, 0);
			} else {
				completeButton.setVisibility(View.GONE);
				scheduleNameView.setPadding(paddingStart, 0, paddingStart, 0);
			}
			
			return view;
		}
	}
}
