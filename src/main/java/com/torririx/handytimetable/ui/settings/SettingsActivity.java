/*
 * Builds the settings menu from the controller's current week count and half-period flag, then
 * routes each click by view id. Five buttons open sub-screens, the two radio buttons and the check
 * box change the controller at once, and the close button leaves. The back key is routed through
 * the same closing step as the close button, so either way out saves.
 */
package com.torririx.handytimetable.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.TimetableController;

/**
 * 設定画面のActivity
 * Opens the sub-screens and sets the week count and half periods. Every change stays in the
 * controller's copies until this screen is left, which writes them with saveSettings.
 */
public class SettingsActivity extends Activity implements View.OnClickListener {

    /**
     * Taken from the shared controller singleton when the activity is constructed, so every
     * settings screen works on the same copies.
     */
    TimetableController settings = TimetableController.getInstance();

    /** 画面生成時の処理 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        
        //画面の向きをPortraitに固定
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The controller keeps this activity while the screen is open; closeSettings clears the
        // link again.
        settings.setSettingsActivity(this);
        
        ((RadioButton) findViewById(settings.getNumWeeks() == 2 ? R.id.radio_two_weeks : R.id.radio_one_week)).setChecked(true);
        ((CheckBox) findViewById(R.id.check_box_half_periods)).setChecked(settings.getUseHalfPeriods());
        
        // Every id handled in onClick must be listed here, because a view left out never gets this
        // listener and its case is never reached.
        int[] ids = { R.id.btn_settings_name, R.id.btn_settings_week, R.id.btn_settings_periods,
                R.id.btn_settings_classhours, R.id.btn_settings_text_size, R.id.radio_one_week,
                R.id.radio_two_weeks, R.id.check_box_half_periods, R.id.btn_close_settings };
        for (int i = 0; i < ids.length; i++) {
            findViewById(ids[i]).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not handled in the switch are ignored.
        switch (v.getId()) {
            case R.id.btn_settings_name:
                openScreen(SettingsNameActivity.class);
                break;
            case R.id.btn_settings_week:
                openScreen(SettingsWeekActivity.class);
                break;
            case R.id.btn_settings_periods:
                openScreen(SettingsPeriodsActivity.class);
                break;
            case R.id.btn_settings_classhours:
                openScreen(SettingsClasshoursActivity.class);
                break;
            case R.id.btn_settings_text_size:
                openScreen(SettingsTextSizeActivity.class);
                break;
            case R.id.radio_one_week:
                settings.setNumWeeks(1);
                break;
            case R.id.radio_two_weeks:
                settings.setNumWeeks(2);
                break;
            case R.id.check_box_half_periods:
                // The check box has already toggled when its click arrives, so isChecked gives the
                // new value.
                settings.setUseHalfPeriods(((CheckBox) v).isChecked());
                break;
            case R.id.btn_close_settings:
                closeSettings();
                break;
        }
    }

    /** サブ画面を開く: the sub-screens leave with the mirrored slide. */
    private void openScreen(Class screen) {
        startActivity(new Intent(this, screen));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /** 設定を保存して閉じる: slides down, the reverse of MainActivity.openSettings. */
    private void closeSettings() {
        // The link to this activity is cleared before saving and finishing.
        settings.setSettingsActivity(null);
        settings.saveSettings();
        finish();
        // Called right after finish so this pair replaces the default exit animation.
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_bottom);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is taken over so leaving this way also saves; returning true stops the default
        // finish, which would skip saveSettings.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeSettings();
            return true;
        }
        // Every key other than back keeps its default handling.
        return super.onKeyDown(keyCode, event);
    }
}
