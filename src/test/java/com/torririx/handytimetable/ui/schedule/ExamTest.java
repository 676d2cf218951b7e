/*
 * Walks one exam from start to end. It is opened from the more menu in the all-lessons schedule
 * view and added in ScheduleEditActivity with a subject picked from a list. It is then edited
 * there and deleted from the view. Each step is checked against the exam table and the blue tag
 * shown when the subject's cell is tapped.
 */
package com.torririx.handytimetable.ui.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.database.TimetableDatabase;
import com.torririx.handytimetable.ui.TimetableCellView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExamTest extends ScheduleFixture {

	@Test
	public void examIsAddedFromTheMoreMenuEditedAndDeleted() {
		TimetableCellView cell = addSubject("Physics", 0);
		int lessonId = cell.getSubject().id;
		click(main, R.id.button_more_menu);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.button_exam));
		HTScheduleView all = (HTScheduleView) main.findViewById(R.id.schedule_view_all_lessons);
		assertTrue(all.isExamMode());
		// With no exams the list shows a single placeholder row.
		assertEquals(Arrays.asList(app.getString(R.string.exam_view_no_exam)), rows(all));

		all.findViewById(R.id.button_add_schedule).performClick();
		ScheduleEditActivity editor = started(ScheduleEditActivity.class);
		assertEquals(app.getString(R.string.exam_view_add_exam), text(editor, R.id.text_view_top_bar_title));
		assertEquals(app.getString(R.string.no_subject), text(editor, R.id.text_view_subject_name));
		((EditText) editor.findViewById(R.id.edit_text_schedule_name)).setText("Midterm");
		click(editor, R.id.button_subject_name);
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).getChildAt(1).performClick();
		click(editor, R.id.button_save);
		assertTrue(editor.isFinishing());
		// Exams are listed under a bracketed subject heading row.
		assertEquals(Arrays.asList("[Physics]", "Midterm"), rows(all));
		assertEquals("Midterm|" + lessonId, stored());

		// Tapping the subject's cell lights the blue exam tag and not the green one.
		tap(cell);
		assertTrue(main.findViewById(R.id.tag_schedule_blue).isSelected());
		assertFalse(main.findViewById(R.id.tag_schedule_green).isSelected());

		click(row(all, "Midterm").findViewById(R.id.button_schedule_item));
		// The detail title shows the exam with its subject in parentheses, and exams have no
		// complete button.
		assertEquals("Midterm\n( Physics )", text(all, R.id.text_view_sub_title));
		assertEquals(View.GONE, all.findViewById(R.id.button_schedule_complete).getVisibility());
		click(all.findViewById(R.id.button_edit_schedule));
		editor = started(ScheduleEditActivity.class);
		assertEquals(app.getString(R.string.exam_view_edit_exam), text(editor, R.id.text_view_top_bar_title));
		assertEquals("Physics", text(editor, R.id.text_view_subject_name));
		((EditText) editor.findViewById(R.id.edit_text_schedule_name)).setText("Final");
		click(editor, R.id.button_save);
		assertEquals("Final|" + lessonId, stored());

		// Deleting confirms on the first vertical item, after which the placeholder and an unlit
		// blue tag return.
		click(all.findViewById(R.id.button_delete_schedule));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_vertical_item_1));
		assertEquals("", stored());
		assertEquals(Arrays.asList(app.getString(R.string.exam_view_no_exam)), rows(all));
		assertFalse(main.findViewById(R.id.tag_schedule_blue).isSelected());
	}

	/**
	 * Returns the only exam row as title|lessonID, or an empty string when the table is empty; the
	 * test fails if a second row exists.
	 */
	private String stored() {
		TimetableDatabase db = TimetableDatabase.getInstance(app);
		db.openDatabase();
		Cursor c = db.rawQuery("SELECT title, lessonID FROM exam", null);
		String s = "";
		if (c.moveToFirst()) s = c.getString(0) + "|" + c.getInt(1);
		assertFalse(c.moveToNext());
		c.close();
		db.closeDatabase();
		return s;
	}
}
