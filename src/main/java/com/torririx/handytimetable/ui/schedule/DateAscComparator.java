/*
 * Orders schedule entries by their stored date value, earliest first, by comparing the two longs
 * with Long.compare.
 */
package com.torririx.handytimetable.ui.schedule;

import java.util.Comparator;

class DateAscComparator implements Comparator {
	public int compareDateAsc(ScheduleEntry lhs, ScheduleEntry rhs) {
		return Long.compare(lhs.dateValue, rhs.dateValue);
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareDateAsc((ScheduleEntry) lhs, (ScheduleEntry) rhs);
	}
}
