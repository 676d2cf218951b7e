/*
 * Keeps per-widget display state for a home-screen timetable widget, with one slot per widget id
 * spread across parallel arrays that hold a page offset, a week parity and six rows of period
 * label, lesson name and room. findOrAddIndex maps a widget id to its slot. refresh reads the
 * starting timetable's settings and today's day into fields shared by every slot. fillRow then
 * uses those shared fields to query the database for the six rows on that widget's current page.
 * refresh has to run before fillRow and the paging calls, and the getters return whatever the last
 * fillRow stored for the slot.
 */
package com.torririx.handytimetable.widget;

import android.content.Context;
import android.text.format.DateFormat;

import com.torririx.handytimetable.database.TimetableDatabase;

import java.util.Calendar;
import java.util.Locale;

public class TimetableWidgetModel {
	/**
	 * The single instance is created eagerly; getInstance replaces its context on each call, so
	 * database access in refresh and fillRow uses the most recent caller's context.
	 */
	private static TimetableWidgetModel sInstance = new TimetableWidgetModel();
	private Context context;
	/**
	 * Highest slot in use, or -1 when none is; the next new widget takes lastIndex + 1.
	 */
	private int lastIndex;
	/**
	 * Widget id per slot. Every array below must stay the same length as this one, because lookup,
	 * growth and the getters all index them together.
	 */
	private int[] keys;
	/**
	 * Zero-based page per widget; page p starts at period slot p * 6.
	 */
	private int[] pageOffsets;
	/**
	 * 0 shows week A and 1 shows week B; the value is passed as the week column in every query.
	 */
	private int[] weekParities;
	/**
	 * Text for the six visible rows; set to "" for rows past the end of the timetable or when
	 * today is outside the day range.
	 */
	private String[] firstPeriodLabels;
	private String[] secondPeriodLabels;
	private String[] thirdPeriodLabels;
	private String[] fourthPeriodLabels;
	private String[] fifthPeriodLabels;
	private String[] sixthPeriodLabels;
	private String[] firstLessonNames;
	private String[] secondLessonNames;
	private String[] thirdLessonNames;
	private String[] fourthLessonNames;
	private String[] fifthLessonNames;
	private String[] sixthLessonNames;
	private String[] firstRoomNames;
	private String[] secondRoomNames;
	private String[] thirdRoomNames;
	private String[] fourthRoomNames;
	private String[] fifthRoomNames;
	private String[] sixthRoomNames;
	/**
	 * 0 for Sunday through 6 for Saturday.
	 */
	private int today;
	private int startPeriod;
	private int lastPeriod;
	/**
	 * Number of weeks read from the database; 1 means a single week, and toggleWeek only acts when
	 * it is exactly 2.
	 */
	private int weekMode;
	private int halfPeriod;
	/**
	 * This counts period slots: periods from first to last, doubled when half periods are on.
	 */
	private int periodCount;
	/**
	 * Zero-based index of the last page of six slots.
	 */
	private int maxPage;
	/**
	 * Whether today falls inside the timetable's first-to-last day range; when false, fillRow
	 * blanks every row.
	 */
	private boolean inTermRange;
	
	/**
	 * Starts with room for five widgets; lastIndex -1 marks all slots unused.
	 */
	private TimetableWidgetModel() {
		lastIndex = -1;
		keys = new int[5];
		pageOffsets = new int[5];
		weekParities = new int[5];
		firstPeriodLabels = new String[5];
		secondPeriodLabels = new String[5];
		thirdPeriodLabels = new String[5];
		fourthPeriodLabels = new String[5];
		fifthPeriodLabels = new String[5];
		sixthPeriodLabels = new String[5];
		firstLessonNames = new String[5];
		secondLessonNames = new String[5];
		thirdLessonNames = new String[5];
		fourthLessonNames = new String[5];
		fifthLessonNames = new String[5];
		sixthLessonNames = new String[5];
		firstRoomNames = new String[5];
		secondRoomNames = new String[5];
		thirdRoomNames = new String[5];
		fourthRoomNames = new String[5];
		fifthRoomNames = new String[5];
		sixthRoomNames = new String[5];
	}
	
	public static TimetableWidgetModel getInstance(Context context) {
		sInstance.context = context;
		return sInstance;
	}
	
	/**
	 * Returns the slot already holding appWidgetId, or appends a new slot with page 0 and week A.
	 * The loop does not stop at a match, so if the id sits in several slots the last one wins.
	 */
	public int findOrAddIndex(int appWidgetId) {
		int index = -1;
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] == appWidgetId) index = i;
		}
		if (index == -1) {
			// all slots used: grow every array by five
			if (keys.length == lastIndex + 1) {
				// A new per-widget array must be added to this allocation, the copy loop and the
				// reassignment, or it stays shorter than keys.
				int[] keysNew = new int[lastIndex + 1 + 5];
				int[] pageOffsetsNew = new int[lastIndex + 1 + 5];
				int[] weekParitiesNew = new int[lastIndex + 1 + 5];
				String[] firstPeriodLabelsNew = new String[lastIndex + 1 + 5];
				String[] secondPeriodLabelsNew = new String[lastIndex + 1 + 5];
				String[] thirdPeriodLabelsNew = new String[lastIndex + 1 + 5];
				String[] fourthPeriodLabelsNew = new String[lastIndex + 1 + 5];
				String[] fifthPeriodLabelsNew = new String[lastIndex + 1 + 5];
				String[] sixthPeriodLabelsNew = new String[lastIndex + 1 + 5];
				String[] firstLessonNamesNew = new String[lastIndex + 1 + 5];
				String[] secondLessonNamesNew = new String[lastIndex + 1 + 5];
				String[] thirdLessonNamesNew = new String[lastIndex + 1 + 5];
				String[] fourthLessonNamesNew = new String[lastIndex + 1 + 5];
				String[] fifthLessonNamesNew = new String[lastIndex + 1 + 5];
				String[] sixthLessonNamesNew = new String[lastIndex + 1 + 5];
				String[] firstRoomNamesNew = new String[lastIndex + 1 + 5];
				String[] secondRoomNamesNew = new String[lastIndex + 1 + 5];
				String[] thirdRoomNamesNew = new String[lastIndex + 1 + 5];
				String[] fourthRoomNamesNew = new String[lastIndex + 1 + 5];
				String[] fifthRoomNamesNew = new String[lastIndex + 1 + 5];
				String[] sixthRoomNamesNew = new String[lastIndex + 1 + 5];
				for (int i = 0; i < keys.length; i++) {
					keysNew[i] = keys[i];
					pageOffsetsNew[i] = pageOffsets[i];
					weekParitiesNew[i] = weekParities[i];
					firstPeriodLabelsNew[i] = firstPeriodLabels[i];
					secondPeriodLabelsNew[i] = secondPeriodLabels[i];
					thirdPeriodLabelsNew[i] = thirdPeriodLabels[i];
					fourthPeriodLabelsNew[i] = fourthPeriodLabels[i];
					fifthPeriodLabelsNew[i] = fifthPeriodLabels[i];
					sixthPeriodLabelsNew[i] = sixthPeriodLabels[i];
					firstLessonNamesNew[i] = firstLessonNames[i];
					secondLessonNamesNew[i] = secondLessonNames[i];
					thirdLessonNamesNew[i] = thirdLessonNames[i];
					fourthLessonNamesNew[i] = fourthLessonNames[i];
					fifthLessonNamesNew[i] = fifthLessonNames[i];
					sixthLessonNamesNew[i] = sixthLessonNames[i];
					firstRoomNamesNew[i] = firstRoomNames[i];
					secondRoomNamesNew[i] = secondRoomNames[i];
					thirdRoomNamesNew[i] = thirdRoomNames[i];
					fourthRoomNamesNew[i] = fourthRoomNames[i];
					fifthRoomNamesNew[i] = fifthRoomNames[i];
					sixthRoomNamesNew[i] = sixthRoomNames[i];
				}
				keys = keysNew;
				pageOffsets = pageOffsetsNew;
				weekParities = weekParitiesNew;
				firstPeriodLabels = firstPeriodLabelsNew;
				secondPeriodLabels = secondPeriodLabelsNew;
				thirdPeriodLabels = thirdPeriodLabelsNew;
				fourthPeriodLabels = fourthPeriodLabelsNew;
				fifthPeriodLabels = fifthPeriodLabelsNew;
				sixthPeriodLabels = sixthPeriodLabelsNew;
				firstLessonNames = firstLessonNamesNew;
				secondLessonNames = secondLessonNamesNew;
				thirdLessonNames = thirdLessonNamesNew;
				fourthLessonNames = fourthLessonNamesNew;
				fifthLessonNames = fifthLessonNamesNew;
				sixthLessonNames = sixthLessonNamesNew;
				firstRoomNames = firstRoomNamesNew;
				secondRoomNames = secondRoomNamesNew;
				thirdRoomNames = thirdRoomNamesNew;
				fourthRoomNames = fourthRoomNamesNew;
				fifthRoomNames = fifthRoomNamesNew;
				sixthRoomNames = sixthRoomNamesNew;
			}
			// The new slot's labels, names and rooms stay null until fillRow runs for it.
			lastIndex++;
			index = lastIndex;
			keys[lastIndex] = appWidgetId;
			pageOffsets[lastIndex] = 0;
			weekParities[lastIndex] = 0;
		}
		return index;
	}
	
	/**
	 * Loads the settings of the database's starting timetable into the shared fields, then derives
	 * inTermRange, periodCount and maxPage from them.
	 */
	public void refresh() {
		TimetableDatabase scheduleDatabase = TimetableDatabase.getInstance(context);
		int id = scheduleDatabase.getStartingTimetableId();
		
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		// DAY_OF_WEEK runs 1 to 7 starting on Sunday, so this yields 0 to 6.
		today = (calendar.get(Calendar.DAY_OF_WEEK) - 1) % 7;
		startPeriod = scheduleDatabase.getFirstPeriod(id);
		lastPeriod = scheduleDatabase.getLastPeriod(id);
		halfPeriod = scheduleDatabase.getUseHalfPeriods(id);
		weekMode = scheduleDatabase.getNumWeeks(id);
		
		int firstDay = scheduleDatabase.getFirstDay(id);
		int lastDay = scheduleDatabase.getLastDay(id);
		int current = today;
		
		// day range wraps past the end of the week
		if (lastDay - firstDay < 0) {
			// Example: firstDay 5 and lastDay 1 (Friday to Monday) makes lastDay 8; on Sunday
			// current 0 becomes 7 and falls in 5..8, while on Wednesday current stays 3 and is out
			// of range.
			lastDay += 7;
			if (current < firstDay) {
				current += 7;
			}
		}
		
		// Both ends of the range are inclusive.
		if (!(current >= firstDay && current <= lastDay)) {
			inTermRange = false;
		} else {
			inTermRange = true;
		}
		
		if (halfPeriod == 0) {
			periodCount = lastPeriod - startPeriod + 1;
		} else {
			periodCount = (lastPeriod - startPeriod + 1) * 2;
		}
		// Example: periods 1 to 8 with half periods gives 16 slots, so maxPage is (16 - 1) / 6 =
		// 2, and page 2 holds only 4 slots. Exactly 6 slots gives maxPage 0, a single page.
		maxPage = (periodCount - 1) / 6;
	}
	
	/**
	 * Fills the six rows of the given slot for its current page, using the day, week parity and
	 * shared settings. Requires refresh first and an index from findOrAddIndex.
	 */
	public void fillRow(int index) {
		TimetableDatabase scheduleDatabase = TimetableDatabase.getInstance(context);
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		// Recomputed from the clock instead of read from today; it uses the same 0 to 6 numbering
		// and becomes the day column in the queries.
		int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		
		// A single-week timetable always queries week 0, so a parity left at 1 by an earlier
		// toggle is not used.
		if (weekMode == 1) {
			weekParities[index] = 0;
		}
		
		// maxPage can shrink when a refresh finds fewer periods, so an offset past it falls back
		// to the first page.
		if (pageOffsets[index] > maxPage) {
			pageOffsets[index] = 0;
		}
		
		float unit = 1;
		if (halfPeriod == 1) {
			unit = 0.5f;
		}
		// Slots remaining from this page's first slot, capped at six; with 16 slots on page 2 this
		// is 16 - 12 = 4.
		int periodsLeft = periodCount - pageOffsets[index] * 6;
		if (periodsLeft > 6) {
			periodsLeft = 6;
		}
		
		// Example: start period 1 with half periods on page 1 gives 1 + 6 * 0.5 = 4.0, so the rows
		// are 4, 4.5, 5, 5.5, 6 and 6.5.
		float firstPeriod = startPeriod + pageOffsets[index] * 6 * unit;
		float secondPeriod = firstPeriod + unit;
		float thirdPeriod = firstPeriod + 2 * unit;
		float fourthPeriod = firstPeriod + 3 * unit;
		float fifthPeriod = firstPeriod + 4 * unit;
		float sixthPeriod = firstPeriod + 5 * unit;

		// Whole values print without a decimal, such as "4". Other values use "%.1f" in the
		// default locale, which may print a comma, such as "4,5".
		if (firstPeriod == (int) firstPeriod) {
			firstPeriodLabels[index] = String.format("%d", (int) firstPeriod);
		} else {
			firstPeriodLabels[index] = String.format("%.1f", firstPeriod);
		}
		if (secondPeriod == (int) secondPeriod) {
			secondPeriodLabels[index] = String.format("%d", (int) secondPeriod);
		} else {
			secondPeriodLabels[index] = String.format("%.1f", secondPeriod);
		}
		if (thirdPeriod == (int) thirdPeriod) {
			thirdPeriodLabels[index] = String.format("%d", (int) thirdPeriod);
		} else {
			thirdPeriodLabels[index] = String.format("%.1f", thirdPeriod);
		}
		if (fourthPeriod == (int) fourthPeriod) {
			fourthPeriodLabels[index] = String.format("%d", (int) fourthPeriod);
		} else {
			fourthPeriodLabels[index] = String.format("%.1f", fourthPeriod);
		}
		if (fifthPeriod == (int) fifthPeriod) {
			fifthPeriodLabels[index] = String.format("%d", (int) fifthPeriod);
		} else {
			fifthPeriodLabels[index] = String.format("%.1f", fifthPeriod);
		}
		if (sixthPeriod == (int) sixthPeriod) {
			sixthPeriodLabels[index] = String.format("%d", (int) sixthPeriod);
		} else {
			sixthPeriodLabels[index] = String.format("%.1f", sixthPeriod);
		}

		// Outside the day range all eighteen fields are blanked and no queries run.
		if (!inTermRange) {
			firstPeriodLabels[index] = "";
			secondPeriodLabels[index] = "";
			thirdPeriodLabels[index] = "";
			fourthPeriodLabels[index] = "";
			fifthPeriodLabels[index] = "";
			sixthPeriodLabels[index] = "";
			firstLessonNames[index] = "";
			secondLessonNames[index] = "";
			thirdLessonNames[index] = "";
			fourthLessonNames[index] = "";
			fifthLessonNames[index] = "";
			sixthLessonNames[index] = "";
			firstRoomNames[index] = "";
			secondRoomNames[index] = "";
			thirdRoomNames[index] = "";
			fourthRoomNames[index] = "";
			fifthRoomNames[index] = "";
			sixthRoomNames[index] = "";
		} else {
			// Each row takes two queries: the lesson id from classes by week, period and day, then
			// the lesson name by that id. The period is sent as Float.toString text, such as "4.0"
			// or "4.5".
			int lesson1 = scheduleDatabase.queryInt("SELECT lessonId FROM classes WHERE week=? AND period=? AND day=?", new String[] {Integer.toString(weekParities[index]), Float.toString(firstPeriod), Integer.toString(day)});
			String lessonName = scheduleDatabase.queryString("SELECT name FROM lesson WHERE id=?", new String[] {Integer.toString(lesson1)});
			firstLessonNames[index] = lessonName;
		
			int lesson2 = scheduleDatabase.queryInt("SELECT lessonId FROM classes WHERE week=? AND period=? AND day=?", new String[] {Integer.toString(weekParities[index]), Float.toString(firstPeriod + unit), Integer.toString(day)});
			String lessonName2 = scheduleDatabase.queryString("SELECT name FROM lesson WHERE id=?", new String[] {Integer.toString(lesson2)});
			secondLessonNames[index] = lessonName2;
		
			int lesson3 = scheduleDatabase.queryInt("SELECT lessonId FROM classes WHERE week=? AND period=? AND day=?", new String[] {Integer.toString(weekParities[index]), Float.toString(firstPeriod + 2 * unit), Integer.toString(day)});
			String lessonName3 = scheduleDatabase.queryString("SELECT name FROM lesson WHERE id=?", new String[] {Integer.toString(lesson3)});
			thirdLessonNames[index] = lessonName3;
		
			int lesson4 = scheduleDatabase.queryInt("SELECT lessonId FROM classes WHERE week=? AND period=? AND day=?", new String[] {Integer.toString(weekParities[index]), Float.toString(firstPeriod + 3 * unit), Integer.toString(day)});
			String lessonName4 = scheduleDatabase.queryString("SELECT name FROM lesson WHERE id=?", new String[] {Integer.toString(lesson4)});
			fourthLessonNames[index] = lessonName4;
		
			int lesson5 = scheduleDatabase.queryInt("SELECT lessonId FROM classes WHERE week=? AND period=? AND day=?", new String[] {Integer.toString(weekParities[index]), Float.toString(firstPeriod + 4 * unit), Integer.toString(day)});
			String lessonName5 = scheduleDatabase.queryString("SELECT name FROM lesson WHERE id=?", new String[] {Integer.toString(lesson5)});
			fifthLessonNames[index] = lessonName5;
		
			int lesson6 = scheduleDatabase.queryInt("SELECT lessonId FROM classes WHERE week=? AND period=? AND day=?", new String[] {Integer.toString(weekParities[index]), Float.toString(firstPeriod + 5 * unit), Integer.toString(day)});
			String lessonName6 = scheduleDatabase.queryString("SELECT name FROM lesson WHERE id=?", new String[] {Integer.toString(lesson6)});
			sixthLessonNames[index] = lessonName6;

			// Rooms come from the same classes rows, keyed by the same week, period and day values
			// as the lesson lookups.
			String room1 = scheduleDatabase.queryString("SELECT room FROM classes WHERE week=? AND period=? AND day=?", new String[] {Integer.toString(weekParities[index]), Float.toString(firstPeriod), Integer.toString(day)});
			firstRoomNames[index] = room1;
			String room2 = scheduleDatabase.queryString("SELECT room FROM classes WHERE week=? AND period=? AND day=?", new String[] {Integer.toString(weekParities[index]), Float.toString(firstPeriod + unit), Integer.toString(day)});
			secondRoomNames[index] = room2;
			String room3 = scheduleDatabase.queryString("SELECT room FROM classes WHERE week=? AND period=? AND day=?", new String[] {Integer.toString(weekParities[index]), Float.toString(firstPeriod + 2 * unit), Integer.toString(day)});
			thirdRoomNames[index] = room3;
			String room4 = scheduleDatabase.queryString("SELECT room FROM classes WHERE week=? AND period=? AND day=?", new String[] {Integer.toString(weekParities[index]), Float.toString(firstPeriod + 3 * unit), Integer.toString(day)});
			fourthRoomNames[index] = room4;
			String room5 = scheduleDatabase.queryString("SELECT room FROM classes WHERE week=? AND period=? AND day=?", new String[] {Integer.toString(weekParities[index]), Float.toString(firstPeriod + 4 * unit), Integer.toString(day)});
			fifthRoomNames[index] = room5;
			String room6 = scheduleDatabase.queryString("SELECT room FROM classes WHERE week=? AND period=? AND day=?", new String[] {Integer.toString(weekParities[index]), Float.toString(firstPeriod + 5 * unit), Integer.toString(day)});
			sixthRoomNames[index] = room6;
			
			// Rows past the end of the timetable are blanked after their queries have run. For
			// example, 4 slots left blanks rows five and six, and 6 slots left blanks nothing.
			switch (periodsLeft) {
				case 1:
					secondPeriodLabels[index] = "";
					thirdPeriodLabels[index] = "";
					fourthPeriodLabels[index] = "";
					fifthPeriodLabels[index] = "";
					sixthPeriodLabels[index] = "";
					secondLessonNames[index] = "";
					thirdLessonNames[index] = "";
					fourthLessonNames[index] = "";
					fifthLessonNames[index] = "";
					sixthLessonNames[index] = "";
					secondRoomNames[index] = "";
					thirdRoomNames[index] = "";
					fourthRoomNames[index] = "";
					fifthRoomNames[index] = "";
					sixthRoomNames[index] = "";
					break;
				case 2:
					thirdPeriodLabels[index] = "";
					fourthPeriodLabels[index] = "";
					fifthPeriodLabels[index] = "";
					sixthPeriodLabels[index] = "";
					thirdLessonNames[index] = "";
					fourthLessonNames[index] = "";
					fifthLessonNames[index] = "";
					sixthLessonNames[index] = "";
					thirdRoomNames[index] = "";
					fourthRoomNames[index] = "";
					fifthRoomNames[index] = "";
					sixthRoomNames[index] = "";
					break;
				case 3:
					fourthPeriodLabels[index] = "";
					fifthPeriodLabels[index] = "";
					sixthPeriodLabels[index] = "";
					fourthLessonNames[index] = "";
					fifthLessonNames[index] = "";
					sixthLessonNames[index] = "";
					fourthRoomNames[index] = "";
					fifthRoomNames[index] = "";
					sixthRoomNames[index] = "";
					break;
				case 4:
					fifthPeriodLabels[index] = "";
					sixthPeriodLabels[index] = "";
					fifthLessonNames[index] = "";
					sixthLessonNames[index] = "";
					fifthRoomNames[index] = "";
					sixthRoomNames[index] = "";
					break;
				case 5:
					sixthPeriodLabels[index] = "";
					sixthLessonNames[index] = "";
					sixthRoomNames[index] = "";
					break;
			}
		}
	}
	
	/**
	 * Any week count other than 1 counts as having A/B weeks.
	 */
	public boolean hasAbWeeks() {
		return weekMode != 1;
	}
	
	/**
	 * Flips between A and B only when the week count is exactly 2; the caller must run fillRow
	 * afterwards to load the other week's rows.
	 */
	public void toggleWeek(int index) {
		if (weekMode == 2) {
			if (weekParities[index] == 0) {
				weekParities[index] = 1;
			} else {
				weekParities[index] = 0;
			}
		}
	}
	
	/**
	 * Stops at maxPage from the last refresh. Only the offset changes; the rows reload on the next
	 * fillRow.
	 */
	public void nextPage(int index) {
		if (pageOffsets[index] < maxPage) {
			pageOffsets[index]++;
		}
	}
	
	public void previousPage(int index) {
		if (pageOffsets[index] > 0) {
			pageOffsets[index]--;
		}
	}
	
	/**
	 * Full weekday name of the current moment in the device locale, followed by A or B when the
	 * timetable has more than one week.
	 */
	public String getTitle(int index) {
		String title = DateFormat.format("EEEE", Calendar.getInstance()).toString();
		if (weekMode != 1) {
			if (weekParities[index] == 0) {
				title += "     A";
			} else {
				title += "     B";
			}
		}
		return title;
	}
	
	/**
	 * These return the values stored by the last fillRow for the slot, or null if fillRow has
	 * never run for it.
	 */
	public String getFirstPeriodLabels(int index) { return firstPeriodLabels[index]; }
	public String getSecondPeriodLabels(int index) { return secondPeriodLabels[index]; }
	public String getThirdPeriodLabels(int index) { return thirdPeriodLabels[index]; }
	public String getFourthPeriodLabels(int index) { return fourthPeriodLabels[index]; }
	public String getFifthPeriodLabels(int index) { return fifthPeriodLabels[index]; }
	public String getSixthPeriodLabels(int index) { return sixthPeriodLabels[index]; }
	public String getFirstLessonNames(int index) { return firstLessonNames[index]; }
	public String getSecondLessonNames(int index) { return secondLessonNames[index]; }
	public String getThirdLessonNames(int index) { return thirdLessonNames[index]; }
	public String getFourthLessonNames(int index) { return fourthLessonNames[index]; }
	public String getFifthLessonNames(int index) { return fifthLessonNames[index]; }
	public String getSixthLessonNames(int index) { return sixthLessonNames[index]; }
	public String getFirstRoomNames(int index) { return firstRoomNames[index]; }
	public String getSecondRoomNames(int index) { return secondRoomNames[index]; }
	public String getThirdRoomNames(int index) { return thirdRoomNames[index]; }
	public String getFourthRoomNames(int index) { return fourthRoomNames[index]; }
	public String getFifthRoomNames(int index) { return fifthRoomNames[index]; }
	public String getSixthRoomNames(int index) { return sixthRoomNames[index]; }
	
	/**
	 * Both checks use the stored offset against 0 and against maxPage, so the offset should
	 * already be within range before the widget relies on them.
	 */
	public boolean hasPreviousPage(int index) { return pageOffsets[index] != 0; }
	public boolean hasNextPage(int index) { return pageOffsets[index] < maxPage; }
}
