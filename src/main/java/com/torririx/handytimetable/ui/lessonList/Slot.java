/*
 * Records one timetable placement of a lesson (day, period, weight and display text), with a fixed
 * back-reference to its owning lesson.
 */
package com.torririx.handytimetable.ui.lessonList;

class Slot {
	int day;
	int period;
	float weight;
	String text;

	final Lesson owner;

	public Slot (Lesson owner, int day, int period, float weight, String text) {
		this.owner = owner;
		this.day = day;
		this.period = period;
		this.weight = weight;
		this.text = text;
	}
}
