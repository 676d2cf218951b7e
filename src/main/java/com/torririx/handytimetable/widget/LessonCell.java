package com.torririx.handytimetable.widget;

// Temporary class used in WidgetTimetable for widget only.

class LessonCell {
	final WidgetTimetable owner;
	public int lessonID;
	public String name;
	public String color;
	public String room;
	public float startPeriod;
	/**
	 * endPeriod stays -1 while the cell covers only its start period.
	 */
	public float endPeriod;
	public String startLabel;
	public String endLabel;
	
	LessonCell(WidgetTimetable owner) {
		this.owner = owner;
	}
}
