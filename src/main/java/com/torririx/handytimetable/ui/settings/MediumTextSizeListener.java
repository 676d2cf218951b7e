/*
 * Stores text size 10, the value the text size screen matches to the medium button, and checks the
 * clicked button.
 */
package com.torririx.handytimetable.ui.settings;

import android.view.View;
import android.widget.RadioButton;

/** 「中」を選択した場合の処理 */
class MediumTextSizeListener implements View.OnClickListener {
    final SettingsTextSizeActivity activity;

    MediumTextSizeListener(SettingsTextSizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.settings.setTextSize(10);
        
        ((RadioButton) v).setChecked(true);
    }
}
