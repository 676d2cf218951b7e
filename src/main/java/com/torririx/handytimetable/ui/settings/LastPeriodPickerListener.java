/*
 * Opens a dialog listing the offered last periods, from the current first period up to 20. The
 * chosen index goes to LastPeriodSelectedListener.
 */
package com.torririx.handytimetable.ui.settings;

import android.app.AlertDialog;
import android.view.View;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.TimetableController;

/** 「最後の時限」ボタンが選択された際の処理 */
class LastPeriodPickerListener implements View.OnClickListener {
    final SettingsPeriodsActivity activity;
    
    LastPeriodPickerListener(SettingsPeriodsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    	
        //現在の最初の時限番号を取得
        int currentFirst = TimetableController.getInstance().getFirstPeriod();
        // Holds 20 - first + 1 entries, one for each value from first to 20. A first period of 1
        // gives 20 entries, "1" to "20", and index i stands for first + i.
        String periodPickerList[] = new String[20 - currentFirst + 1];
        int _lpl_i = 0;
        int _lpl_last_period;

        //時限リストを最初の時限番号から昇順で20まで作成
        for(_lpl_last_period = currentFirst ; _lpl_last_period < 20+1; _lpl_last_period++){
        	periodPickerList[_lpl_i++] = String.valueOf(_lpl_last_period);
        }
        
        builder.setItems(periodPickerList, new LastPeriodSelectedListener(this));
        builder.setTitle(R.string.settings_last_period);
        builder.show();
    }

}
