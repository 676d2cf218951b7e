/*
 * Opens a dialog listing the seven day names, starting from the current first day. The chosen
 * index goes to LastDaySelectedListener, which converts it with the same offset.
 */
package com.torririx.handytimetable.ui.settings;

import android.app.AlertDialog;
import android.view.View;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.TimetableController;

/** 「最後の曜日」ボタンが選択された際の処理 */
class LastDayPickerListener implements View.OnClickListener {
    final SettingsWeekActivity activity;

    LastDayPickerListener(SettingsWeekActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    	
        TimetableController controller = TimetableController.getInstance();
        String[] dayPickerList = new String[7];
        int currentFirst = controller.getFirstDay();
        int i; 
        
        //曜日リストを最初の曜日から順に作成
        for(i = 0; i < 7; i++){
        	// With first day 1 the list holds days 1 to 6 and then 0, so index 0 makes a one-day
        	// week ending on the first day.
        	dayPickerList[i] = TimetableController.getInstance().getDayName((currentFirst + i) % 7);
		}

        builder.setItems(dayPickerList, new LastDaySelectedListener(this));
        builder.setTitle(R.string.settings_last_day);
        builder.show();
    }
}
