/*
 * Stores text size 5, the value the text size screen matches to the small button, and checks the
 * clicked button.
 */
package com.torririx.handytimetable.ui.settings;

import android.view.View;
import android.widget.RadioButton;

/** 「小」を選択した場合の処理 */
class SmallTextSizeListener implements View.OnClickListener {
    final SettingsTextSizeActivity activity;

    SmallTextSizeListener(SettingsTextSizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.settings.setTextSize(5);
        
        ((RadioButton) v).setChecked(true);
    }
}
