/*
 * Stores the last day picked in the dialog, shows its name, and redraws the week rows from the
 * unchanged first day to the new last day.
 */
package com.torririx.handytimetable.ui.settings;

import android.content.DialogInterface;
import android.widget.TextView;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.TimetableController;

/** 「最後の曜日」を選択した場合の処理 */
class LastDaySelectedListener implements DialogInterface.OnClickListener {
    final LastDayPickerListener picker;

    LastDaySelectedListener(LastDayPickerListener picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TimetableController controller = TimetableController.getInstance();
        TextView textView = (TextView)
                picker.activity.findViewById(R.id.text_view_last_day);
        int currentFirst = controller.getFirstDay();
        
        // Inverts the picker's list and wraps past day 6: first day 3 and which 5 give (3+5)%7 =
        // 1.
        int _ldsl_last = (currentFirst+which)%7;

        textView.setText(controller.getDayName(_ldsl_last));
        controller.setLastDay(_ldsl_last);
        picker.activity.showDays(currentFirst, _ldsl_last);
    }
}
