/*
 * Resets the class-hours screen. It empties every time field, writes -99 into all four times of
 * every entry in the activity's class-hour data, then scrolls to the top and focuses the first
 * field.
 */
package com.torririx.handytimetable.ui.settings;

import android.view.View;
import android.widget.EditText;

/** 「リセット」が選択された際の処理 */
class ClasshoursResetListener implements View.OnClickListener {
    final SettingsClasshoursActivity activity;
    
    ClasshoursResetListener(SettingsClasshoursActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        int number;
        
        //Viewに残っているEditTextの数字を消去
        for (number = 0; number < activity.editTexts.size(); number++) {
            ((EditText) activity.editTexts.get(number)).setText("");
        }
        
        //内部データを消去
        for (number = 0; number < activity.classHourData.getCount(); number++) {
            // Runs after the fields are cleared, so these values are what remain even if clearing
            // the fields fired text watchers.
            activity.classHourData.setTimesByIndex(number, -99, -99, -99, -99);
        }
        
        //画面を最上部へ
        activity.scrollView.scrollTo(0, 0);
        //フォーカスを最初のViewに
        ((EditText) activity.editTexts.get(0)).requestFocus();
    }
}
