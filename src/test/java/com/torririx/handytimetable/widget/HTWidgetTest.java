/*
 * Drives the today widget (HTWidget) under Robolectric: lessons are written into the fixture's
 * timetable, the widget is created through the shadow widget manager, and its views are read back
 * after taps and broadcasts. The one test pages down and back, switches to week B, and checks that
 * the app's update broadcast refreshes the same view object with a lesson added afterwards.
 */
package com.torririx.handytimetable.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torririx.handytimetable.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HTWidgetTest extends WidgetFixture {

	@Test
	public void todayListPagesTogglesWeeksAndRedrawsOnAnAppEdit() {
		// With two weeks, the week button switches between them, and the title's last letter shows
		// which week is shown.
		timetable("numWeeks", 2);
		lesson("Math", "A101", 0, 0, today, 1f);
		lesson("Physics", "", 1, 1, today, 2f);
		lesson("Art", "Studio", 2, 0, today, 7f);
		lesson("Music", "M1", 3, 0, (today + 1) % 7, 1f);

		int id = widgets.createWidget(HTWidget.class, R.layout.widget_layout);
		View widget = widgets.getViewFor(id);
		assertTrue(text(widget, R.id.text_view_today).endsWith("A"));
		assertEquals("1", text(widget, R.id.text_view_period_1));
		assertEquals("Math", text(widget, R.id.text_view_subject_1));
		assertEquals("A101", text(widget, R.id.text_view_room_1));
		assertEquals(View.GONE, widget.findViewById(R.id.text_view_room_2).getVisibility());
		// The first page is showing, so paging up is disabled.
		assertFalse(widget.findViewById(R.id.button_up).isEnabled());

		// Period 7 lands on the next page, which is also the last, so paging down is then
		// disabled.
		click(widget, R.id.button_down);
		assertEquals("7", text(widget, R.id.text_view_period_1));
		assertEquals("Art", text(widget, R.id.text_view_subject_1));
		assertEquals("Studio", text(widget, R.id.text_view_room_1));
		assertFalse(widget.findViewById(R.id.button_down).isEnabled());

		// Going back up first means the rows checked below are periods 1 and 2 again.
		click(widget, R.id.button_up);
		click(widget, R.id.button_week);
		assertTrue(text(widget, R.id.text_view_today).endsWith("B"));
		// Week B has nothing in period 1, so row 1 is blank and Physics sits in row 2: rows follow
		// periods rather than being packed.
		assertEquals("", text(widget, R.id.text_view_subject_1));
		assertEquals("Physics", text(widget, R.id.text_view_subject_2));

		// Idling the main looper lets the provider handle the broadcast before the view is read.
		lesson("Chemistry", "Lab", 4, 1, today, 1f);
		app.sendBroadcast(new Intent("com.torririx.handytimetable.widget.WIDGET_UPDATE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Chemistry", text(widget, R.id.text_view_subject_1));
	}
}
