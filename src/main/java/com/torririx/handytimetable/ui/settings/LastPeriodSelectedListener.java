/*
 * Applies the last period picked in the dialog, showing it on the periods screen and storing it in
 * the shared controller.
 */
package com.torririx.handytimetable.ui.settings;

import android.content.DialogInterface;
import android.widget.TextView;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.TimetableController;

/** 「最後の時限」を選択した場合の処理 */
class LastPeriodSelectedListener implements DialogInterface.OnClickListener {
    final LastPeriodPickerListener picker;
    
    LastPeriodSelectedListener(LastPeriodPickerListener picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TimetableController controller = TimetableController.getInstance();
        TextView textView = (TextView)
                picker.activity.findViewById(R.id.text_view_last_period);
        // The picker listed values from the first period upward, so index which maps to first +
        // which. First 1 and which 3 give 4.
        int lastPeriod = controller.getFirstPeriod() + (which);

        textView.setText(String.valueOf(lastPeriod));
        controller.setLastPeriod(lastPeriod);
    }

}
