package com.torririx.handytimetable.ui.schedule;

import java.util.Calendar;
import java.util.Comparator;

/**
 * type 10 marks homework. dateValue is read as a long from the same column as date, and the date
 * comparators sort on it.
 */
public class ScheduleEntry {
	public int id;
	public int type;
	public int lessonId;
	public int timetableId;
	public int order;
	public long genDate;
	public String title;
	public String content;
	public String memo;
	public Calendar date;
	public long dateValue;
	public int repeat;   // 0:일요일 ~ 6:토요일, -1:기간설정없음
	public int position;
	public boolean complete;

	public static Comparator genDateAscComparator = new GenDateAscComparator();
	public static Comparator genDateDescComparator = new GenDateDescComparator();
	public static Comparator dateAscComparator = new DateAscComparator();
	public static Comparator dateDescComparator = new DateDescComparator();
	public static Comparator titleAscComparator = new TitleAscComparator();
	public static Comparator titleDescComparator = new TitleDescComparator();
}
