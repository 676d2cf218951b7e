/*
 * Orders schedule entries by title, Z to A, ignoring case; calling compareToIgnoreCase on the
 * right-hand title reverses the order.
 */
package com.torririx.handytimetable.ui.schedule;

import java.util.Comparator;

class TitleDescComparator implements Comparator {
	public int compareTitleDesc(ScheduleEntry lhs, ScheduleEntry rhs) {
		return rhs.title.compareToIgnoreCase(lhs.title);
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareTitleDesc((ScheduleEntry) lhs, (ScheduleEntry) rhs);
	}
}
