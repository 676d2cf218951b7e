/*
 * Drives the settings screens the way a user does, then checks both the stored values and the
 * rebuilt main screen. openSettings launches MainActivity and opens Settings from the More menu.
 * open clicks a settings button and builds the activity that click started; pick, type and back
 * drive that sub-screen, and leave closes Settings. The reading helpers query the class hours in
 * the database and collect the cells of week 1's grid to list its distinct days or periods. They
 * also draw a view onto a shadow canvas to see which texts it paints and at what size. Every
 * stored value is read for the starting timetable fetched in setUp.
 */
package com.torririx.handytimetable.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.TestSupport;
import com.torririx.handytimetable.database.TimetableDatabase;
import com.torririx.handytimetable.ui.MainActivity;
import com.torririx.handytimetable.ui.TimetableCellView;
import com.torririx.handytimetable.ui.TimetableController;
import com.torririx.handytimetable.ui.colorList.ColorPalette;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each job drives MainActivity's More menu → Settings → a sub-screen, then reads the database and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Set by openSettings, so it stays null until a test opens the settings.
	 */
	private MainActivity main;
	private TimetableDatabase db;
	/**
	 * The starting timetable's id; every database read in this class goes through it.
	 */
	private int tId;

	@Before
	public void setUp() throws Exception {
		// Runs before getInstance, so the database fetched below is not one left over from an
		// earlier test.
		TestSupport.resetSingletons();
		db = TimetableDatabase.getInstance(RuntimeEnvironment.getApplication());
		tId = db.getStartingTimetableId();
	}

	@Test
	public void weekDaysAreStoredAndBecomeTheGridColumns() {
		SettingsActivity settings = openSettings();
		Activity week = open(settings, R.id.btn_settings_week);
		pick(week, R.id.btn_first_day, 1); // the list starts after the last day (Fri): Sat, Sun, ...
		pick(week, R.id.btn_last_day, 3); // the list starts at the first day: Sun, Mon, Tue, Wed
		assertEquals(name(3), text(week, R.id.text_view_last_day));
		back(week);
		leave(settings);

		// Sun is day 0 and Wed is day 3, so the grid gets exactly four columns, 0 through 3.
		assertEquals(0, db.getFirstDay(tId));
		assertEquals(3, db.getLastDay(tId));
		assertEquals(Arrays.asList(0, 1, 2, 3), distinct(true));
	}

	@Test
	public void periodsAreStoredAndBecomeTheGridRows() {
		SettingsActivity settings = openSettings();
		Activity periods = open(settings, R.id.btn_settings_periods);
		// The first-period list starts at 0, so item 2 is period 2; the last-period list starts at
		// the chosen first period, so item 4 is 2 + 4 = 6.
		pick(periods, R.id.btn_first_period, 2);
		pick(periods, R.id.btn_last_period, 4);
		assertEquals("6", text(periods, R.id.text_view_last_period));
		back(periods);
		leave(settings);

		assertEquals(2, db.getFirstPeriod(tId));
		assertEquals(6, db.getLastPeriod(tId));
		// The cells report periods as Float, so the expected list uses float literals; Integer
		// values would not be equal to them.
		assertEquals(Arrays.asList(2f, 3f, 4f, 5f, 6f), distinct(false));
	}

	@Test
	public void classHoursAreStoredShownAndReset() {
		SettingsActivity settings = openSettings();
		Activity hours = open(settings, R.id.btn_settings_classhours);
		// Row 0 is period 1 here, which storedHours prints as 1.0.
		type(hours, 0, "8", "30", "9", "20");
		back(hours);
		leave(settings);

		assertEquals(Arrays.asList("1.0 8:30-9:20"), storedHours());
		// The grid pads hours and minutes to two digits when drawing them, while storedHours
		// prints raw integers.
		assertTrue(drawnTexts(grid()).containsAll(Arrays.asList("08:30", "09:20")));

		settings = openSettingsAgain();
		hours = open(settings, R.id.btn_settings_classhours);
		assertEquals("30", ((EditText) row(hours, 0).findViewById(R.id.edit_text_begin_min)).getText().toString());
		// Reset is pressed before back, so the emptied rows are what gets saved.
		hours.findViewById(R.id.btn_reset_classhours).performClick();
		back(hours);
		leave(settings);

		assertEquals(0, storedHours().size());
		assertFalse(drawnTexts(grid()).contains("08:30"));
	}

	@Test
	public void largeTextSizeIsStoredAndUsedByTheGrid() {
		// The lesson gives the grid a cell with a subject, so lessonCell finds a view that draws
		// the name "Math".
		int lesson = (int) db.insertLesson("Math", "", "", "", ColorPalette.colorLabelAt(4), ColorPalette.fontColorLabelAt(4), tId);
		db.insertClass(0, 1, 1f, "", lesson);
		SettingsActivity settings = openSettings();
		Activity size = open(settings, R.id.btn_settings_text_size);
		size.findViewById(R.id.radio_larger).performClick();
		back(size);
		leave(settings);

		assertEquals(15, db.getTextSize(tId));
		// The delta of 0 demands that the drawn size equal the larger dimension exactly.
		assertEquals(main.getResources().getDimensionPixelSize(R.dimen.subject_name_font_size_larger),
				drawnTextSize(lessonCell(), "Math"), 0f);
	}

	@Test
	public void timetableNameIsStoredAndTitlesTheTimetable() {
		SettingsActivity settings = openSettings();
		Activity name = open(settings, R.id.btn_settings_name);
		((EditText) name.findViewById(R.id.edit_text_timetable_name)).setText("Spring term");
		back(name);
		leave(settings);

		assertEquals("Spring term", db.getTimetableName(tId));
		// saveTimetableImage titles the image with this.
		assertEquals("Spring term", TimetableController.getInstance().getTimetableTitle());
	}

	@Test
	public void twoWeeksAndHalfPeriodsReachTheMainScreen() {
		SettingsActivity settings = openSettings();
		// Both changes are made on the Settings screen itself, with no sub-screen opened.
		settings.findViewById(R.id.radio_two_weeks).performClick();
		settings.findViewById(R.id.check_box_half_periods).performClick();
		leave(settings);

		assertEquals(2, db.getNumWeeks(tId));
		assertEquals(1, db.getUseHalfPeriods(tId));
		// The pager holds one child per week.
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.horizontal_pager)).getChildCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.button_index_a).getVisibility());
		List<Object> periods = distinct(false);
		// Half periods put a row between whole ones, so the grid rows start 1, 1.5, 2 and number
		// 18.
		assertEquals(18, periods.size());
		assertEquals(Arrays.asList(1f, 1.5f, 2f), periods.subList(0, 3));
		assertTrue(drawnTexts(grid()).contains("1.5"));
	}

	@Test
	public void leavingSettingsUpdatesWidgetsAndRebuildsTheGrid() {
		SettingsActivity settings = openSettings();
		View oldCell = cells().get(0);
		// The back key, rather than the close button, must also finish Settings and do the same
		// work as leaving it.
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		assertTrue(settings.isFinishing());
		boolean sent = false;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Only this action counts; any other broadcasts are skipped.
			sent |= "com.torririx.handytimetable.widget.WIDGET_UPDATE".equals(i.getAction());
		}
		assertTrue(sent);
		// A different cell object at index 0 shows that the grid was rebuilt, not just redrawn.
		assertNotSame(oldCell, cells().get(0));
	}

	@Test
	public void partlyEmptyClassHourIsNotStored() {
		SettingsActivity settings = openSettings();
		Activity hours = open(settings, R.id.btn_settings_classhours);
		// Row 0 lacks its end minute; row 1 is complete and is stored as period 2.
		type(hours, 0, "8", "30", "9", "");
		type(hours, 1, "9", "30", "10", "20");
		back(hours);
		leave(settings);

		assertEquals(Arrays.asList("2.0 9:30-10:20"), storedHours());
		// The class hour table holds an empty begin label for the row that was dropped.
		assertEquals("", TimetableController.getInstance().getClassHourTable().getBeginLabel(0));
	}

	// --- rules the jobs rest on

	@Test
	public void dayPickersWrapAroundTheWeek() {
		SettingsActivity settings = openSettings();
		Activity week = open(settings, R.id.btn_settings_week);
		pick(week, R.id.btn_first_day, 6); // the list's last entry is the last day (Fri) itself
		assertEquals(Arrays.asList(name(5)), shownDays(week));
		week.findViewById(R.id.btn_last_day).performClick();
		// The last-day list now starts at Fri: Fri, Sat, Sun, Mon, ..., so item 2 is Sun and item
		// 3 is Mon.
		assertEquals(name(0), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[2].toString());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals(Arrays.asList(name(5), name(6), name(0), name(1)), shownDays(week));
		back(week);
		leave(settings);

		// The grid columns follow the wrapped order 5, 6, 0, 1 rather than numeric order.
		assertEquals(Arrays.asList(5, 6, 0, 1), distinct(true));
	}

	@Test
	public void periodPickerRangesBoundTheClassHourRows() {
		SettingsActivity settings = openSettings();
		Activity periods = open(settings, R.id.btn_settings_periods);
		periods.findViewById(R.id.btn_first_period).performClick();
		CharSequence[] firsts = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		assertEquals("0", firsts[0].toString());
		assertEquals("9", firsts[firsts.length - 1].toString()); // up to the last period
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		periods.findViewById(R.id.btn_last_period).performClick();
		CharSequence[] lasts = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		assertEquals(21, lasts.length); // the first period (0) up to 20
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(20);
		// Settings stays open, and the class-hours screen opened next already has rows for periods
		// 0 through 20.
		back(periods);

		Activity hours = open(settings, R.id.btn_settings_classhours);
		ViewGroup rows = (ViewGroup) hours.findViewById(R.id.layout_classhour_list);
		assertEquals(21, rows.getChildCount());
		assertEquals("Period 20", text(rows.getChildAt(20), R.id.text_view_period_name));
	}

	@Test
	public void halfPeriodClassHourIsStoredUnderItsOwnPeriod() {
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.check_box_half_periods).performClick();
		Activity hours = open(settings, R.id.btn_settings_classhours);
		// Half periods alone make 18 class-hour rows, and row 1 is the half period 1.5.
		assertEquals(18, ((ViewGroup) hours.findViewById(R.id.layout_classhour_list)).getChildCount());
		assertEquals("Period 1.5", text(row(hours, 1), R.id.text_view_period_name));
		type(hours, 1, "9", "0", "9", "45");
		back(hours);
		leave(settings);

		// A begin minute of 0 is stored and printed as 0, while the grid draws it as 09:00.
		assertEquals(Arrays.asList("1.5 9:0-9:45"), storedHours());
		assertTrue(drawnTexts(grid()).contains("09:00"));
	}

	@Test
	public void visitWithoutChangesKeepsWhatIsStored() {
		// Written straight to the database, bypassing the settings screens, as is the numWeeks of
		// 2 below.
		db.insertClassHour("", -10, 3f, 10, 0, 10, 50, tId);
		ContentValues twoWeeks = new ContentValues();
		twoWeeks.put("numWeeks", Integer.valueOf(2));
		db.updateTimetable(twoWeeks, tId);
		SettingsActivity settings = openSettings();
		// The screen loads the stored two-week choice.
		assertTrue(((RadioButton) settings.findViewById(R.id.radio_two_weeks)).isChecked());
		leave(settings);

		// Leaving Settings without edits must neither clear the class hour nor change the week
		// count.
		assertEquals(Arrays.asList("3.0 10:0-10:50"), storedHours());
		assertEquals(2, db.getNumWeeks(tId));
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.horizontal_pager)).getChildCount());
	}

	// --- driving the screens

	private SettingsActivity openSettings() {
		// The launcher intent is built by hand and aimed at MainActivity.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
		main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		return openSettingsAgain();
	}

	/**
	 * Reuses main, so a second visit goes through the same main screen whose grid the test reads.
	 */
	private SettingsActivity openSettingsAgain() {
		main.findViewById(R.id.button_more_menu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_settings).performClick();
		// The cast fails with a ClassCastException if the settings button started some other
		// activity.
		return (SettingsActivity) started(main);
	}

	private Activity open(Activity from, int buttonId) {
		from.findViewById(buttonId).performClick();
		return started(from);
	}

	/**
	 * The next started intent is read from the shadow of the activity that started it, then built
	 * and set up here; if nothing was started, next is null and the test fails with a
	 * NullPointerException.
	 */
	private Activity started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into a test failure.
			throw new AssertionError(e);
		}
	}

	private void pick(Activity screen, int buttonId, int item) {
		screen.findViewById(buttonId).performClick();
		// The click just opened this dialog, so the latest AlertDialog is the picker.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private void back(Activity screen) {
		screen.findViewById(R.id.btn_back_to_settings).performClick();
		// The sub-screen must finish on back; stored values are checked only after Settings is
		// closed as well.
		assertTrue(screen.isFinishing());
	}

	private void leave(SettingsActivity settings) {
		settings.findViewById(R.id.btn_close_settings).performClick();
	}

	private View row(Activity hours, int index) {
		return ((ViewGroup) hours.findViewById(R.id.layout_classhour_list)).getChildAt(index);
	}

	private void type(Activity hours, int index, String beginHour, String beginMin, String endHour, String endMin) {
		View row = row(hours, index);
		((EditText) row.findViewById(R.id.edit_text_begin_hour)).setText(beginHour);
		((EditText) row.findViewById(R.id.edit_text_begin_min)).setText(beginMin);
		((EditText) row.findViewById(R.id.edit_text_end_hour)).setText(endHour);
		((EditText) row.findViewById(R.id.edit_text_end_min)).setText(endMin);
	}

	// --- reading the database and the main screen

	private List<String> shownDays(Activity week) {
		int[] ids = {R.id.dayText0, R.id.dayText1, R.id.dayText2, R.id.dayText3, R.id.dayText4, R.id.dayText5, R.id.dayText6};
		List<String> days = new ArrayList<String>();
		for (int i = 0; i < ids.length; i++) {
			if (week.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
				days.add(text(week, ids[i]));
			}
		}
		return days;
	}

	private String text(Activity screen, int id) {
		// Searching from the content view finds the ids of the activity's own layout.
		return text(screen.findViewById(android.R.id.content), id);
	}

	private String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private String name(int day) {
		// Day names come from the controller, so the expectations use the same names the screens
		// show.
		return TimetableController.getInstance().getDayName(day);
	}

	private List<String> storedHours() {
		// The database is opened around the raw query and closed once the cursor is read.
		db.openDatabase();
		Cursor c = db.rawQuery("SELECT period, beginHour, beginMin, endHour, endMin FROM classhour WHERE timetableID=?",
				new String[] {"" + tId});
		List<String> hours = new ArrayList<String>();
		while (c.moveToNext()) {
			// The period prints as a float and the times as plain integers, so period 1 at 9:00
			// reads "1.0 9:0-...".
			hours.add(c.getFloat(0) + " " + c.getInt(1) + ":" + c.getInt(2) + "-" + c.getInt(3) + ":" + c.getInt(4));
		}
		c.close();
		db.closeDatabase();
		return hours;
	}

	private ViewGroup grid() {
		return (ViewGroup) main.findViewById(R.id.classes_view_week_1);
	}

	private List<TimetableCellView> cells() {
		List<TimetableCellView> cells = new ArrayList<TimetableCellView>();
		for (int i = 0; i < grid().getChildCount(); i++) {
			if (grid().getChildAt(i) instanceof TimetableCellView) {
				cells.add((TimetableCellView) grid().getChildAt(i));
			}
		}
		return cells;
	}

	/** The grid's distinct days (its columns) or periods (its rows), in order. */
	private List<Object> distinct(boolean days) {
		List<Object> values = new ArrayList<Object>();
		for (TimetableCellView cell : cells()) {
			// Days are boxed as Integer and periods as Float, so contains compares like with like;
			// values keep the order in which they first appear among the cells.
			Object value = days ? (Object) Integer.valueOf(cell.getDay()) : Float.valueOf(cell.getPeriod());
			if (!values.contains(value)) {
				values.add(value);
			}
		}
		return values;
	}

	private View lessonCell() {
		for (TimetableCellView cell : cells()) {
			// The first cell with a subject is taken as the lesson cell.
			if (cell.getSubject() != null) {
				return cell;
			}
		}
		throw new AssertionError("no lesson in the grid");
	}

	private ShadowCanvas drawn(View view) {
		// Draws onto a 100 by 100 bitmap; the shadow of the canvas keeps a history of the texts
		// drawn.
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return shadowOf(canvas);
	}

	private List<String> drawnTexts(View view) {
		ShadowCanvas shadow = drawn(view);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			// Keeps every drawn text in draw order, duplicates included.
			texts.add(shadow.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	private float drawnTextSize(View view, String text) {
		ShadowCanvas shadow = drawn(view);
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			if (text.equals(shadow.getDrawnTextEvent(i).text)) {
				// Returns the paint size of the first draw of that text.
				return shadow.getDrawnTextEvent(i).paint.getTextSize();
			}
		}
		throw new AssertionError(text + " not drawn");
	}
}
