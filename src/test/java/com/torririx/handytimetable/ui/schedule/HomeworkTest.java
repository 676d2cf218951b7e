/*
 * Walks one homework from start to end. It is added from a subject's panel with a date, a subject
 * picked from a list and details typed in a separate EditTextActivity. It is then edited, marked
 * complete, seen in the all-lessons list and deleted. Each step is checked against the single
 * homework row and the green tag. A second test adds and deletes homework from the stand-alone
 * ScheduleListActivity.
 */
package com.torririx.handytimetable.ui.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.database.Cursor;
import android.widget.EditText;
import android.view.ViewGroup;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.database.TimetableDatabase;
import com.torririx.handytimetable.ui.TimetableCellView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeworkTest extends ScheduleFixture {

	@Test
	public void homeworkIsAddedEditedCompletedAndDeleted() {
		// History is added first so the picker holds two lessons and Math sits at row 2.
		addSubject("History", 1);
		TimetableCellView cell = addSubject("Math", 0);
		int lessonId = cell.getSubject().id;
		tap(cell);
		click(main, R.id.button_memo_schedule);
		// The first press opens the memo tab, and the second moves on to homework.
		click(main, R.id.button_memo_schedule);
		HTScheduleView panel = (HTScheduleView) main.findViewById(R.id.schedule_view);
		assertTrue(panel.isHomeworkMode());

		panel.findViewById(R.id.button_add_schedule).performClick();
		ScheduleEditActivity editor = started(ScheduleEditActivity.class);
		((EditText) editor.findViewById(R.id.edit_text_schedule_name)).setText("Essay");
		click(editor, R.id.button_date);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so this is 17 May 2030; later only the year is checked.
		date.updateDate(2030, 4, 17);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		click(editor, R.id.button_subject_name);
		ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
		// Row 0 of the picker sets no subject.
		picker.getChildAt(0).performClick();
		assertEquals(app.getString(R.string.no_subject), text(editor, R.id.text_view_subject_name));
		click(editor, R.id.button_subject_name);
		picker = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
		picker.getChildAt(2).performClick();
		assertEquals("Math", text(editor, R.id.text_view_subject_name));
		click(editor, R.id.button_details);
		// Details are typed in their own activity, whose field hint names them, and come back to
		// the editor on done.
		EditTextActivity details = started(EditTextActivity.class);
		assertEquals(app.getString(R.string.assign_view_details), ((EditText) details.findViewById(R.id.edit_text_view)).getHint().toString());
		((EditText) details.findViewById(R.id.edit_text_view)).setText("Two pages");
		click(details, R.id.button_done);
		assertEquals("Two pages", text(editor, R.id.text_view_details));
		click(editor, R.id.button_save);
		assertTrue(editor.isFinishing());

		assertEquals(Arrays.asList("Essay"), rows(panel));
		// Stored as title|content|complete|lessonID, not yet complete.
		assertEquals("Essay|Two pages|0|" + lessonId, stored(lessonId));
		assertTrue(main.findViewById(R.id.tag_schedule_green).isSelected());

		row(panel, "Essay").findViewById(R.id.button_schedule_item).performClick();
		assertEquals("Essay", text(panel, R.id.text_view_sub_title));
		// The detail shows the chosen year.
		assertTrue(text(panel, R.id.text_view_sub_date).contains("2030"));
		click(panel.findViewById(R.id.button_edit_schedule));
		editor = started(ScheduleEditActivity.class);
		((EditText) editor.findViewById(R.id.edit_text_schedule_name)).setText("Long essay");
		click(editor, R.id.button_save);
		assertEquals("Long essay", text(panel, R.id.text_view_sub_title));
		// Completing from the detail sets complete to 1 in the row.
		click(panel.findViewById(R.id.button_schedule_complete));
		assertEquals("Long essay|Two pages|1|" + lessonId, stored(lessonId));

		click(main, R.id.button_more_menu);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.button_homework));
		HTScheduleView all = (HTScheduleView) main.findViewById(R.id.schedule_view_all_lessons);
		// The all-lessons homework list groups the entry under a bracketed Math heading.
		assertEquals(Arrays.asList("[Math]", "Long essay"), rows(all));

		// Deleting confirms on the first vertical item; the placeholder returns and the green tag
		// goes dark.
		click(panel.findViewById(R.id.button_delete_schedule));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_vertical_item_1));
		assertEquals("", stored(lessonId));
		assertEquals(Arrays.asList(app.getString(R.string.assign_view_no_assignment)), rows(panel));
		assertFalse(main.findViewById(R.id.tag_schedule_green).isSelected());
	}

	/**
	 * Homework added from the stand-alone list has no subject, and its deletion confirms on the
	 * first horizontal item instead.
	 */
	@Test
	public void scheduleListDeletesTheHomeworkOnConfirmation() {
		ScheduleListActivity list = Robolectric.buildActivity(ScheduleListActivity.class).setup().get();
		click(list, R.id.button_add_schedule);
		ScheduleEditActivity editor = started(ScheduleEditActivity.class);
		((EditText) editor.findViewById(R.id.edit_text_schedule_name)).setText("Essay");
		click(editor, R.id.button_save);
		click(row(list.getWindow().getDecorView(), "Essay").findViewById(R.id.button_schedule_item));
		click(list, R.id.button_delete_schedule);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_horizontal_item_1));
		assertEquals("", stored(-1));
	}

	/**
	 * Returns the only homework row as title|content|complete|lessonID, or an empty string when
	 * the table is empty; the test fails if a second row exists.
	 */
	private String stored(int lessonId) {
		TimetableDatabase db = TimetableDatabase.getInstance(app);
		db.openDatabase();
		Cursor c = db.rawQuery("SELECT title, content, complete, lessonID FROM homework", null);
		String s = "";
		if (c.moveToFirst()) s = c.getString(0) + "|" + c.getString(1) + "|" + c.getInt(2) + "|" + c.getInt(3);
		assertFalse(c.moveToNext());
		c.close();
		db.closeDatabase();
		return s;
	}
}
