package com.torririx.handytimetable.ui;

/**
 * Told when the data a screen shows has changed and must be reloaded.
 */
public interface OnDataChangedListener {
	public void onDataChanged();
}
