/*
 * Orders schedule entries by title, A to Z, ignoring case, so "Math" and "math" compare equal.
 */
package com.torririx.handytimetable.ui.schedule;

import java.util.Comparator;

class TitleAscComparator implements Comparator {
	public int compareTitleAsc(ScheduleEntry lhs, ScheduleEntry rhs) {
		return lhs.title.compareToIgnoreCase(rhs.title);
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareTitleAsc((ScheduleEntry) lhs, (ScheduleEntry) rhs);
	}
}
