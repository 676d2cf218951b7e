/*
 * Callback interface whose single method receives one integer index.
 */
package com.torririx.handytimetable.ui;

public interface OnIndexSelectedListener {
	public void onIndexSelected(int index);
}
