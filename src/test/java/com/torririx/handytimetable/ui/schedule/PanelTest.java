/*
 * Checks the subject panel's tabs, the tags that follow the tapped subject, homework-only
 * completion toggles and the weekday label for weekly repeats. Entries are inserted straight into
 * the database through entry, or added through ScheduleEditActivity when the editor itself is
 * under test. Tabs are reached by pressing the memo button, which steps memo, homework, exam and
 * back to memo.
 */
package com.torririx.handytimetable.ui.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.database.TimetableDatabase;
import com.torririx.handytimetable.ui.TimetableCellView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PanelTest extends ScheduleFixture {

	private HTScheduleView panel() {
		return (HTScheduleView) main.findViewById(R.id.schedule_view);
	}

	/**
	 * A titled entry dated now with repeat -1 in the starting timetable, for inserting directly
	 * without the editor.
	 */
	private ScheduleEntry entry(String title, int lessonId) {
		ScheduleEntry e = new ScheduleEntry();
		e.title = title;
		e.content = "";
		e.date = Calendar.getInstance();
		e.repeat = -1;
		e.lessonId = lessonId;
		e.timetableId = TimetableDatabase.getInstance(app).getStartingTimetableId();
		return e;
	}

	@Test
	public void memoButtonCyclesTheTabsAndReopensTheLastOne() {
		tap(addSubject("Math", 0));
		click(main, R.id.button_memo_schedule);
		assertTrue(panel().isMemoMode());
		click(main, R.id.button_memo_schedule);
		assertTrue(panel().isHomeworkMode());
		click(main, R.id.button_memo_schedule);
		assertTrue(panel().isExamMode());
		click(main, R.id.button_memo_schedule);
		assertTrue(panel().isMemoMode());
		click(panel().findViewById(R.id.button_exam));
		// Closing the panel while on the exam tab means the next press reopens exams, not memo.
		click(panel().findViewById(R.id.button_close_schedule_view));
		assertFalse(panel().isViewVisible());
		click(main, R.id.button_memo_schedule);
		assertTrue(panel().isExamMode());
	}

	@Test
	public void tagsFollowTheTappedSubject() {
		TimetableCellView math = addSubject("Math", 0);
		TimetableCellView history = addSubject("History", 1);
		TimetableDatabase.getInstance(app).insertExam(entry("Midterm", math.getSubject().id));
		// History has no entries, so neither the blue tag nor the memo button is lit.
		tap(history);
		assertFalse(main.findViewById(R.id.tag_schedule_blue).isSelected());
		assertFalse(main.findViewById(R.id.button_memo_schedule).isSelected());
		tap(math);
		assertFalse(main.findViewById(R.id.tag_schedule_yellow).isSelected());
		assertFalse(main.findViewById(R.id.tag_schedule_green).isSelected());
		assertTrue(main.findViewById(R.id.tag_schedule_blue).isSelected());
		// Math has only an exam, yet the memo button is lit, so it follows any entry, not just a
		// memo.
		assertTrue(main.findViewById(R.id.button_memo_schedule).isSelected());
	}

	@Test
	public void onlyHomeworkRowsToggleComplete() {
		TimetableCellView math = addSubject("Math", 0);
		int lessonId = math.getSubject().id;
		TimetableDatabase db = TimetableDatabase.getInstance(app);
		db.insertHomework(entry("Essay", lessonId));
		db.insertExam(entry("Midterm", lessonId));
		tap(math);
		click(main, R.id.button_memo_schedule);
		click(main, R.id.button_memo_schedule);
		// Two presses put the panel on homework, where the row's toggle flips complete between 1
		// and 0 in the table.
		View toggle = row(panel(), "Essay").findViewById(R.id.button_schedule_item_complete);
		click(toggle);
		assertTrue(toggle.isSelected());
		assertEquals(1, db.queryInt("SELECT complete FROM homework", null));
		click(toggle);
		assertEquals(0, db.queryInt("SELECT complete FROM homework", null));
		// A third press moves to exams, whose rows hide the toggle.
		click(main, R.id.button_memo_schedule);
		assertEquals(View.GONE, row(panel(), "Midterm").findViewById(R.id.button_schedule_item_complete).getVisibility());
	}

	@Test
	public void weeklyRepeatShowsTheWeekdayInsteadOfTheDate() {
		tap(addSubject("Math", 0));
		click(main, R.id.button_memo_schedule);
		click(main, R.id.button_memo_schedule);
		click(panel().findViewById(R.id.button_add_schedule));
		ScheduleEditActivity editor = started(ScheduleEditActivity.class);
		((EditText) editor.findViewById(R.id.edit_text_schedule_name)).setText("Quiz");
		click(editor, R.id.button_repeat);
		AlertDialog repeat = ShadowAlertDialog.getLatestAlertDialog();
		// Item 3 of the repeat list makes the date button read every-week Tuesday.
		shadowOf(repeat).clickOnItem(3);
		String tuesday = app.getString(R.string.every_week_front) + app.getString(R.string.tuesday);
		assertEquals(tuesday, text(editor, R.id.button_date));
		click(editor, R.id.button_save);
		// Weekly repeat is stored as 2, and the row's date starts with the weekday label followed
		// by two spaces.
		assertEquals(2, TimetableDatabase.getInstance(app).queryInt("SELECT repeat FROM homework", null));
		assertTrue(text(row(panel(), "Quiz"), R.id.text_view_schedule_date).startsWith(tuesday + "  "));
	}
}
