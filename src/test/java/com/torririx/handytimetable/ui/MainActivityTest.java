/*
 * Drives MainActivity through its screen under Robolectric. Each test seeds lessons or timetable
 * settings, launches through MainScreen, and acts with clicks and taps on the activity, its
 * dialogs and grid cells. It then checks both the stored rows and what the grid, axis and info
 * panel draw. The static helpers below seed lessons before launch, and the grid is expected to
 * show them when the screen starts.
 */
package com.torririx.handytimetable.ui;

import static com.torririx.handytimetable.ui.MainScreen.cell;
import static com.torririx.handytimetable.ui.MainScreen.click;
import static com.torririx.handytimetable.ui.MainScreen.db;
import static com.torririx.handytimetable.ui.MainScreen.dialog;
import static com.torririx.handytimetable.ui.MainScreen.drawnTexts;
import static com.torririx.handytimetable.ui.MainScreen.launch;
import static com.torririx.handytimetable.ui.MainScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.TestSupport;
import com.torririx.handytimetable.classpop.ui.ThreadListActivity;
import com.torririx.handytimetable.ui.colorList.ColorPalette;
import com.torririx.handytimetable.ui.lessonList.LessonView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** The jobs of the main screen, each driven through the screen as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The id of the first week's grid, which cell and drawnTexts look up.
	 */
	static final int WEEK1 = R.id.classes_view_week_1;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
	}

	/**
	 * The lesson goes into the starting timetable with the palette colour at colorIndex and a
	 * professor named "Prof " plus the lesson name. It gets one class row in week 0 on the given
	 * day for each period passed; with no periods, it has no slots at all.
	 */
	static int lesson(String name, String room, int colorIndex, int day, float... periods) {
		int t = db().getStartingTimetableId();
		int id = (int) db().insertLesson(name, room, "", "", ColorPalette.colorLabelAt(colorIndex),
				ColorPalette.fontColorLabelAt(colorIndex), t);
		db().insertProfessor("Prof " + name, "", "", "", id);
		for (float p : periods)
			db().insertClass(0, day, p, room, id);
		return id;
	}

	static int count(String sql, String... args) {
		return db().queryInt(sql, args);
	}

	static void type(MainActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Types a room into the add-room dialog and presses its Add button. */
	static void addRoom(MainActivity a, String room) {
		click(a, R.id.button_add_room);
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.edit_text_content)).setText(room);
		click(d, R.id.dialog_horizontal_item_2);
	}

	static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The date is formatted in the default locale and time zone, which the date-change test moves.
	 */
	static String today(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}

	static int background(View v) {
		// The cast assumes the view's background is a plain ColorDrawable, as the grid cells set
		// it.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	@Test
	public void launcherOpensTheDefaultTimetableWithTodayMarked() {
		MainActivity a = launch();

		int t = db().getStartingTimetableId();
		assertEquals(a.getString(R.string.my_timetable), db().getTimetableName(t));
		String[] days = {"Mon", "Tue", "Wed", "Thu", "Fri"};
		String today = today("EEE");
		for (int i = 0; i < days.length; i++)
			if (days[i].equals(today))
				days[i] = "*" + today;
		// The test expects the label for today, and only that one, to come back with a leading
		// star when the highlight colour is passed. On a weekend no weekday label is starred.
		assertEquals(Arrays.asList(days),
				drawnTexts(a.findViewById(R.id.top_axis_view_week_1), ColorPalette.highlightColor));
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9"), drawnTexts(a.findViewById(WEEK1), 0));
		assertEquals(today("EEEE"), text(a, R.id.text_view_weekday));
		assertEquals(java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG).format(new Date()),
				text(a, R.id.text_view_date));
	}

	@Test
	public void addedSubjectIsStoredWithItsSlotsAndShown() {
		MainActivity a = launch();
		click(a, R.id.button_add_subject);
		// Two consecutive periods on Monday are picked. After the save, the first cell draws the
		// lesson and the second is invisible, so both slots show as one cell.
		tap(cell(a, WEEK1, 1, 1f));
		tap(cell(a, WEEK1, 1, 2f));
		type(a, R.id.button_subject_name, "Math");
		type(a, R.id.button_professor_name, "Kim");
		addRoom(a, "A101");
		click(a, R.id.button_top_menu_save);

		assertEquals(View.GONE, a.findViewById(R.id.subject_information_view).getVisibility());
		int id = db().queryInt("SELECT rowid FROM lesson WHERE name='Math'", null);
		assertEquals("Kim", db().queryString("SELECT name FROM professor WHERE lessonID=?", new String[] {"" + id}));
		// Both slots carry the room that was selected when the room was added.
		assertEquals(2, count("SELECT COUNT(*) FROM classes WHERE lessonID=? AND week=0 AND day=1 AND room='A101'", "" + id));
		assertEquals(Arrays.asList("Math", "A101"), drawnTexts(cell(a, WEEK1, 1, 1f), 0));
		assertEquals(View.INVISIBLE, cell(a, WEEK1, 1, 2f).getVisibility());
	}

	@Test
	public void editFromTheLessonListIsStoredAndCancelKeepsIt() {
		int id = lesson("Math", "A101", 0, 2, 3f);
		MainActivity a = launch();

		click(a, R.id.button_edit_subject);
		click(dialog(), 99);
		assertEquals("Math", text(a, R.id.button_subject_name));
		type(a, R.id.button_subject_name, "Physics");
		click(a, R.id.button_top_menu_save);
		assertEquals("Physics", db().queryString("SELECT name FROM lesson WHERE rowid=?", new String[] {"" + id}));
		assertEquals(1, count("SELECT COUNT(*) FROM classes WHERE lessonID=? AND day=2 AND period=3", "" + id));
		assertEquals(Arrays.asList("Physics", "A101"), drawnTexts(cell(a, WEEK1, 2, 3f), 0));

		click(a, R.id.button_edit_subject);
		click(dialog(), 99);
		type(a, R.id.button_subject_name, "Chemistry");
		// Cancelling returns the top bar to menu mode. The stored name and the drawn text stay
		// "Physics", not "Chemistry".
		click(a, R.id.button_top_menu_cancel);
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_top_bar_menu_mode).getVisibility());
		assertEquals("Physics", db().queryString("SELECT name FROM lesson WHERE rowid=?", new String[] {"" + id}));
		assertEquals(Arrays.asList("Physics", "A101"), drawnTexts(cell(a, WEEK1, 2, 3f), 0));
	}

	@Test
	public void lessonsAreDeletedOneByOneAndAllTogether() {
		lesson("Math", "A101", 0, 1, 1f);
		lesson("Art", "B2", 1, 3, 2f);
		MainActivity a = launch();

		click(a, R.id.button_edit_subject);
		Dialog list = dialog();
		click(list, R.id.button_delete_lesson);
		// The list is expected in the order the lessons were inserted, so child 0 is Math.
		LessonView row = (LessonView) ((ViewGroup) list.findViewById(R.id.list_view)).getChildAt(0);
		assertEquals("Math", row.getLesson().name);
		((ViewGroup) row).getChildAt(1).performClick();
		MainScreen.idle();
		click(dialog(), R.id.dialog_vertical_item_1);
		assertEquals(0, count("SELECT COUNT(*) FROM lesson WHERE name='Math'"));
		assertEquals(1, ((ViewGroup) list.findViewById(R.id.list_view)).getChildCount());
		// Only Math's cell is cleared; Art's cell still holds its lesson.
		assertNull(cell(a, WEEK1, 1, 1f).getSubject());
		assertEquals("Art", cell(a, WEEK1, 3, 2f).getSubject().name);

		// Delete-all is reached from the same delete mode and is confirmed through the same first
		// vertical item.
		click(list, R.id.button_delete_lesson);
		click(list, R.id.button_delete_all);
		click(dialog(), R.id.dialog_vertical_item_1);
		assertEquals(0, count("SELECT COUNT(*) FROM lesson"));
		assertNull(cell(a, WEEK1, 3, 2f).getSubject());
	}

	@Test
	public void roomsAreAddedSelectedAndRemoved() {
		MainActivity a = launch();
		click(a, R.id.button_add_subject);
		addRoom(a, "A");
		addRoom(a, "B");
		addRoom(a, "C");
		// The newest room is selected, and the add button hides once a third room exists.
		assertEquals("C", text(a, R.id.button_room3));
		assertTrue(a.findViewById(R.id.button_room3).isSelected());
		assertEquals(View.GONE, a.findViewById(R.id.button_add_room).getVisibility());

		// Room A is selected for period 1 and room B for period 2, and then B is removed. C moves
		// up into the second slot, and the period 2 class is stored with an empty room because its
		// room is gone.
		click(a, R.id.button_room1);
		assertTrue(a.findViewById(R.id.button_room1).isSelected());
		tap(cell(a, WEEK1, 4, 1f));
		click(a, R.id.button_room2);
		tap(cell(a, WEEK1, 4, 2f));
		click(a, R.id.button_remove_room);
		assertEquals("A", text(a, R.id.button_room1));
		assertEquals("C", text(a, R.id.button_room2));
		assertEquals(View.GONE, a.findViewById(R.id.button_room3).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.button_add_room).getVisibility());

		type(a, R.id.button_subject_name, "Lab");
		click(a, R.id.button_top_menu_save);
		assertEquals("A", db().queryString("SELECT room FROM classes WHERE day=4 AND period=1", null));
		assertEquals("", db().queryString("SELECT room FROM classes WHERE day=4 AND period=2", null));
		assertEquals("A", db().queryString("SELECT room1 FROM lesson", null));
		assertEquals("C", db().queryString("SELECT room2 FROM lesson", null));
	}

	@Test
	public void pickedColourIsStoredAndDrawn() {
		MainActivity a = launch();
		click(a, R.id.button_add_subject);
		tap(cell(a, WEEK1, 2, 1f));
		type(a, R.id.button_subject_name, "Music");
		a.findViewById(R.id.button_color).findViewById(R.id.button_change_color).performClick();
		MainScreen.idle();
		Dialog picker = dialog();
		ViewGroup swatches = (ViewGroup) picker.findViewById(R.id.color_button_base);
		// The picker is expected to show 18 swatches, and entry 5 is picked.
		assertEquals(18, swatches.getChildCount());
		swatches.getChildAt(5).findViewById(R.id.button_color).performClick();
		MainScreen.idle();
		assertTrue(!picker.isShowing());
		// The cell shows the new colour before saving. After saving, the same palette index
		// appears in the stored labels and in the drawn text colour.
		assertEquals(ColorPalette.getSubjectColor(5), background(cell(a, WEEK1, 2, 1f)));

		click(a, R.id.button_top_menu_save);
		assertEquals(ColorPalette.colorLabelAt(5), db().queryString("SELECT color FROM lesson", null));
		assertEquals(ColorPalette.fontColorLabelAt(5), db().queryString("SELECT fontColor FROM lesson", null));
		assertEquals(ColorPalette.getSubjectColor(5), background(cell(a, WEEK1, 2, 1f)));
		assertEquals(Arrays.asList("*Music"), drawnTexts(cell(a, WEEK1, 2, 1f), ColorPalette.getTextColor(5)));
	}

	@Test
	public void attendanceCountsGoUpAndDownAndAreStored() {
		int id = lesson("Math", "A101", 0, 1, 1f);
		MainActivity a = launch();
		tap(cell(a, WEEK1, 1, 1f));
		assertEquals(View.VISIBLE, a.findViewById(R.id.subject_information_view).getVisibility());
		assertEquals("Math", text(a, R.id.subject_name));
		assertEquals("Prof Math", text(a, R.id.professor_name));
		assertEquals("A101", text(a, R.id.room_name));

		click(a, R.id.button_absence_count);
		Dialog d = dialog();
		// The first "down" at zero leaves the count at zero. Then up, up and down give 1, which
		// would be 0 if the count could go negative. Lateness goes up twice to 2, and both values
		// are stored on close and shown on the panel.
		click(d, R.id.button_absence_down);
		click(d, R.id.button_absence_up);
		click(d, R.id.button_absence_up);
		click(d, R.id.button_absence_down);
		click(d, R.id.button_lateness_up);
		click(d, R.id.button_lateness_up);
		click(d, R.id.button_close);
		assertEquals(1, count("SELECT absenceCount FROM lesson WHERE rowid=?", "" + id));
		assertEquals(2, count("SELECT latenessCount FROM lesson WHERE rowid=?", "" + id));
		assertEquals("1", text(a, R.id.text_view_absence_count));
		assertEquals("2", text(a, R.id.text_view_lateness_count));

		click(a, R.id.button_close_subject_information_view);
		assertEquals(View.GONE, a.findViewById(R.id.subject_information_view).getVisibility());
	}

	@Test
	public void twoWeeksPageWithTheButtonsAndTheLastPageIsKept() {
		// With two weeks, the pager holds one page per week. Both grids must be the same height,
		// taller than 9 × 40 for the nine default periods.
		MainScreen.setTimetable("numWeeks", 2);
		ActivityController<MainActivity> first = MainScreen.start(MainScreen.launcherIntent());
		HTHorizontalPager pager = (HTHorizontalPager) first.get().findViewById(R.id.horizontal_pager);
		assertEquals(2, pager.getChildCount());
		assertEquals(0, pager.getCurrentScreen());
		int gridHeight = first.get().findViewById(WEEK1).getHeight();
		assertTrue(gridHeight > 9 * 40);
		assertEquals(gridHeight, first.get().findViewById(R.id.classes_view_week_2).getHeight());
		click(first.get(), R.id.button_index_a);
		assertEquals(1, pager.getCurrentScreen());
		first.pause().stop().destroy();

		// The relaunch must open on page 1, the page left when the first activity was destroyed.
		MainActivity a = launch();
		pager = (HTHorizontalPager) a.findViewById(R.id.horizontal_pager);
		assertEquals(1, pager.getCurrentScreen());
		click(a, R.id.button_index_b);
		assertEquals(0, pager.getCurrentScreen());
	}

	@Test
	public void dateChangeMovesTodayAndTheDateStrip() {
		// All seven days are shown, so both the old day and the new day appear in the strip.
		MainScreen.setTimetable("firstDay", 0);
		MainScreen.setTimetable("lastDay", 6);
		MainActivity a = launch();
		TimeZone zone = TimeZone.getDefault();
		try {
			String before = today("EEE");
			// GMT+14 and GMT-12 are 26 hours apart, so at least one of them gives a weekday
			// different from the one read before.
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+14"));
			if (today("EEE").equals(before))
				TimeZone.setDefault(TimeZone.getTimeZone("GMT-12"));
			// Until the broadcast arrives, the strip still marks the day from launch.
			assertTrue(drawnTexts(a.findViewById(R.id.top_axis_view_week_1), ColorPalette.highlightColor).contains("*" + before));

			a.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
			MainScreen.idle();
			assertTrue(drawnTexts(a.findViewById(R.id.top_axis_view_week_1), ColorPalette.highlightColor).contains("*" + today("EEE")));
			assertEquals(today("EEEE"), text(a, R.id.text_view_weekday));
		} finally {
			// Restores the zone so later tests see the default time zone again.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void shareSavesTheImageAndSendsIt() throws Exception {
		lesson("Math", "A101", 0, 1, 1f);
		MainActivity a = launch();
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpg");
		// This registers a receiver for image sharing so the package manager can resolve the send
		// intent.
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(send, new android.content.pm.ResolveInfo());

		click(a, R.id.button_more_menu);
		click(dialog(), R.id.button_share);
		// The first share item saves the image and shows the save message. The second sends it
		// through a chooser, with a stream under the MediaStore images URI.
		click(dialog(), R.id.dialog_vertical_item_1);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(a.getString(R.string.save_image_message)));

		click(a, R.id.button_more_menu);
		click(dialog(), R.id.button_share);
		click(dialog(), R.id.dialog_vertical_item_2);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpg", sent.getType());
		Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(image.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(a.getContentResolver()).getInsertStatements();
		// Each share action inserts one image, so the two runs give two inserts, both stored as
		// image/jpeg.
		assertEquals(2, inserts.size());
		for (ShadowContentResolver.InsertStatement insert : inserts)
			assertEquals("image/jpeg", insert.getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
	}

	@Test
	public void exportWritesTheFileAndOffersIt() throws Exception {
		lesson("Math", "A101", 0, 1, 1f);
		MainActivity a = launch();
		Intent send = new Intent(Intent.ACTION_SEND).setType("application/handytimetable");
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(send, new android.content.pm.ResolveInfo());

		click(a, R.id.button_more_menu);
		click(dialog(), R.id.button_export);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("application/handytimetable", sent.getType());
		File file = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(file.getName().endsWith(".htable"));
		assertTrue(file.length() > 0);
		// The offered file must be a full export: importing it returns 10, the same code as a
		// successful import in the database tests.
		assertEquals(10, db().importTimetable(file.getPath()));
	}

	@Test
	public void viewedTimetableFileIsImported() throws Exception {
		lesson("Physics", "R1", 2, 3, 4f);
		// A file manager's path: Android's path pattern ".*\\.htable" stops at the first dot
		File file = new File(Environment.getExternalStorageDirectory(), "shared.htable");
		copy(new File(db().exportDatabase()), file);
		// After the export, the only lesson is deleted, so Physics can come back only through the
		// import.
		db().deleteLesson(db().queryInt("SELECT rowid FROM lesson", null));
		int before = db().getStartingTimetableId();

		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		MainActivity a = MainScreen.start(view).get();
		// The grid is still empty when the activity starts. The import waits for the confirming
		// second horizontal item of the dialog.
		assertNull(cell(a, WEEK1, 3, 4f).getSubject());
		Dialog d = dialog();
		assertEquals(a.getString(R.string.import_message), ((TextView) d.findViewById(R.id.text_view_message)).getText().toString());
		click(d, R.id.dialog_horizontal_item_2);
		// The import makes a new starting timetable, and the grid is redrawn from it.
		assertNotEquals(before, db().getStartingTimetableId());
		assertEquals(Arrays.asList("Physics", "R1"), drawnTexts(cell(a, WEEK1, 3, 4f), 0));
	}

	static void copy(File from, File to) throws Exception {
		FileInputStream in = new FileInputStream(from);
		FileOutputStream out = new FileOutputStream(to);
		byte[] b = new byte[4096];
		// Only the n bytes read are written, and read returns -1 at the end, which ends the loop.
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		in.close();
		out.close();
	}

	@Test
	public void classpopButtonShowsInKoreaAndJapanAndOpensTheBoard() {
		MainActivity a = launch();
		assertEquals(View.GONE, a.findViewById(R.id.button_classpop).getVisibility());

		// The button is hidden under the default qualifiers and shown under Korean-language Korea
		// qualifiers, where a click starts ThreadListActivity.
		RuntimeEnvironment.setQualifiers("ko-rKR");
		a = launch();
		assertEquals(View.VISIBLE, a.findViewById(R.id.button_classpop).getVisibility());
		click(a, R.id.button_classpop);
		assertEquals(ThreadListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The "openClasspop" extra on the launcher intent starts the board as soon as the activity
		// launches.
		a = MainScreen.start(MainScreen.launcherIntent().putExtra("openClasspop", true)).get();
		assertEquals(ThreadListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyNameIsRefusedAndTheFormStays() {
		MainActivity a = launch();
		click(a, R.id.button_add_subject);
		tap(cell(a, WEEK1, 1, 1f));
		click(a, R.id.button_top_menu_save);

		// Saving with an empty name shows the refusal message. The form stays in title mode with
		// the name field visible, and the picked cell still reports state 1.
		assertEquals(a.getString(R.string.subject_name_empty_message),
				((TextView) dialog().findViewById(R.id.text_view_message)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_top_bar_title_mode).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.button_subject_name).getVisibility());
		assertEquals(1, cell(a, WEEK1, 1, 1f).getState());
		// Nothing is written: no lesson row and no class row for the picked slot.
		assertEquals(0, count("SELECT COUNT(*) FROM lesson"));
		assertEquals(0, count("SELECT COUNT(*) FROM classes"));
	}
}
