/*
 * Closes the periods settings screen when its back control is tapped, replacing the default exit
 * animation with a slide to the right.
 */
package com.torririx.handytimetable.ui.settings;

import android.view.View;

import com.torririx.handytimetable.R;

/** 「戻る」がタップされた際の処理 */
class PeriodsBackListener implements View.OnClickListener {
    final SettingsPeriodsActivity activity;
    
    PeriodsBackListener(SettingsPeriodsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
