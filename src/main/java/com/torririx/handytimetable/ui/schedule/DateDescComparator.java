/*
 * Orders schedule entries by stored date value, latest first; swapping the arguments to
 * Long.compare reverses the ascending order.
 */
package com.torririx.handytimetable.ui.schedule;

import java.util.Comparator;

class DateDescComparator implements Comparator {
	public int compareDateDesc(ScheduleEntry lhs, ScheduleEntry rhs) {
		return Long.compare(rhs.dateValue, lhs.dateValue);
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareDateDesc((ScheduleEntry) lhs, (ScheduleEntry) rhs);
	}
}
