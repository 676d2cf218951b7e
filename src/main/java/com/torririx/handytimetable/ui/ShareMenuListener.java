package com.torririx.handytimetable.ui;

class ShareMenuListener implements OnItemClickListener {
    final MainActivity activity;
    ShareMenuListener(MainActivity act) {
        this.activity = act;
    }
    @Override
    public void onItemClick(final OptionDialog menuDialog, int mode) {
        // Only mode 1 acts, starting the timetable import; other choices are ignored.
        if (mode == 1) {
            activity.importTimetableFile();
        }
    }
}
