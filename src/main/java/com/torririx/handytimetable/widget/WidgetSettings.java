package com.torririx.handytimetable.widget;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.torririx.handytimetable.PeriodTable;
import com.torririx.handytimetable.database.TimetableDatabase;
import com.torririx.handytimetable.ui.TimetableController;

import java.text.DateFormatSymbols;
import java.util.HashMap;

/**
 * Settings and data of the full-week widgets and their list service. The week index is one for all
 * of them and is the main screen's app_settings.lastWeekIndex; the theme is app_settings.theme.
 * The data are those of the starting timetable.
 */
public class WidgetSettings {
	private static WidgetSettings instance;

	/** Each theme's colours: top bar, background, lines, text, and the theme's own colour. */
	private static final int[][] THEMES = {
		{0xFF212121, 0xFF2B2B2B, 0xFF484848, 0xFFEEEEEE, 0xFF1E88E5},
		{0xFFE0E0E0, 0xFFFFFFFF, 0xFFBDBDBD, 0xFF424242, 0xFFFB8C00},
	};

	private Context context;
	private int theme;
	private int weekIndex;
	private int weekCount = 1;
	private int startDay;
	private int dayCount = 1;
	private float[] periods = new float[0];
	private HashMap<String, String[]> lessons = new HashMap<String, String[]>();

	private WidgetSettings() {}

	public static WidgetSettings getInstance(Context context) {
		if (instance == null) {
			instance = new WidgetSettings();
			instance.context = context;
			instance.reload();
			instance.reloadData(context);
		}
		instance.context = context;
		return instance;
	}

	public void reload() {
		TimetableDatabase db = TimetableDatabase.getInstance(context);
		// This also makes the app_settings row on a first start.
		db.getStartingTimetableId();
		theme = db.queryInt("SELECT theme FROM app_settings", null);
		weekIndex = db.getLastWeekIndex();
	}

	/**
	 * Reads the days, the periods (halves when the timetable uses them) and every lesson of the
	 * timetable's classes, keyed by week, day and period.
	 */
	public void reloadData(Context context) {
		TimetableDatabase db = TimetableDatabase.getInstance(context);
		int id = db.getStartingTimetableId();
		weekCount = db.getNumWeeks(id);
		startDay = db.getFirstDay(id);
		// A range past Saturday wraps: first day 5 and last day 1 give 4 days.
		dayCount = TimetableController.getInstance().countDays(startDay, db.getLastDay(id));
		PeriodTable table = new PeriodTable(context, db.getFirstPeriod(id), db.getLastPeriod(id),
				db.getUseHalfPeriods(id) == 1);
		periods = new float[table.getCount()];
		for (int i = 0; i < periods.length; i++) {
			periods[i] = table.getPeriod(i);
		}
		lessons.clear();
		db.openDatabase();
		Cursor cursor = db.rawQuery("SELECT c.week, c.day, c.period, l.name, l.color, l.fontColor FROM classes c"
				+ " JOIN lesson l ON c.lessonID = l.id WHERE l.timetableID=?", new String[] {"" + id});
		while (cursor.moveToNext()) {
			lessons.put(cursor.getInt(0) + "/" + cursor.getInt(1) + "/" + cursor.getFloat(2),
					new String[] {cursor.getString(3), cursor.getString(4), cursor.getString(5)});
		}
		cursor.close();
		db.closeDatabase();
	}

	/** From the index the widget was drawn with, the next week, saved for the app and the widgets. */
	public void changeWeekIndex(int index) {
		weekIndex = (index + 1) % weekCount;
		TimetableDatabase.getInstance(context).setLastWeekIndex(weekIndex);
	}

	public void changeTheme(Context context) {
		theme = (theme + 1) % THEMES.length;
		TimetableDatabase.getInstance(context).setTheme(theme);
		context.sendBroadcast(new Intent("com.torririx.handytimetable.widget.widgetFullTimetable.THEME_UPDATE"));
	}

	public int getWeekIndex(int widgetId) {
		return weekIndex;
	}

	/** 0 is week A; a timetable of one week shows only A. */
	public int getWeekType(int weekIndex) {
		return weekIndex % weekCount;
	}

	public int getWeekCount() {
		return weekCount;
	}

	public int getDayCount() {
		return dayCount;
	}

	/** 0 is Sunday. */
	public int getStartDay() {
		return startDay;
	}

	public String getDayName(int i) {
		return DateFormatSymbols.getInstance().getShortWeekdays()[(startDay + i) % 7 + 1];
	}

	public float[] getPeriods() {
		return periods;
	}

	/** The name, colour and font colour of the lesson in that place, or null. */
	public String[] getLesson(int weekType, int day, float period) {
		return lessons.get(weekType + "/" + day + "/" + period);
	}

	/** The subject of the free board's newest thread, which the board and the widgets store. */
	public CharSequence getClasspopMessage() {
		return context.getSharedPreferences("WidgetInfo", Context.MODE_PRIVATE).getString("LatestThreadTitle", "");
	}

	public int getTopBarColor() {
		return THEMES[theme % THEMES.length][0];
	}

	public int getBackgroundColor() {
		return THEMES[theme % THEMES.length][1];
	}

	public int getLineColor() {
		return THEMES[theme % THEMES.length][2];
	}

	public int getDividerColor() {
		return getLineColor();
	}

	public int getTextColor() {
		return THEMES[theme % THEMES.length][3];
	}

	public int getThemeColor() {
		return THEMES[theme % THEMES.length][4];
	}
}
