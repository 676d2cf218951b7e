/*
 * Receives the new absence or lateness count after each change.
 */
package com.torririx.handytimetable.ui;

public interface AttendanceChangeListener {
	
	public void onAbsenceChanged(int absence);

	public void onLatenessChanged(int lateness);
}
