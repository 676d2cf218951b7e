package com.torririx.handytimetable.ui;

class ColorMenuListener implements OnItemClickListener {
    final MainActivity activity;
    ColorMenuListener(MainActivity act) {
        this.activity = act;
    }
    @Override
    public void onItemClick(final OptionDialog menuDialog, int resId) {
        // Only item 1 (add) passes the dialog's input text to showTitle, which adds it as a room;
        // item 0 is cancel.
        if (resId == 1) {
            TimetableController controller = TimetableController.getInstance();
            controller.addRoom(menuDialog.getInputText());
        }
    }
}
