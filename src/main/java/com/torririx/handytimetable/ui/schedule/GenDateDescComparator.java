/*
 * Orders schedule entries by genDate, largest first, because the arguments go to Long.compare in
 * swapped order.
 */
package com.torririx.handytimetable.ui.schedule;

import java.util.Comparator;

class GenDateDescComparator implements Comparator {
	public int compareGenDateDesc(ScheduleEntry lhs, ScheduleEntry rhs) {
		return Long.compare(rhs.genDate, lhs.genDate);
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareGenDateDesc((ScheduleEntry) lhs, (ScheduleEntry) rhs);
	}
}
