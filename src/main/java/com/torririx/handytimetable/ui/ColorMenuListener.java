package com.torririx.handytimetable.ui;

class ColorMenuListener implements OnItemClickListener {
    final MainActivity activity;
    ColorMenuListener(MainActivity act) {
        this.activity = act;
    }
    @Override
    public void onItemClick(final OptionDialog menuDialog, int resId) {
        TimetableController controller = TimetableController.getInstance();        
        // Every item, whatever its index, passes the dialog's input text to showTitle, which adds
        // it as a room.
        controller.showTitle(menuDialog.getInputText());
    }
}
