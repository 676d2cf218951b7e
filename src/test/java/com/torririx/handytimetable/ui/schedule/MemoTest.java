package com.torririx.handytimetable.ui.schedule;

import static org.junit.Assert.assertEquals;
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

	@Test
	public void memoIsStoredAndShownAgain() {
		TimetableCellView cell = addSubject("Math", 0);
		tap(cell);
		click(main, R.id.button_memo_schedule);
		HTScheduleView panel = (HTScheduleView) main.findViewById(R.id.schedule_view);
		panel.findViewById(R.id.button_edit_memo).performClick();
		EditTextActivity editor = started(EditTextActivity.class);
		((EditText) editor.findViewById(R.id.edit_text_view)).setText("Bring the compass");
		click(editor, R.id.button_done);
		assertTrue(editor.isFinishing());
		assertEquals("Bring the compass", text(panel, R.id.text_view_memo));
		assertTrue(main.findViewById(R.id.tag_schedule_yellow).isSelected());
	}
}
