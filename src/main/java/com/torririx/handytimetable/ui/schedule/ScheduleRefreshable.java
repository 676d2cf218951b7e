package com.torririx.handytimetable.ui.schedule;

/**
 * A screen that shows the schedule list and is told by ScheduleManager and SortDialog when its
 * rows, its open detail or its memo must be shown again.
 */
public interface ScheduleRefreshable {
	public void refreshList();
	public void showSelectedDetail();
	public void setMemo(String memo);
}
