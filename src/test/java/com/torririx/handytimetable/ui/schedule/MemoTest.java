/*
 * Checks that a subject's memo is written through EditTextActivity, stored per lesson and shown
 * again when the panel reopens. editMemo returns what the editor showed before typing, so each
 * call also checks the stored text. Emptying the memo brings back the placeholder and clears both
 * the yellow tag and the memo button's selection.
 */
package com.torririx.handytimetable.ui.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.database.TimetableDatabase;
import com.torririx.handytimetable.ui.TimetableCellView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemoTest extends ScheduleFixture {

	private HTScheduleView panel() {
		return (HTScheduleView) main.findViewById(R.id.schedule_view);
	}

	/** Edits the open memo through its editor, which shows the stored text first. */
	private String editMemo(String memo) {
		click(panel().findViewById(R.id.button_edit_memo));
		EditTextActivity editor = started(EditTextActivity.class);
		EditText field = (EditText) editor.findViewById(R.id.edit_text_view);
		String shown = field.getText().toString();
		field.setText(memo);
		click(editor, R.id.button_done);
		// done must close the editor, or the panel would not refresh.
		assertTrue(editor.isFinishing());
		return shown;
	}

	@Test
	public void memoIsStoredAndShownAgain() {
		TimetableCellView cell = addSubject("Math", 0);
		tap(cell);
		click(main, R.id.button_memo_schedule);
		// No memo yet, so the editor opens empty.
		assertEquals("", editMemo("Bring the compass"));
		assertEquals("Bring the compass", text(panel(), R.id.text_view_memo));
		assertEquals("Bring the compass", TimetableDatabase.getInstance(app).getMemoContent(cell.getSubject().id));
		// A stored memo lights the yellow tag.
		assertTrue(main.findViewById(R.id.tag_schedule_yellow).isSelected());

		// Closing both panels and tapping again makes the memo load from the database rather than
		// from the open panel.
		click(panel().findViewById(R.id.button_close_memo_view));
		click(main, R.id.button_close_subject_information_view);
		tap(cell);
		click(main, R.id.button_memo_schedule);
		assertEquals("Bring the compass", text(panel(), R.id.text_view_memo));
		assertEquals("Bring the compass", editMemo("Bring the compass and a ruler"));
	}

	@Test
	public void emptyMemoShowsThePlaceholderAndDropsTheTag() {
		tap(addSubject("Math", 0));
		click(main, R.id.button_memo_schedule);
		assertEquals(app.getString(R.string.no_memo), text(panel(), R.id.text_view_memo));
		editMemo("Bring the compass");
		// The memo button is selected while a memo exists.
		assertTrue(main.findViewById(R.id.button_memo_schedule).isSelected());
		editMemo("");
		assertEquals(app.getString(R.string.no_memo), text(panel(), R.id.text_view_memo));
		assertFalse(main.findViewById(R.id.tag_schedule_yellow).isSelected());
		assertFalse(main.findViewById(R.id.button_memo_schedule).isSelected());
	}
}
