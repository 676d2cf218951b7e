/*
 * Orders schedule entries by genDate, smallest first, by casting both raw arguments to
 * ScheduleEntry and comparing the longs.
 */
package com.torririx.handytimetable.ui.schedule;

import java.util.Comparator;

class GenDateAscComparator implements Comparator {
	public int compareGenDateAsc(ScheduleEntry lhs, ScheduleEntry rhs) {
		return Long.compare(lhs.genDate, rhs.genDate);
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareGenDateAsc((ScheduleEntry) lhs, (ScheduleEntry) rhs);
	}
}
