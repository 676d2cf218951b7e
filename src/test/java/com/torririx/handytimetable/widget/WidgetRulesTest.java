/*
 * Checks rules shared by the widget providers. A date change rebuilds both full-timetable widgets
 * and leaves the today widget with its views. An update broadcast keeps the weekday a 4x3 widget
 * was paged to, while a date change sends it back to today. In the default locale the tests run
 * in, the classpop controls are hidden in both layouts.
 */
package com.torririx.handytimetable.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torririx.handytimetable.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest extends WidgetFixture {

	/**
	 * Sends the action to the whole app, then runs the main looper so every receiving provider has
	 * finished before the caller reads any view.
	 */
	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dateChangeRedrawsEachProvidersOwnWidgets() {
		// Each update then inflates fresh views, so a different view object afterwards shows that
		// the provider redrew.
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		// This local today holds a widget id and hides the fixture's today field inside this test.
		int today = widgets.createWidget(HTWidget.class, R.layout.widget_layout);
		int week = widgets.createWidget(HTWidgetFullTimetable44.class, R.layout.widget_full_timetable_4_4_layout);
		View weekBefore = widgets.getViewFor(week);
		int big = widgets.createWidget(HTWidgetFullTimetable55.class, R.layout.widget_full_timetable_5_5_layout);
		View bigBefore = widgets.getViewFor(big);

		broadcast(Intent.ACTION_DATE_CHANGED);
		assertNotNull(widgets.getViewFor(today).findViewById(R.id.text_view_today));
		assertNotSame(weekBefore, widgets.getViewFor(week));
		assertNotSame(bigBefore, widgets.getViewFor(big));
	}

	@Test
	public void appEditKeepsTheChosenDayAndDateChangeReturnsToToday() {
		lesson("Math", "A101", 0, 0, today, 1f);
		lesson("Music", "M1", 1, 0, (today + 1) % 7, 1f);
		int id = widgets.createWidget(HTWidget43.class, R.layout.widget_4_3_layout);
		View widget = widgets.getViewFor(id);
		// Moves the 4x3 widget to tomorrow, where Music is.
		click(widget, R.id.button_next_weekday);

		lesson("Drama", "Hall", 2, 0, (today + 1) % 7, 2f);
		// Drama, added after paging, appears under Music, so the update redraws the chosen day
		// instead of resetting to today.
		broadcast("com.torririx.handytimetable.widget.WIDGET_UPDATE");
		assertEquals("Music", text(widget, R.id.text_view_subject_1));
		assertEquals("Drama", text(widget, R.id.text_view_subject_2));

		// A date change drops the chosen day, and today's Math is shown again.
		broadcast(Intent.ACTION_DATE_CHANGED);
		assertEquals("Math", text(widget, R.id.text_view_subject_1));
	}

	@Test
	public void outsideKoreaAndJapanTheClasspopPartsAreHidden() {
		View day = widgets.getViewFor(widgets.createWidget(HTWidget43.class, R.layout.widget_4_3_layout));
		View week = widgets.getViewFor(widgets.createWidget(HTWidgetFullTimetable55.class, R.layout.widget_full_timetable_5_5_layout));
		// The day widget removes its button from the layout, while the week widget keeps the space
		// of its classpop block.
		assertEquals(View.GONE, day.findViewById(R.id.button_classpop).getVisibility());
		assertEquals(View.INVISIBLE, week.findViewById(R.id.layout_classpop).getVisibility());
	}
}
