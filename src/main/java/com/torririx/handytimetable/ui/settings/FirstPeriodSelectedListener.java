/*
 * Applies the first period picked in the dialog, showing it on the periods screen and storing it
 * in the shared controller.
 */
package com.torririx.handytimetable.ui.settings;

import android.content.DialogInterface;
import android.widget.TextView;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.TimetableController;

/** 「最初の時限」を選択した場合の処理 */
class FirstPeriodSelectedListener implements DialogInterface.OnClickListener {
    final FirstPeriodPickerListener picker;
    
    FirstPeriodSelectedListener(FirstPeriodPickerListener picker) {
        this.picker = picker;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        TimetableController controller = TimetableController.getInstance();
        TextView textView = (TextView)
                picker.activity.findViewById(R.id.text_view_first_period);

        // which serves directly as the period because the picker's list starts at 0, with each
        // index equal to its value.
        textView.setText(String.valueOf(which));
        controller.setFirstPeriod(which);
    }
}
