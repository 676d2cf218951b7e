/*
 * Checks that saving a homework or an exam without a title is refused with its own notice while
 * the editor stays open. It also checks that cancelling an editor with a title stores nothing in
 * either table. refusedSave opens the editor, saves it empty, reads the notice and dismisses it.
 */
package com.torririx.handytimetable.ui.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.database.TimetableDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NoTitleTest extends ScheduleFixture {

	@Test
	public void savingWithoutTitleWarnsAndKeepsTheEditorAndCancelStoresNothing() {
		tap(addSubject("Math", 0));
		click(main, R.id.button_memo_schedule);
		HTScheduleView panel = (HTScheduleView) main.findViewById(R.id.schedule_view);
		// Homework and exam tabs each give their own no-title message.
		click(panel.findViewById(R.id.button_homework));
		assertEquals(app.getString(R.string.assign_view_no_title), refusedSave(panel));
		click(panel.findViewById(R.id.button_exam));
		assertEquals(app.getString(R.string.exam_view_no_title), refusedSave(panel));
		click(panel.findViewById(R.id.button_add_schedule));
		ScheduleEditActivity editor = started(ScheduleEditActivity.class);
		((EditText) editor.findViewById(R.id.edit_text_schedule_name)).setText("Final");
		// Cancel closes the editor even with a title typed, and the sum of homework and exam rows
		// stays 0.
		click(editor, R.id.button_cancel);
		assertTrue(editor.isFinishing());
		TimetableDatabase db = TimetableDatabase.getInstance(app);
		assertEquals(0, db.queryInt("SELECT count(*) FROM homework", null) + db.queryInt("SELECT count(*) FROM exam", null));
	}

	/**
	 * Saves an empty editor from the panel's add button and returns the notice's message; the
	 * editor must still be open.
	 */
	private String refusedSave(HTScheduleView panel) {
		click(panel.findViewById(R.id.button_add_schedule));
		ScheduleEditActivity editor = started(ScheduleEditActivity.class);
		click(editor, R.id.button_save);
		assertFalse(editor.isFinishing());
		Dialog notice = ShadowDialog.getLatestDialog();
		String message = text(notice.getWindow().getDecorView(), R.id.text_view_message);
		click(notice.findViewById(R.id.dialog_horizontal_item_1));
		return message;
	}
}
