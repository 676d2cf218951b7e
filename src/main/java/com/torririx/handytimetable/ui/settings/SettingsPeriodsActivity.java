/*
 * Shows the timetable's first and last period and opens a picker for each. onCreate writes both
 * numbers from the controller into their labels once. Each of the three buttons gets a listener
 * built with this activity, so the listeners can reach its views. The back key finishes the screen
 * with a slide to the right.
 */
package com.torririx.handytimetable.ui.settings;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.TimetableController;

/**
 * 設定画面「時限」のActivity
 * 
 * @note extend Activity
 */
public class SettingsPeriodsActivity extends Activity {

    /**
     * Fetched when the activity object is constructed, before onCreate reads the two periods from
     * it.
     */
    TimetableController settings = TimetableController.getInstance();

    /** 画面生成時の処理 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_periods);
        
        //画面の向きをPortraitに固定
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // The selected listeners overwrite these labels after each pick.
        ((TextView) findViewById(R.id.text_view_first_period)).setText(String.valueOf(settings.getFirstPeriod()));
        ((TextView) findViewById(R.id.text_view_last_period)).setText(String.valueOf(settings.getLastPeriod()));
        
        // Every listener receives the activity itself rather than a copy of the values.
        findViewById(R.id.btn_back_to_settings).setOnClickListener(new PeriodsBackListener(this));
        findViewById(R.id.btn_first_period).setOnClickListener(new FirstPeriodPickerListener(this));
        findViewById(R.id.btn_last_period).setOnClickListener(new LastPeriodPickerListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true keeps the default back handling from running after this finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(
                    R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
