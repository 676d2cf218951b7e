package com.torririx.handytimetable.ui.schedule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.torririx.handytimetable.R;

/**
 * Lets the user pick the sort of the schedule list: base 0 created, 1 date, 2 title, each
 * ascending or descending. Row i is base i / 2, ascending when i is even. The choice is kept in
 * the preferences the list reads, then the list is rebuilt.
 */
public class SortDialog implements DialogInterface.OnClickListener {

	Context context;
	ScheduleRefreshable listener;
	SharedPreferences preferences;

	public SortDialog(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("HandyTimetableSettings", Context.MODE_PRIVATE);
	}

	public void setListener(ScheduleRefreshable l) {
		listener = l;
	}

	public void show() {
		int base = preferences.getInt("ScheduleListSortingBase", 0);
		boolean ascending = preferences.getBoolean("ScheduleListAscending", false);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.sort_title);
		builder.setSingleChoiceItems(R.array.sort_items, base * 2 + (ascending ? 0 : 1), this);
		builder.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("ScheduleListSortingBase", which / 2);
		editor.putBoolean("ScheduleListAscending", which % 2 == 0);
		editor.commit();
		dialog.dismiss();
		if (listener != null) {
			listener.refreshList();
		}
	}
}
