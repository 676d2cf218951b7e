/*
 * Exercises the main screen's rules by driving it as a user would, through the MainScreen helpers
 * and the shared helpers of MainActivityTest. The rules covered are room limits, moving a lesson's
 * slots during an edit, colour labels outside the palette, half-period blocks, the back key,
 * confirmed deletion, sharing two weeks, scroll syncing and importing files from content URIs.
 * Each test starts from singletons reset in setUp and seeds the database or the starting timetable
 * before launching. It then taps cells, buttons and dialogs, and checks both the views and rows
 * counted from the database. Files is a content provider that only the import test registers, and
 * view builds the ACTION_VIEW intent that reaches it.
 */
package com.torririx.handytimetable.ui;

import static com.torririx.handytimetable.ui.MainActivityTest.addRoom;
import static com.torririx.handytimetable.ui.MainActivityTest.background;
import static com.torririx.handytimetable.ui.MainActivityTest.count;
import static com.torririx.handytimetable.ui.MainActivityTest.lesson;
import static com.torririx.handytimetable.ui.MainActivityTest.text;
import static com.torririx.handytimetable.ui.MainActivityTest.type;
import static com.torririx.handytimetable.ui.MainScreen.cell;
import static com.torririx.handytimetable.ui.MainScreen.click;
import static com.torririx.handytimetable.ui.MainScreen.db;
import static com.torririx.handytimetable.ui.MainScreen.dialog;
import static com.torririx.handytimetable.ui.MainScreen.drawnTexts;
import static com.torririx.handytimetable.ui.MainScreen.launch;
import static com.torririx.handytimetable.ui.MainScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.TestSupport;
import com.torririx.handytimetable.ui.colorList.ColorPalette;
import com.torririx.handytimetable.ui.lessonList.LessonView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Rules and error paths the main screen's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenRulesTest {
	/**
	 * View ids of the first and second week grids, passed to cell to choose which grid a cell is
	 * looked up in; the second grid only exists in tests that set numWeeks to 2.
	 */
	static final int WEEK1 = R.id.classes_view_week_1;
	static final int WEEK2 = R.id.classes_view_week_2;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each launch starts from reset singletons rather than what the
		// previous test left behind.
		TestSupport.resetSingletons();
	}

	/**
	 * Reads a notice dialog's text through its message view; a dialog without that view makes this
	 * throw a NullPointerException.
	 */
	static String message(Dialog d) {
		return ((TextView) d.findViewById(R.id.text_view_message)).getText().toString();
	}

	@Test
	public void roomsAreAddedOnlyByTheAddButtonOnlyOnceAndAtMostThree() {
		MainActivity a = launch();
		click(a, R.id.button_add_subject);
		click(a, R.id.button_add_room);
		Dialog d = dialog();
		((TextView) d.findViewById(R.id.edit_text_content)).setText("A");
		// Confirming the room dialog by its first horizontal button does not add the room, so the
		// first room button stays gone; only addRoom adds one.
		click(d, R.id.dialog_horizontal_item_1);
		assertEquals(View.GONE, a.findViewById(R.id.button_room1).getVisibility());

		addRoom(a, "A");
		// The second A is refused with the same-room notice, and the second room slot stays
		// hidden.
		addRoom(a, "A");
		assertEquals(a.getString(R.string.same_room_message), message(dialog()));
		assertEquals(View.GONE, a.findViewById(R.id.button_room2).getVisibility());

		addRoom(a, "B");
		addRoom(a, "C");
		// A fourth room sent straight to the controller is dropped: only three buttons exist and
		// they still read A, B, C.
		TimetableController.getInstance().addRoom("D");
		assertEquals(Arrays.asList("A", "B", "C"), Arrays.asList(text(a, R.id.button_room1),
				text(a, R.id.button_room2), text(a, R.id.button_room3)));
		// C, the last room that was shown, stays the selected one.
		assertTrue(a.findViewById(R.id.button_room3).isSelected());
	}

	@Test
	public void editingMovesTheLessonsSlotsButNotIntoOtherLessons() {
		// Two weeks so the second grid exists for the move below.
		MainScreen.setTimetable("numWeeks", 2);
		int id = lesson("Math", "A101", 0, 1, 1f, 2f);
		lesson("Art", "B2", 1, 1, 3f);
		MainActivity a = launch();

		click(a, R.id.button_edit_subject);
		click(dialog(), 99);
		// While Math is being edited, the cell Art holds is drawn in the unavailable colour.
		assertEquals(ColorPalette.unavailableCellColor, background(cell(a, WEEK1, 1, 3f)));
		// Tapping Art's cell leaves it with Art, tapping Math's period-2 cell clears it, and
		// tapping day 5, period 1 of the second grid adds Math there.
		tap(cell(a, WEEK1, 1, 3f));
		tap(cell(a, WEEK1, 1, 2f));
		tap(cell(a, WEEK2, 5, 1f));
		click(a, R.id.button_top_menu_save);

		assertEquals(2, count("SELECT COUNT(*) FROM classes WHERE lessonID=?", "" + id));
		// The slot tapped in the second grid is stored with week=1, so the classes table counts
		// grid weeks from 0; Math keeps two rows, its period-1 slot plus the new one.
		assertEquals(1, count("SELECT COUNT(*) FROM classes WHERE lessonID=? AND week=1 AND day=5 AND period=1", "" + id));
		assertNull(cell(a, WEEK1, 1, 2f).getSubject());
		assertEquals("Art", cell(a, WEEK1, 1, 3f).getSubject().name);
		assertEquals("Math", cell(a, WEEK2, 5, 1f).getSubject().name);
	}

	@Test
	public void colourOutsideThePaletteIsKeptThroughAnEdit() {
		int custom = 0xFF123456;
		// Brought up to date before lessons are inserted directly, as no activity has launched
		// yet.
		db().upgradeIfNeeded(MainScreen.context());
		int t = db().getStartingTimetableId();
		// Both the background and font labels come from colours that are not in the palette.
		int id = (int) db().insertLesson("Own", "", "", "", ColorPalette.getColorLabel(custom),
				ColorPalette.getColorLabel(0xFF654321), t);
		db().insertClass(0, 2, 2f, "", id);
		MainActivity a = launch();

		click(a, R.id.button_edit_subject);
		click(dialog(), 99);
		// Only the name changes, so the colours must pass through the edit untouched.
		type(a, R.id.button_subject_name, "Own 2");
		click(a, R.id.button_top_menu_save);
		// Both labels are stored back unchanged, and the cell is still drawn in the custom colour.
		assertEquals(ColorPalette.getColorLabel(custom), db().queryString("SELECT color FROM lesson", null));
		assertEquals(ColorPalette.getColorLabel(0xFF654321), db().queryString("SELECT fontColor FROM lesson", null));
		assertEquals(custom, background(cell(a, WEEK1, 2, 2f)));
	}

	@Test
	public void halfPeriodsOfOneRoomMergeIntoOneBlock() {
		// With half periods on and lastPeriod 2, the grid's labels run 1, 1.5, 2, 2.5, so each
		// period gets a half step after it.
		MainScreen.setTimetable("useHalfPeriods", 1);
		MainScreen.setTimetable("lastPeriod", 2);
		MainActivity a = launch();
		// A mark colour of 0 only stars text drawn fully transparent, and none is, so the plain
		// labels are compared.
		assertEquals(Arrays.asList("1", "1.5", "2", "2.5"), drawnTexts(a.findViewById(WEEK1), 0));
		click(a, R.id.button_add_subject);
		addRoom(a, "Lab");
		// Both halves of period 1 on day 3 are taken in the same room, Lab.
		tap(cell(a, WEEK1, 3, 1f));
		tap(cell(a, WEEK1, 3, 1.5f));
		type(a, R.id.button_subject_name, "Bio");
		click(a, R.id.button_top_menu_save);

		// Only one class row is stored for the 1.5 half in Lab.
		assertEquals(1, count("SELECT COUNT(*) FROM classes WHERE period=1.5 AND room='Lab'"));
		// The two halves merge on screen: the cell at 1 spans two blocks and the cell at 1.5 has
		// none of its own.
		assertEquals(2, cell(a, WEEK1, 3, 1f).getNumBlocks());
		assertEquals(0, cell(a, WEEK1, 3, 1.5f).getNumBlocks());
	}

	@Test
	public void backCancelsAddingAndOtherwiseClosesTheScreen() {
		MainActivity a = launch();
		click(a, R.id.button_add_subject);
		tap(cell(a, WEEK1, 1, 1f));
		type(a, R.id.button_subject_name, "Math");
		// The first back press discards the unsaved lesson: the menu bar returns, the tapped cell
		// goes back to state 0 and no lesson row exists, while the activity stays open.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_top_bar_menu_mode).getVisibility());
		assertEquals(0, cell(a, WEEK1, 1, 1f).getState());
		assertEquals(0, count("SELECT COUNT(*) FROM lesson"));
		assertFalse(a.isFinishing());

		// With nothing being added, back finishes the activity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void keysOtherThanBackGoToTheDefaultHandling() {
		MainActivity a = launch();
		// A false return shows the screen did not consume the key.
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void emptyCellInEditClearsItsRoom() {
		TimetableCellView c = new TimetableCellView(launch());
		// A lone cell outside any grid needs layout params; clearing room A on it during an edit
		// leaves an empty selected room.
		c.setLayoutParams(new FrameLayout.LayoutParams(10, 10));
		c.beginEdit();
		c.clearSelectedRoom("A");
		assertEquals("", c.getSelectedRoom());
	}

	@Test
	public void deleteModeDeletesOnlyOnConfirmation() {
		lesson("Math", "A101", 0, 1, 1f);
		MainActivity a = launch();
		click(a, R.id.button_edit_subject);
		Dialog list = dialog();
		click(list, R.id.button_delete_lesson);
		LessonView row = (LessonView) ((ViewGroup) list.findViewById(R.id.list_view)).getChildAt(0);
		// In delete mode, clicking the list's view with id 99 does not close the list.
		click(list, 99);
		assertTrue(list.isShowing());
		((ViewGroup) row).getChildAt(1).performClick();
		MainScreen.idle();
		click(dialog(), R.id.dialog_vertical_item_2);
		click(list, R.id.button_delete_lesson);
		// Delete-all is declined the same way, so the lesson count stays 1.
		click(list, R.id.button_delete_all);
		click(dialog(), R.id.dialog_vertical_item_2);
		assertEquals(1, count("SELECT COUNT(*) FROM lesson"));
		// After the declined delete-all, the delete-all button is invisible and the lesson is
		// still drawn in its cell.
		assertEquals(View.INVISIBLE, list.findViewById(R.id.button_delete_all).getVisibility());
		assertEquals("Math", cell(a, WEEK1, 1, 1f).getSubject().name);
	}

	@Test
	public void twoWeeksShareOneImagePerWeekOrBothSideBySide() {
		MainScreen.setTimetable("numWeeks", 2);
		MainActivity a = launch();
		click(a, R.id.button_more_menu);
		click(dialog(), R.id.button_share);
		click(dialog(), R.id.dialog_vertical_item_1);
		// With two weeks, the first share option inserts two images into the content resolver, one
		// for each week.
		assertEquals(2, org.robolectric.Shadows.shadowOf(a.getContentResolver()).getInsertStatements().size());
	}

	@Test
	public void weeksScrollTogetherWhenTheFingerLifts() {
		MainScreen.setTimetable("numWeeks", 2);
		MainActivity a = launch();
		View week1 = a.findViewById(R.id.scroll_view_week_1);
		// Scrolling the first week alone leaves the second where it was.
		week1.scrollTo(0, 100);
		assertEquals(0, a.findViewById(R.id.scroll_view_week_2).getScrollY());
		// The second week follows to 100 only after the tap's up event.
		tap(week1);
		assertEquals(100, a.findViewById(R.id.scroll_view_week_2).getScrollY());
	}

	/** Serves the files of external storage under content://files.test/NAME with their display names. */
	public static class Files extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Returns one row whose display name is the URI's last path segment, so the import sees
		 * the file's own name.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.MediaColumns.DISPLAY_NAME});
			c.addRow(new Object[] {uri.getLastPathSegment()});
			return c;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Opens the external-storage file of that name read-only; a missing file throws
			// FileNotFoundException.
			return ParcelFileDescriptor.open(new File(Environment.getExternalStorageDirectory(), uri.getLastPathSegment()),
					ParcelFileDescriptor.MODE_READ_ONLY);
		}

		/**
		 * The remaining operations do nothing, because the import only queries and opens.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static MainActivity view(String name) {
		// as a mail app opens an attachment sent with the export's type
		Intent i = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://files.test/" + name),
				"application/handytimetable");
		// start fails the test unless the intent resolves to MainActivity, so this also checks
		// that the screen accepts this type.
		return MainScreen.start(i).get();
	}

	@Test
	public void contentUrisAreImportedByTheirDisplayNameAndFailuresShowTheirCode() throws Exception {
		// Registers Files under the authority used by view's URIs.
		Robolectric.setupContentProvider(Files.class, "files.test");
		File ext = Environment.getExternalStorageDirectory();
		lesson("Physics", "R1", 2, 3, 4f);
		// The same export is saved under two names that differ only in their extension.
		MainActivityTest.copy(new File(db().exportDatabase()), new File(ext, "week.htable"));
		MainActivityTest.copy(new File(db().exportDatabase()), new File(ext, "week.txt"));
		// A file with the right extension but content that is not a timetable.
		FileOutputStream junk = new FileOutputStream(new File(ext, "junk.htable"));
		junk.write("not a timetable".getBytes());
		junk.close();
		// Set after both exports, so the files hold a one-week timetable while the screen opens
		// with two.
		MainScreen.setTimetable("numWeeks", 2);

		MainActivity a = view("week.txt");
		// The wrong extension is refused with code -1 before any confirmation is asked for.
		assertEquals(a.getString(R.string.error_message_wrong_file) + " (-1)", message(dialog()));

		a = view("junk.htable");
		// The junk file passes the name check, and confirming the import fails on its data with
		// code 12.
		click(dialog(), R.id.dialog_horizontal_item_2);
		assertEquals(a.getString(R.string.error_message_wrong_data) + " (12)", message(dialog()));

		a = view("week.htable");
		// The real export leaves two pages until the import is confirmed and one page after it;
		// the index button hides, and Physics appears twice, once existing and once imported.
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.horizontal_pager)).getChildCount());
		click(dialog(), R.id.dialog_horizontal_item_2);
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.horizontal_pager)).getChildCount());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.button_index_a).getVisibility());
		assertEquals(2, count("SELECT COUNT(*) FROM lesson WHERE name='Physics'"));
	}
}
