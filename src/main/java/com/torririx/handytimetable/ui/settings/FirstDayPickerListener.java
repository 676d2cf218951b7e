/*
 * Opens a dialog listing the seven day names, starting from the day after the current last day.
 * The chosen index goes to FirstDaySelectedListener, which must map it back with the same formula.
 */
package com.torririx.handytimetable.ui.settings;

import android.app.AlertDialog;
import android.view.View;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.TimetableController;

/** 「最初の曜日」ボタンが選択された際の処理 */
class FirstDayPickerListener implements View.OnClickListener {
    final SettingsWeekActivity activity;

    FirstDayPickerListener(SettingsWeekActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    	
        TimetableController controller = TimetableController.getInstance();
        String[] dayPickerList = new String[7];
        int currentLast = controller.getLastDay();
        int i;
        
        //曜日リストを最後の曜日の翌日から順に作成
        for(i = 0; i < 7; i++){
        	// With last day 5 the list holds days 6, 0, 1, 2, 3, 4, 5, so the final entry is the
        	// last day itself.
        	dayPickerList[i] = TimetableController.getInstance().getDayName((currentLast + 1 + i) % 7);
		}
        
        builder.setItems(dayPickerList, new FirstDaySelectedListener(this));
        builder.setTitle(R.string.settings_first_day);
        builder.show();
    }
}
