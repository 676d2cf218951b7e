/*
 * Callback that receives the palette index of a chosen color swatch.
 */
package com.torririx.handytimetable.ui.colorList;

public interface ColorSelectListener {
	void onColorSelected(int colorIndex);
}
