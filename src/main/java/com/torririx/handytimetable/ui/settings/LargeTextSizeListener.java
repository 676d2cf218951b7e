/*
 * Stores text size 15, the value the text size screen matches to the large button, and checks the
 * clicked button.
 */
package com.torririx.handytimetable.ui.settings;

import android.view.View;
import android.widget.RadioButton;

/** 「大」を選択した場合の処理 */
class LargeTextSizeListener implements View.OnClickListener {
    final SettingsTextSizeActivity activity;

    LargeTextSizeListener(SettingsTextSizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.settings.setTextSize(15);
        
        ((RadioButton) v).setChecked(true);
    }
}
