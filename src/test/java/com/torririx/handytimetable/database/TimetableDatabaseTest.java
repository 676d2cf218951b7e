/*
 * Exercises the timetable database singleton under Robolectric. The tests cover the default
 * timetable built on first use, lesson and class rows, class hours read through the controller's
 * period table, export and re-import of .htable files, pruning to five timetables, refusal of
 * files without data, and the one-time upgrade. Each test gets the instance in setUp after the
 * singletons are reset, then writes rows and reads them back through the query helpers.
 */
package com.torririx.handytimetable.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.torririx.handytimetable.PeriodTable;
import com.torririx.handytimetable.TestSupport;
import com.torririx.handytimetable.ui.TimetableController;
import com.torririx.handytimetable.ui.colorList.ColorPalette;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TimetableDatabaseTest {
	private Context context;
	private TimetableDatabase db;

	@Before
	public void setUp() throws Exception {
		// This runs before getInstance, so db is taken after the reset rather than before it.
		TestSupport.resetSingletons();
		context = RuntimeEnvironment.getApplication();
		db = TimetableDatabase.getInstance(context);
	}

	@Test
	public void firstStartCreatesTheDefaultTimetable() {
		int id = db.getStartingTimetableId();
		// The second call must return the same id: the first call builds the default timetable,
		// and a repeat must not add another one.
		assertEquals(id, db.getStartingTimetableId());
		assertEquals("My Timetable", db.getTimetableName(id));
		assertEquals(1, db.getFirstDay(id));
		assertEquals(5, db.getLastDay(id));
		assertEquals(1, db.getFirstPeriod(id));
		assertEquals(9, db.getLastPeriod(id));
		assertEquals(1, db.getNumWeeks(id));
	}

	@Test
	public void lessonWithItsSlotsReadsBack() {
		int tId = db.getStartingTimetableId();
		int lessonId = (int) db.insertLesson("Math", "A101", "B2", "", ColorPalette.colorLabelAt(4),
				ColorPalette.fontColorLabelAt(4), tId);
		// The argument order, read back by the query below, is week, day, period, room and lesson
		// id.
		db.insertClass(0, 2, 3f, "A101", lessonId);
		// The period 3.5 checks that a fractional period keeps its fraction, since periods are
		// floats.
		db.insertClass(1, 4, 3.5f, "B2", lessonId);

		// The raw cursor is used between openDatabase and closeDatabase and is closed before the
		// database is. queryString is called after the close, so the test expects it not to need
		// that bracket.
		db.openDatabase();
		Cursor c = db.rawQuery("SELECT week, day, period, room FROM classes WHERE lessonID=? ORDER BY week",
				new String[] {"" + lessonId});
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals(2, c.getInt(1));
		assertEquals(3f, c.getFloat(2), 0f);
		c.moveToNext();
		assertEquals(3.5f, c.getFloat(2), 0f);
		assertEquals("B2", c.getString(3));
		c.close();
		db.closeDatabase();
		assertEquals("Math", db.queryString("SELECT name FROM lesson WHERE timetableID=?", new String[] {"" + tId}));
	}

	@Test
	public void classHoursReadBackThroughThePeriodTable() {
		int tId = db.getStartingTimetableId();
		// Rows are added for periods 2 and 3, and the period 3 row has -99 for every hour and
		// minute. In the period table, index 1 holds period 2, giving "2", "09:05" and "09:55".
		// Period 3's row gives an empty begin label. Period 1 has no row, and index 0 still
		// reports -99 as its begin hour. The count stays 9, the default period range, not the
		// number of rows.
		db.insertClassHour("", -10, 2f, 9, 5, 9, 55, tId);
		db.insertClassHour("", -10, 3f, -99, -99, -99, -99, tId);

		TimetableController controller = TimetableController.getInstance();
		// init is called after the inserts so that the table it builds includes them.
		controller.init(context);
		PeriodTable table = controller.getClassHourTable();
		assertEquals(9, table.getCount());
		assertEquals("2", table.getShortLabel(1));
		assertEquals("09:05", table.getBeginLabel(1));
		assertEquals("09:55", table.getEndLabel(1));
		assertEquals("", table.getBeginLabel(2));
		assertEquals(-99, table.getBeginHour(0));
	}

	@Test
	public void exportedFileImportsIntoAFreshDatabase() {
		int tId = db.getStartingTimetableId();
		int lessonId = (int) db.insertLesson("Physics", "R1", "", "", ColorPalette.colorLabelAt(2),
				ColorPalette.fontColorLabelAt(2), tId);
		db.insertClass(0, 1, 2f, "R1", lessonId);

		String path = db.exportDatabase();
		assertNotNull(path);
		assertTrue(path.endsWith(File.separator + "HT_TEMP" + File.separator + "export_data.htable"));
		assertTrue(new File(path).isFile());

		// Deleting the file makes the next getStartingTimetableId build a fresh default, so
		// Physics can only come back through the import. The checks after it show that 10 is what
		// a successful import returns.
		context.deleteDatabase("handytimetable.db");
		int freshId = db.getStartingTimetableId();
		assertEquals(10, db.importTimetable(path));

		int newId = db.getStartingTimetableId();
		// The imported timetable becomes the starting one, under an id different from the fresh
		// default's.
		assertTrue(newId != freshId);
		assertEquals("Physics", db.queryString("SELECT name FROM lesson WHERE timetableID=?", new String[] {"" + newId}));
		assertEquals(ColorPalette.colorLabelAt(2),
				db.queryString("SELECT color FROM lesson WHERE timetableID=?", new String[] {"" + newId}));
		// Joining classes to the lessons of the new timetable shows that the day 1, period 2 slot
		// came along with its lesson.
		assertEquals(1, db.queryInt("SELECT COUNT(*) FROM classes c JOIN lesson l ON c.lessonID = l.id"
				+ " WHERE l.timetableID=? AND c.day=1 AND c.period=2", new String[] {"" + newId}));
	}

	@Test
	public void importPastFiveTimetablesRemovesEveryLessonOfThePrunedOne() {
		int tId = db.getStartingTimetableId();
		// Two lessons, each with a class, a professor and a memo, are exported once and imported
		// five times. The starting timetable plus five copies makes six, but only five remain. The
		// starting timetable is the one removed, and no class, professor or memo row may point at
		// a lesson that no longer exists.
		for (String name : new String[] {"Art", "Biology"}) {
			int lessonId = (int) db.insertLesson(name, "R1", "", "", ColorPalette.colorLabelAt(1), ColorPalette.fontColorLabelAt(1), tId);
			db.insertClass(0, 1, 1f, "R1", lessonId);
			db.insertProfessor("Kim", "", "", "", lessonId);
			db.saveMemo("notes", lessonId, tId);
		}
		String path = db.exportDatabase();
		for (int i = 0; i < 5; i++) assertEquals(10, db.importTimetable(path));

		assertEquals(5, db.queryInt("SELECT COUNT(*) FROM timetable", null));
		assertEquals(0, db.queryInt("SELECT COUNT(*) FROM lesson WHERE timetableID=?", new String[] {"" + tId}));
		for (String table : new String[] {"classes", "professor", "memo"})
			assertEquals(table, 0, db.queryInt("SELECT COUNT(*) FROM " + table + " WHERE lessonID NOT IN (SELECT id FROM lesson)", null));
	}

	@Test
	public void importOfAFileWithoutDataIsRefused() throws Exception {
		File empty = new File(context.getCacheDir(), "empty.htable");
		// A file with only an empty data_info table is refused with 13. After a version row is
		// added, with still no timetable data, it is refused with 15, a different code.
		android.database.sqlite.SQLiteDatabase f = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(empty, null);
		f.execSQL("CREATE TABLE data_info (minExportDataVersion REAL)");
		f.close();
		assertEquals(13, db.importTimetable(empty.getPath()));

		f = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(empty, null);
		f.execSQL("INSERT INTO data_info VALUES (4.0)");
		f.close();
		assertEquals(15, db.importTimetable(empty.getPath()));
	}

	@Test
	public void upgradeMigratesOldColoursOnceAndResetsTextSize() {
		int tId = db.getStartingTimetableId();
		// The colours are stored as decimal strings of integers, the format the upgrade converts.
		// The "Broken" row holds text that cannot be converted.
		db.insertLesson("Old", "", "", "", String.valueOf(0xFFFFCECE), String.valueOf(0xFFB01010), tId);
		db.insertLesson("Broken", "", "", "", "none", "none", tId);

		// The upgrade is expected to map the old pair to palette entry 0 for the label, the parsed
		// main colour and the parsed font sub colour. It leaves "none" as it is, sets the text
		// size to 10 and records a version code of at least 11.
		db.upgradeIfNeeded(context);

		String color = db.queryString("SELECT color FROM lesson WHERE name='Old'", null);
		String font = db.queryString("SELECT fontColor FROM lesson WHERE name='Old'", null);
		assertEquals(ColorPalette.colorLabelAt(0), color);
		assertEquals(ColorPalette.mainColorAt(0), ColorPalette.parseMainColor(color));
		assertEquals(ColorPalette.subColorAt(0), ColorPalette.parseSubColor(font));
		assertEquals("none", db.queryString("SELECT color FROM lesson WHERE name='Broken'", null));
		assertEquals(10, db.getTextSize(tId));
		SharedPreferences pref = context.getSharedPreferences("HandyTimetableSettings", Context.MODE_PRIVATE);
		assertTrue(pref.getInt("VersionCode", 0) >= 11);

		android.content.ContentValues cv = new android.content.ContentValues();
		cv.put("textSize", 15);
		db.updateTimetable(cv, tId);
		// Because the version code is now stored, the second run skips the migration, and the text
		// size of 15 set just before survives.
		db.upgradeIfNeeded(context);
		assertEquals(15, db.getTextSize(tId));
	}
}
