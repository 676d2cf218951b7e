package com.torririx.handytimetable;

/**
 * One period of a PeriodTable: its number, begin and end times (-99 when unset) and labels.
 */
public class PeriodSlot {
	public float period;
	public int status;
	public int beginHour;
	public int beginMin;
	public int endHour;
	public int endMin;
	public String beginLabel;
	public String endLabel;
	public String label;
	public String shortLabel;
	public boolean half;
	public boolean highlighted;

	final PeriodTable owner;

	public PeriodSlot(PeriodTable owner) {
		this.owner = owner;
	}
}
