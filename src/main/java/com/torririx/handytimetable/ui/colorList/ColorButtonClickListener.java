/*
 * Handles a click by asking the shared TimetableController to show the color picker, whatever view
 * was clicked.
 */
package com.torririx.handytimetable.ui.colorList;

import android.view.View;

import com.torririx.handytimetable.ui.TimetableController;

class ColorButtonClickListener implements View.OnClickListener {

	/**
	 * The button this listener was created for, fixed at construction.
	 */
	final HTColorButton colorButton;

	ColorButtonClickListener(HTColorButton colorButton) {
		this.colorButton = colorButton;
	}

	@Override
	public void onClick(View v) {
		TimetableController controller = TimetableController.getInstance();
		controller.showColorPicker();
	}
}
