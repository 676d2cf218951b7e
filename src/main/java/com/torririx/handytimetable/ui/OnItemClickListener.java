/*
 * Callback that receives the dialog and the zero-based position of the clicked button.
 */
package com.torririx.handytimetable.ui;

public interface OnItemClickListener {
	public void onItemClick(OptionDialog view, int index);
}
