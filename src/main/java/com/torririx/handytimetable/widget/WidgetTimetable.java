/*
 * Builds the lesson pages shown by timetable home-screen widgets, keeping one shared instance
 * whose parallel per-slot arrays hold each widget's page, week, day and four visible entries. A
 * caller gets the instance, calls init to load the starting timetable's period range and times,
 * maps a widget id to a slot with findSlotID, then calls resetPageAuto to fill that slot's four
 * entries. resetPageAuto reads the day's lessons through getLessons, which merges consecutive
 * periods of the same lesson and room into one LessonCell, and labels each with combineTitle. The
 * navigation methods only move the slot's page, day or week indexes, so resetPageAuto must run
 * again before the getters reflect them.
 */
package com.torririx.handytimetable.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.format.DateFormat;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.PeriodTable;
import com.torririx.handytimetable.database.TimetableDatabase;
import com.torririx.handytimetable.ui.colorList.ColorPalette;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class WidgetTimetable {
	
	/**
	 * Created eagerly; getInstance hands out this same object to every caller.
	 */
	private static WidgetTimetable instance = new WidgetTimetable();
	/**
	 * Replaced on every getInstance call, so string and database lookups use the most recent
	 * caller's context.
	 */
	private Context context;
	private PeriodTable periodTable;
	
	/**
	 * Raw lists of LessonCell for week A and week B, refilled by getLessons on each resetPageAuto.
	 */
	private ArrayList lessonsWeekA = new ArrayList();
	private ArrayList lessonsWeekB = new ArrayList();
	
	/**
	 * Parallel arrays indexed by slot: each index is one widget, mapped from its widget id by
	 * findSlotID; capacity starts at 5 and grows by 5.
	 */
	private int[] slotID = new int[5];
	private int[] pageIndex = new int[5];
	private int[] weekIndex = new int[5];
	private int[] dayIndex = new int[5];
	
	/**
	 * Title, subtitle, color and room for the four entries of the slot's current page, numbered 1
	 * to 4 in list order.
	 */
	private String[] title1 = new String[5];
	private String[] title2 = new String[5];
	private String[] title3 = new String[5];
	private String[] title4 = new String[5];
	private String[] subtitle1 = new String[5];
	private String[] subtitle2 = new String[5];
	private String[] subtitle3 = new String[5];
	private String[] subtitle4 = new String[5];
	private int[] color1 = new int[5];
	private int[] color2 = new int[5];
	private int[] color3 = new int[5];
	private int[] color4 = new int[5];
	private String[] room1 = new String[5];
	private String[] room2 = new String[5];
	private String[] room3 = new String[5];
	private String[] room4 = new String[5];
	
	private int periods;
	/**
	 * One value for all slots, holding the last page index computed by the most recent
	 * resetPageAuto.
	 */
	private int maxPage;
	
	private int timetableId;
	private int startPeriod;
	private int endPeriod;
	private int numWeeks;
	private boolean useHalfPeriods;
	
	/**
	 * Period increment used by getLessons: 0.5 with half periods, otherwise 1.
	 */
	private float step;
	/**
	 * Highest slot index in use; -1 means no widget has been given a slot yet.
	 */
	private int lastIndex = -1;
	private boolean is_chinese;
	
	private boolean isInit = false;
	
	
	private WidgetTimetable() {}
	
	
	/**
	 * The alarm is scheduled only on the first call, since scheduleDailyAlarm sets isInit.
	 */
	public static WidgetTimetable getInstance(Context context) {
		instance.context = context;
		if(!instance.isInit) instance.scheduleDailyAlarm(context);
		return instance;
	}
	
	
	/**
	 * An endPeriod of -1 marks a single-period cell. For startLabel "3" with a known begin hour
	 * the result is period_front + "3" + period_back + "   :   " + begin label + " - " + end
	 * label; a begin hour of -99 means no times are shown, and an end hour of -99 leaves the range
	 * open after " - ".
	 */
	private String combineTitle(LessonCell cell) {
		String title;
		if (cell.endPeriod == -1) {
			title = context.getString(R.string.period_front) + cell.startLabel + context.getString(R.string.period_back);
			if (periodTable.getBeginHour(cell.startPeriod) != -99) {
				if (periodTable.getEndHour(cell.startPeriod) == -99) {
					title = title + "   :   " + periodTable.getBeginLabel(cell.startPeriod) + " - ";
				} else {
					title = title + "   :   " + periodTable.getBeginLabel(cell.startPeriod) + " - " + periodTable.getEndLabel(cell.startPeriod);
				}
			}
		} else {
			// Chinese wraps each label in its own period_front/period_back pair, while other
			// languages wrap the whole "start - end" range once.
			if (is_chinese) {
				title = context.getString(R.string.period_front) + cell.startLabel + context.getString(R.string.period_back) + " - " +
						context.getString(R.string.period_front) + cell.endLabel + context.getString(R.string.period_back);
			} else {
				title = context.getString(R.string.period_front) + cell.startLabel + " - " + cell.endLabel + context.getString(R.string.period_back);
			}
			if (periodTable.getBeginHour(cell.startPeriod) != -99) {
				if (periodTable.getEndHour(cell.endPeriod) == -99) {
					title = title + "   :   " + periodTable.getBeginLabel(cell.startPeriod) + " - ";
				} else {
					title = title + "   :   " + periodTable.getBeginLabel(cell.startPeriod) + " - " + periodTable.getEndLabel(cell.endPeriod);
				}
			}
		}
		return title;
	}
	
	
	/**
	 * Rows with any -99 time field are skipped, so those periods keep whatever times periodTable already
	 * has.
	 */
	private void getClassHour() {
		// Reads the classhour rows for timetableId into periodTable, so init must have set both
		// first.
		TimetableDatabase db = TimetableDatabase.getInstance(context);
		db.openDatabase();
		Cursor cursor = db.rawQuery("SELECT period, beginHour, beginMin, endHour, endMin FROM classhour WHERE timetableID=?", new String[] {""+timetableId});
		if(cursor.getCount() != 0) {
			while(cursor.moveToNext()) {
				float currentPeriod = cursor.getFloat(0);
				int beginHour = cursor.getInt(1);
				int beginMin = cursor.getInt(2);
				int endHour = cursor.getInt(3);
				int endMin = cursor.getInt(4);
				
				if (beginHour == -99 || beginMin == -99 || endHour == -99 || endMin == -99) continue;
				periodTable.setTimesByPeriod(currentPeriod, beginHour, beginMin, endHour, endMin);
			}
		}
		cursor.close();
		db.closeDatabase();
	}
		
	
	/**
	 * Moves the calendar to midnight at the start of the current day (hour 0 with AM) and repeats
	 * the update broadcast daily; RTC does not wake a sleeping device.
	 */
	private void scheduleDailyAlarm(Context context) {
        Intent intent = new Intent("com.torririx.handytimetable.widget.widget43.WIDGET_UPDATE");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //Starting a daily-repeating alarm that runs on a mid-night
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.AM_PM, Calendar.AM);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
        isInit = true;
    }
	
	
	/**
	 * True when laterPage can still step pageIndex down toward 0.
	 */
	public boolean isLaterPage(int slot){
        return (pageIndex[slot] != 0);
    }

    /**
     * True when earlierPage can still step pageIndex up, compared against the shared maxPage.
     */
    public boolean isEarlierPage(int slot){
        return (pageIndex[slot] < maxPage);
    }
	
	
	/**
	 * Returns the slot already holding widgetId, or registers it in the next free slot. When every
	 * slot is used (lastIndex + 1 equals the length) all parallel arrays are copied into arrays 5
	 * longer; with slots 0 to 4 taken, lastIndex is 4 and the new length is 10.
	 */
	public int findSlotID(int widgetId) {
	    int slot = -1;
	    for (int i=0; i<slotID.length; i++) {
	        if (slotID[i] == widgetId) slot = i;
	    }
	    if (slot == -1) {
	        if (slotID.length == lastIndex+1) {
	            int[] _slotID = new int[lastIndex+6];
	            int[] _pageIndex = new int[lastIndex+6];
	            int[] _weekIndex = new int[lastIndex+6];
	            int[] _dayIndex = new int[lastIndex+6];
	            String[] _title1 = new String[lastIndex+6];
	            String[] _title2 = new String[lastIndex+6];
	            String[] _title3 = new String[lastIndex+6];
	            String[] _title4 = new String[lastIndex+6];
	            String[] _subtitle1 = new String[lastIndex+6];
	            String[] _subtitle2 = new String[lastIndex+6];
	            String[] _subtitle3 = new String[lastIndex+6];
	            String[] _subtitle4 = new String[lastIndex+6];
	            int[] _color1 = new int[lastIndex+6];
	            int[] _color2 = new int[lastIndex+6];
	            int[] _color3 = new int[lastIndex+6];
	            int[] _color4 = new int[lastIndex+6];
                String[] _room1 = new String[lastIndex+6];
                String[] _room2 = new String[lastIndex+6];
                String[] _room3 = new String[lastIndex+6];
                String[] _room4 = new String[lastIndex+6];
	            for (int i=0; i<slotID.length; i++) {
	                _slotID[i] = slotID[i];
	                _pageIndex[i] = pageIndex[i];
	                _weekIndex[i] = weekIndex[i];
	                _dayIndex[i] = dayIndex[i];
	                _title1[i] = title1[i];
	                _title2[i] = title2[i];
	                _title3[i] = title3[i];
	                _title4[i] = title4[i];
	                _subtitle1[i] = subtitle1[i];
	                _subtitle2[i] = subtitle2[i];
	                _subtitle3[i] = subtitle3[i];
	                _subtitle4[i] = subtitle4[i];
	                _color1[i] = color1[i];
	                _color2[i] = color2[i];
	                _color3[i] = color3[i];
	                _color4[i] = color4[i];
                    _room1[i] = room1[i];
                    _room2[i] = room2[i];
                    _room3[i] = room3[i];
                    _room4[i] = room4[i];
	            }
	            slotID = _slotID;
	            pageIndex = _pageIndex;
	            weekIndex = _weekIndex;
	            dayIndex = _dayIndex;
	            title1 = _title1;
	            title2 = _title2;
	            title3 = _title3;
	            title4 = _title4;
	            subtitle1 = _subtitle1;
	            subtitle2 = _subtitle2;
	            subtitle3 = _subtitle3;
	            subtitle4 = _subtitle4;
	            color1 = _color1;
	            color2 = _color2;
	            color3 = _color3;
	            color4 = _color4;
                room1 = _room1;
                room2 = _room2;
                room3 = _room3;
                room4 = _room4;
	        }
	        lastIndex ++;
	        slot = lastIndex;
	        slotID[lastIndex] = widgetId;
	        // A new slot starts on page 0, week A and today's day: DAY_OF_WEEK runs from Sunday 1
	        // to Saturday 6+1, so subtracting 1 gives Sunday 0 to Saturday 6.
	        pageIndex[lastIndex] = 0;
            weekIndex[lastIndex] = 0;
	        int addDay = Calendar.getInstance(Locale.getDefault()).get(Calendar.DAY_OF_WEEK) - 1;
			dayIndex[lastIndex] = addDay % 7;
	    }
	    return slot;
	}
	
	
	/**
	 * Must run before getLessons or resetPageAuto, because it sets timetableId, periods, step and periodTable.
	 */
	public void init() {
		// Loads the starting timetable's settings. With periods 1 to 8, periods is 8 and step 1,
		// or 16 and step 0.5 with half periods.
		TimetableDatabase db = TimetableDatabase.getInstance(context);
        timetableId = db.getStartingTimetableId();
        startPeriod = db.getFirstPeriod(timetableId);
        endPeriod = db.getLastPeriod(timetableId);
        numWeeks = db.getNumWeeks(timetableId);
        if (db.getUseHalfPeriods(timetableId) == 1) {
            useHalfPeriods = true;
        } else {
            useHalfPeriods = false;
        }
        if (useHalfPeriods) {
            step = .5f;
            periods = (endPeriod-startPeriod+1)*2;
        } else {
            step = 1f;
            periods = endPeriod-startPeriod+1;
        }
	    // periodTable is built once and then re-ranged, so times loaded by getClassHour land in
	    // the same table.
	    if (periodTable == null) {
	        periodTable = new PeriodTable(context, startPeriod, endPeriod, useHalfPeriods);
	    } else {
	        periodTable.setRange(startPeriod, endPeriod, useHalfPeriods);
	    }
		getClassHour();
		String lang = context.getResources().getConfiguration().locale.getLanguage();
		if (lang.equals("zh")) {is_chinese = true;}
		else is_chinese = false;
	}
	
	
	/**
	 * Walks every step from startPeriod, querying the lesson id and room of each period. A run of
	 * the same lesson in the same room becomes one cell: lesson 7 in room "R1" at periods 1, 2 and
	 * 3 gives one cell with startLabel "1" and endLabel "3".
	 */
	public void getLessons(int weekNo, int day) {
		TimetableDatabase database = TimetableDatabase.getInstance(context);
		ArrayList list;
        int week;
		if (weekNo == 0) {
            list = lessonsWeekA;
            week = 0;
        } else {
            list = lessonsWeekB;
            week = 1;
        }
        list.clear();
		float period = startPeriod;
		int previousId = -1;
		String previousRoom = "";
		for (int i=0; i<periods; i++) {
			int lessonId = database.queryInt("SELECT lessonId FROM classes WHERE week=? AND period=? AND day=?", 
						new String[] {""+week, ""+period, ""+day});
			String room = database.queryString("SELECT room FROM classes WHERE week=? AND period=? AND day=?",
						new String[] {""+week, ""+period, ""+day});		
			if (previousId > 0 && lessonId == previousId && room.equals(previousRoom)) {  // Continue to extend already 'full' cell.
				LessonCell cell = (LessonCell)list.get(list.size()-1);
				cell.endPeriod = period;
				// Whole periods print as integers ("3"), half periods with one decimal ("3.5").
				if (period == (int) period) cell.endLabel = String.format("%d", (int) period);
				else cell.endLabel = String.format("%.1f", period);
			} else if (lessonId > 0) { // Generate a new cell
				LessonCell cell = new LessonCell(this);
				cell.lessonID = lessonId;
				cell.name = database.queryString("SELECT name FROM lesson WHERE id=?", new String[] {""+lessonId});
				cell.color = database.queryString("SELECT color FROM lesson WHERE id=?", new String[] {""+lessonId});
				cell.room = room;
				cell.startPeriod = period;
				cell.endPeriod = -1;
				if (period == (int) period) cell.startLabel = String.format("%d", (int) period);
				else cell.startLabel = String.format("%.1f", period);
				cell.endLabel = "";
				list.add(cell);
				previousId = lessonId;
			} else if (previousId > 0 && lessonId == -1) { // Reset temp variables
				previousId = -1;
				room = "";
			} else {
				room = previousRoom;
			}
			previousRoom = room;
			period = period + step;
		}
	}
	
	
	/**
	 * A one-week timetable is forced onto week A. Both weeks are loaded but only the list for
	 * weekIndex is paged. Nine cells give maxPage (9 - 1) / 4 = 2, so pages 0 and 1 hold four
	 * entries and page 2 holds one.
	 */
	public void resetPageAuto(int slot) {
        if (numWeeks == 1) {
            weekIndex[slot] = 0;
        }
		getLessons(0, dayIndex[slot]);
		getLessons(1, dayIndex[slot]);
        ArrayList list;
        if (weekIndex[slot] == 0) {
            list = lessonsWeekA;
        } else {
            list = lessonsWeekB;
        }
        if (list.size() == 0) maxPage = 0;
        else maxPage = (list.size() - 1) / 4;
        // A page left over from a longer day falls back to the first page.
        if (pageIndex[slot] > maxPage) pageIndex[slot] = 0;
        // Entries i to l are the four cells of the current page; positions past the list end are
        // blanked with empty strings and the default color.
        int i = pageIndex[slot]*4;
        int j = i + 1;
        int k = i + 2;
        int l = i + 3;
        if (i < list.size()) {
            LessonCell cell = (LessonCell)(list.get(i));
            title1[slot] = combineTitle(cell);
            subtitle1[slot] = cell.name;
            color1[slot] = ColorPalette.getColor(cell.color);
            room1[slot] = cell.room;
        } else {
            title1[slot] = "";
            subtitle1[slot] = "";
            color1[slot] = ColorPalette.defaultColor;
            room1[slot] = "";
        }
        if (j < list.size()) {
            LessonCell cell = (LessonCell)(list.get(j));
            title2[slot] = combineTitle(cell);
            subtitle2[slot] = cell.name;
            color2[slot] = ColorPalette.getColor(cell.color);
            room2[slot] = cell.room;
        } else {
            title2[slot] = "";
            subtitle2[slot] = "";
            color2[slot] = ColorPalette.defaultColor;
            room2[slot] = "";
        }
        if (k < list.size()) {
            LessonCell cell = (LessonCell)(list.get(k));
            title3[slot] = combineTitle(cell);
            subtitle3[slot] = cell.name;
            color3[slot] = ColorPalette.getColor(cell.color);
            room3[slot] = cell.room;
        } else {
            title3[slot] = "";
            subtitle3[slot] = "";
            color3[slot] = ColorPalette.defaultColor;
            room3[slot] = "";
        }
        if (l < list.size()) {
            LessonCell cell = (LessonCell)(list.get(l));
            title4[slot] = combineTitle(cell);
            subtitle4[slot] = cell.name;
            color4[slot] = ColorPalette.getColor(cell.color);
            room4[slot] = cell.room;
        } else {
            title4[slot] = "";
            subtitle4[slot] = "";
            color4[slot] = ColorPalette.defaultColor;
            room4[slot] = "";
        }
	}
	
	
	/**
	 * For one-week timetables only the day is reset to today. Otherwise a slot already on today
	 * switches between weeks A and B, and a slot on another day moves to today with its week
	 * unchanged.
	 */
	public void recovery(int slot){
	    if (numWeeks == 1) {
            resetDay(slot);
            return;
        }
		int day = (Calendar.getInstance(Locale.getDefault()).get(Calendar.DAY_OF_WEEK) - 1) % 7;
		if(dayIndex[slot] == day) {
			if(weekIndex[slot] == 0) {
				weekIndex[slot] = 1;
			}
			else {
				weekIndex[slot] = 0;
			}
		} else {
			dayIndex[slot] = day;
		}
	}
	
	
	public void earlierPage(int slot) {
		if (pageIndex[slot] < maxPage) {
			pageIndex[slot] ++;
		}
	}
	public void laterPage(int slot) {
		if (pageIndex[slot] > 0) pageIndex[slot] --;
	}
	
	
	/**
	 * A negative slot resets every registered slot from 0 to lastIndex to today.
	 */
	public void resetDay(int slot) {
		if (slot < 0) {
		    for (int i=0; i<(lastIndex+1); i++) {
    			int day = (Calendar.getInstance(Locale.getDefault()).get(Calendar.DAY_OF_WEEK) - 1) % 7;
    			dayIndex[i] = day;
		    }
		} else {
		    int day = (Calendar.getInstance(Locale.getDefault()).get(Calendar.DAY_OF_WEEK) - 1) % 7;
			dayIndex[slot] = day;
		}
	}
	/**
	 * Days wrap around 0 to 6, so Sunday (0) goes back to Saturday (6) and nextDay from 6 returns
	 * to 0.
	 */
	public void previousDay(int slot) {
		if (dayIndex[slot] > 0) {
			dayIndex[slot] --;
		} else {
			dayIndex[slot] = 6;
		}
	}
	public void nextDay(int slot) {
		if (dayIndex[slot] < 6) {
			dayIndex[slot] ++;
		} else {
			dayIndex[slot] = 0;
		}
	}
	
	
	/**
	 * Adding 1 converts the 0-based day back to Calendar.DAY_OF_WEEK; "EEEE" gives the full
	 * weekday name, followed by A or B only when the timetable has more than one week.
	 */
	public String getDayLabel(int slot) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_WEEK, dayIndex[slot] + 1);
		String label = DateFormat.format("EEEE", cal).toString();
		if (numWeeks == 1);
		else if (weekIndex[slot] == 0) label = label + "     " + "A";
		else label = label + "     " + "B";
		return label;
	}
	/**
	 * Today's day is shown in rose, other days in white.
	 */
	public int getDayColor(int slot) {
		int day = (Calendar.getInstance(Locale.getDefault()).get(Calendar.DAY_OF_WEEK) - 1) % 7;
		if (dayIndex[slot] == day) return ColorPalette.rose; 
		else return ColorPalette.white;
	}
	
	
	
	/**
	 * These getters return the values set by the last resetPageAuto for that slot; a slot never
	 * filled returns null for text and 0 for colors.
	 */
	public String getTitle1(int slot) {
		return title1[slot];
	}
	public String getTitle2(int slot) {
		return title2[slot];
	}
	public String getTitle3(int slot) {
		return title3[slot];
	}
	public String getTitle4(int slot) {
		return title4[slot];
	}
	public String getSubtitle1(int slot) {
		return subtitle1[slot];
	}
	public String getSubtitle2(int slot) {
		return subtitle2[slot];
	}
	public String getSubtitle3(int slot) {
		return subtitle3[slot];
	}
	public String getSubtitle4(int slot) {
		return subtitle4[slot];
	}
	public int getColor1(int slot) {
		return color1[slot];
	}
	public int getColor2(int slot) {
		return color2[slot];
	}
	public int getColor3(int slot) {
		return color3[slot];
	}
	public int getColor4(int slot) {
		return color4[slot];
	}
    public String getRoom1(int slot) {
        return room1[slot];
    }
    public String getRoom2(int slot) {
        return room2[slot];
    }
    public String getRoom3(int slot) {
        return room3[slot];
    }
    public String getRoom4(int slot) {
        return room4[slot];
    }
}
