/*
 * Opens a dialog listing period numbers from 0 up to the current last period, so a first period
 * above the last is never offered. The choice goes to FirstPeriodSelectedListener.
 */
package com.torririx.handytimetable.ui.settings;

import android.app.AlertDialog;
import android.view.View;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.TimetableController;

/** 「最初の時限」ボタンが選択された際の処理 */
class FirstPeriodPickerListener implements View.OnClickListener {
    final SettingsPeriodsActivity activity;
    
    FirstPeriodPickerListener(SettingsPeriodsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    	
        //現在の最後の時限番号を取得
        int currentLast = TimetableController.getInstance().getLastPeriod();
        // Holds one entry per period from 0 to last, so each entry's index equals its period
        // number. A last period of 6 gives seven entries, "0" to "6".
        String periodPickerList[] = new String[currentLast + 1];
        int _fpp_i = 0;
        
        //時限リストを0から最後の時限番号まで昇順に作成
        for(_fpp_i = 0; _fpp_i < currentLast+1; _fpp_i++){
        	periodPickerList[_fpp_i] = String.valueOf(_fpp_i);
        }
        
        builder.setItems(periodPickerList, new FirstPeriodSelectedListener(this));
        builder.setTitle(R.string.settings_first_period);
        builder.show();
    }
}
