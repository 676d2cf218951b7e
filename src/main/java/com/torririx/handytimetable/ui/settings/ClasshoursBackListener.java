/*
 * Closes the class-hours settings screen when its back control is tapped, using a slide-right
 * transition instead of the default one.
 */
package com.torririx.handytimetable.ui.settings;

import android.view.View;

import com.torririx.handytimetable.R;

/** 「戻る」がタップされた際の処理 */
class ClasshoursBackListener implements View.OnClickListener {
    final SettingsClasshoursActivity activity;
    
    ClasshoursBackListener(SettingsClasshoursActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
        // Called straight after finish() so that the animation applies to this closing.
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
