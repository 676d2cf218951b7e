/*
 * Builds a 4x3 widget over a two-week timetable and checks what its day view shows for today, with
 * Korean qualifiers in effect. The test then presses the page buttons, the next-weekday and week
 * buttons, and the Classpop button, checking the view after each press.
 */
package com.torririx.handytimetable.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.MainActivity;
import com.torririx.handytimetable.ui.colorList.ColorPalette;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HTWidget43Test extends WidgetFixture {

	@Test
	@Config(qualifiers = "ko-rKR")
	public void dayViewMergesCellsTurnsDaysAndPagesAndOpensClasspop() {
		timetable("numWeeks", 2);
		// Class hours exist only for periods 1 and 2 of today: 9:00 to 9:50 and 10:00 to 10:50.
		db.insertClassHour("", today, 1f, 9, 0, 9, 50, timetableId);
		db.insertClassHour("", today, 2f, 10, 0, 10, 50, timetableId);
		// Math covers periods 1 and 2 and shows as one item that runs from the first period's
		// start to the last one's end, 09:00 - 10:50.
		lesson("Math", "A101", 0, 0, today, 1f, 2f);
		lesson("Art", "Studio", 1, 0, today, 3f);
		lesson("Biology", "", 2, 0, today, 4f);
		lesson("Drama", "Hall", 3, 0, today, 5f);
		lesson("Latin", "L2", 4, 0, today, 6f);
		// Music is on tomorrow, and Physics, the only lesson with 1 as its fourth argument, is the
		// one that appears on week B.
		lesson("Music", "M1", 5, 0, (today + 1) % 7, 1f);
		lesson("Physics", "P1", 6, 1, today, 1f);

		int id = widgets.createWidget(HTWidget43.class, R.layout.widget_4_3_layout);
		View widget = widgets.getViewFor(id);
		TextView weekday = (TextView) widget.findViewById(R.id.text_view_weekday);
		// Today is in week A, and its name is drawn in rose.
		assertTrue(weekday.getText().toString().endsWith("A"));
		assertEquals(ColorPalette.rose, weekday.getCurrentTextColor());
		assertEquals("Period 1 - 2   :   09:00 - 10:50", text(widget, R.id.text_view_period_1));
		assertEquals("Math", text(widget, R.id.text_view_subject_1));
		assertEquals("A101", text(widget, R.id.text_view_room_1));
		// The padding view is hidden where a room is shown, and shown where the room is empty, as
		// for Biology.
		assertEquals(View.GONE, widget.findViewById(R.id.item_padding_1).getVisibility());
		assertEquals(ColorPalette.mainColorAt(0), ((ColorDrawable) widget.findViewById(R.id.text_view_color_1).getBackground()).getColor());
		assertEquals("Biology", text(widget, R.id.text_view_subject_3));
		assertEquals(View.GONE, widget.findViewById(R.id.text_view_room_3).getVisibility());
		assertEquals(View.VISIBLE, widget.findViewById(R.id.item_padding_3).getVisibility());
		// Today has five items (Math, Art, Biology, Drama, Latin), and the first page cannot
		// scroll up.
		assertFalse(widget.findViewById(R.id.button_up).isEnabled());

		click(widget, R.id.button_down);
		// The next page starts at Latin, the fifth item, and leaves slot 2 blank because nothing
		// follows it.
		assertEquals("Latin", text(widget, R.id.text_view_subject_1));
		assertEquals("", text(widget, R.id.text_view_subject_2));
		assertFalse(widget.findViewById(R.id.button_down).isEnabled());
		click(widget, R.id.button_up);
		assertEquals("Math", text(widget, R.id.text_view_subject_1));

		click(widget, R.id.button_next_weekday);
		assertEquals("Music", text(widget, R.id.text_view_subject_1));
		// A day other than today is drawn in white instead of rose.
		assertEquals(ColorPalette.white, weekday.getCurrentTextColor());
		// After moving to tomorrow, the first press brings back today's Math and the second
		// switches to week B.
		click(widget, R.id.button_week);
		assertEquals("Math", text(widget, R.id.text_view_subject_1));
		click(widget, R.id.button_week);
		assertTrue(weekday.getText().toString().endsWith("B"));
		assertEquals("Physics", text(widget, R.id.text_view_subject_1));

		assertEquals(View.VISIBLE, widget.findViewById(R.id.button_classpop).getVisibility());
		click(widget, R.id.button_classpop);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// The extra asks MainActivity to open Classpop.
		assertTrue(started.getBooleanExtra("openClasspop", false));
	}
}
