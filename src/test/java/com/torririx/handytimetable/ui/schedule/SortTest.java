/*
 * Checks the homework list of the all-lessons schedule panel. allHomework adds two subjects
 * through the main screen, writes five homework entries straight into the database and opens the
 * panel from the More menu. The tests then pick sort-dialog rows through sortBy and compare the
 * panel's rows with lists built by linked. The sort choice and the subject-link toggle are read
 * back from the panel, the shared preferences and a reopened dialog.
 */
package com.torririx.handytimetable.ui.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.database.TimetableDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SortTest extends ScheduleFixture {
	/** Homework of two subjects and one without, created in this order, months apart in date. */
	private HTScheduleView allHomework() throws Exception {
		// Math takes grid cell 0 and History cell 1; their subject ids become the lessonId of the
		// homework below.
		int math = addSubject("Math", 0).getSubject().id;
		int history = addSubject("History", 1).getSubject().id;
		homework("Chem", math, Calendar.MARCH);
		homework("Art", math, Calendar.SEPTEMBER);
		homework("Bio", math, Calendar.JANUARY);
		homework("Essay", history, Calendar.JUNE);
		// A lessonId of -1 ties Dance to no subject, so it lands under the no_subject header,
		// which linked places last.
		homework("Dance", -1, Calendar.APRIL);
		click(main, R.id.button_more_menu);
		// The homework button is reached only through the More menu dialog, so the two clicks must
		// come in this order.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.button_homework));
		return (HTScheduleView) main.findViewById(R.id.schedule_view_all_lessons);
	}

	private void homework(String title, int lessonId, int month) throws Exception {
		ScheduleEntry e = new ScheduleEntry();
		e.title = title;
		e.content = "";
		e.date = Calendar.getInstance();
		// Only the month differs, so date order is Bio (Jan), Chem (Mar), Dance (Apr), Essay
		// (Jun), Art (Sep), while creation order is Chem, Art, Bio, Essay, Dance.
		e.date.set(2030, month, 1, 12, 0, 0);
		e.date.set(Calendar.MILLISECOND, 0);
		e.repeat = -1;
		e.lessonId = lessonId;
		e.timetableId = TimetableDatabase.getInstance(app).getStartingTimetableId();
		TimetableDatabase.getInstance(app).insertHomework(e);
		// The pause spaces consecutive inserts apart in time; rows 0 and 1 of the sort dialog
		// expect Math's entries in strict creation order.
		Thread.sleep(5);
	}

	private AlertDialog sortBy(HTScheduleView panel, int row) {
		click(panel.findViewById(R.id.button_sort_schedule));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(row);
		// Lets the panel rebuild its rows on the main looper before the caller reads them.
		idle();
		return dialog;
	}

	private List<String> linked(String... math) {
		List<String> rows = new ArrayList<String>(Arrays.asList("[Math]"));
		rows.addAll(Arrays.asList(math));
		rows.addAll(Arrays.asList("[History]", "Essay", "[" + app.getString(R.string.no_subject) + "]", "Dance"));
		return rows;
	}

	@Test
	public void sortChoiceIsKeptAndTheLinkToggleGroupsBySubject() throws Exception {
		HTScheduleView panel = allHomework();
		// Before any choice is made, the Math group reads Bio, Art, Chem, which is reverse
		// creation order.
		assertEquals(linked("Bio", "Art", "Chem"), rows(panel));
		// Choosing an item closes the dialog, and row 2 orders Math's entries by date: Jan, then
		// Mar, then Sep.
		assertFalse(sortBy(panel, 2).isShowing());
		assertEquals(linked("Bio", "Chem", "Art"), rows(panel));
		SharedPreferences prefs = app.getSharedPreferences("HandyTimetableSettings", 0);
		assertEquals(1, prefs.getInt("ScheduleListSortingBase", -1));
		assertTrue(prefs.getBoolean("ScheduleListAscending", false));
		click(panel.findViewById(R.id.button_sort_schedule));
		// The reopened dialog checks the stored choice, item 2.
		assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// With the link off, the list is one flat date-ascending run with a header each time the
		// subject changes, so Math appears twice: Bio, Chem, Dance (no subject), Essay (History),
		// then Art under a second Math header.
		click(panel.findViewById(R.id.button_subject_link));
		assertFalse(panel.findViewById(R.id.button_subject_link).isSelected());
		assertEquals(Arrays.asList("[Math]", "Bio", "Chem", "[" + app.getString(R.string.no_subject) + "]", "Dance",
				"[History]", "Essay", "[Math]", "Art"), rows(panel));
		click(panel.findViewById(R.id.button_close_schedule_view));
		click(main, R.id.button_more_menu);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.button_homework));
		// Reopening the panel still gives the nine unlinked rows, so the off state outlives
		// closing the panel.
		assertEquals(9, rows(panel).size());
		click(panel.findViewById(R.id.button_subject_link));
		assertEquals(linked("Bio", "Chem", "Art"), rows(panel));
	}

	@Test
	public void eachBaseSortsBothWays() throws Exception {
		HTScheduleView panel = allHomework();
		// Two rows per base, ascending then descending: creation order in rows 0 and 1, date in
		// rows 2 and 3, title in rows 4 and 5.
		String[][] math = {{"Chem", "Art", "Bio"}, {"Bio", "Art", "Chem"}, {"Bio", "Chem", "Art"},
				{"Art", "Chem", "Bio"}, {"Art", "Bio", "Chem"}, {"Chem", "Bio", "Art"}};
		for (int row = 0; row < 6; row++) {
			sortBy(panel, row);
			assertEquals("row " + row, linked(math[row]), rows(panel));
		}
	}
}
