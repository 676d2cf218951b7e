/*
 * Stores the first day picked in the dialog, shows its name, and redraws the week rows from the
 * new first day to the unchanged last day.
 */
package com.torririx.handytimetable.ui.settings;

import android.content.DialogInterface;
import android.widget.TextView;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.TimetableController;

/** 「最初の曜日」を選択した場合の処理 */
class FirstDaySelectedListener implements DialogInterface.OnClickListener {
    final FirstDayPickerListener picker;

    FirstDaySelectedListener(FirstDayPickerListener picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TimetableController controller = TimetableController.getInstance();
        TextView textView = (TextView)
                picker.activity.findViewById(R.id.text_view_first_day);
        int currentLast = controller.getLastDay();
            
        // Reverses the picker's ordering: with last day 5 and which 0, the first day becomes
        // (5+1+0)%7 = 6.
        int _fdsl_first = (currentLast+1+which)%7;

        textView.setText(controller.getDayName(_fdsl_first));
        controller.setFirstDay(_fdsl_first);
        picker.activity.showDays(_fdsl_first, currentLast);
    }

}
