package com.torririx.handytimetable.ui;

class AddRoomListener implements OnItemClickListener {
    final MainActivity activity;
    AddRoomListener(MainActivity act) {
        this.activity = act;
    }
    @Override
    public void onItemClick(final OptionDialog menuDialog, int index) {
        // Only item 1 (add) passes the dialog's input text to addRoom, which adds it as a room;
        // item 0 is cancel.
        if (index == 1) {
            TimetableController controller = TimetableController.getInstance();
            controller.addRoom(menuDialog.getInputText());
        }
    }
}
