/*
 * One row of the schedule list in one of three shapes, chosen by the constructor used: a section
 * header with label and colors, a schedule entry with its description and background color, or a
 * no-schedule message. ScheduleListAdapter picks the layout by checking isNoSchedule first and
 * then isHeader, so each constructor sets the flags that route its row.
 */
package com.torririx.handytimetable.ui.schedule;

public class ScheduleListItem {
	boolean isHeader;
	boolean isNoSchedule;
	ScheduleEntry schedule;
	String label;
	int backgroundColor;
	int textColor;

	final ScheduleRefreshable owner;

	public ScheduleListItem(ScheduleRefreshable owner, String header, int headerBackgroundColor, int headerTextColor) {
		this.owner = owner;
		label = header;
		backgroundColor = headerBackgroundColor;
		textColor = headerTextColor;
		isHeader = true;
		isNoSchedule = false;
	}

	public ScheduleListItem(ScheduleRefreshable owner, ScheduleEntry schedule, String desc, int backgroundColor) {
		this.owner = owner;
		this.schedule = schedule;
		label = desc;
		this.backgroundColor = backgroundColor;
		isHeader = false;
		isNoSchedule = false;
	}
	
	public ScheduleListItem(ScheduleRefreshable owner, String noScheduleMessage) {
		this.owner = owner;
		label = noScheduleMessage;
		isNoSchedule = true;
	}
	
}
