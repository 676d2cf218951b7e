package com.torririx.handytimetable.ui;

class ImportListener implements OnItemClickListener {
    final MainActivity activity;
    ImportListener(MainActivity act) {
        this.activity = act;
    }
    @Override
    public void onItemClick(final OptionDialog menuDialog, int index) {
        // Only index 1 acts, starting the timetable import; other choices are ignored.
        if (index == 1) {
            activity.importTimetableFile();
        }
    }
}
