/*
 * Checks WidgetSettings, the singleton the widgets read their ranges, week and colours from,
 * against the timetable the fixture writes. One test covers the day and period ranges. The other
 * covers the week index shared with the main screen and a theme that must be read back when the
 * singleton is rebuilt.
 */
package com.torririx.handytimetable.widget;

import static org.junit.Assert.assertEquals;

import com.torririx.handytimetable.TestSupport;

import java.text.DateFormatSymbols;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetSettingsTest extends WidgetFixture {

	@Test
	public void dayRangeWrapsPastSaturdayAndHalfPeriodsGiveTwoRowsAPeriod() {
		// Friday (5) to Monday (1) wraps past Saturday: days 5, 6, 0, 1 make four, with
		// DateFormatSymbols counting Sunday as 1. Periods 2 to 4 with halves give 2, 2.5, 3, 3.5,
		// 4, 4.5.
		timetable("firstDay", 5, "lastDay", 1, "useHalfPeriods", 1, "firstPeriod", 2, "lastPeriod", 4);
		WidgetSettings settings = WidgetSettings.getInstance(app);
		assertEquals(4, settings.getDayCount());
		String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
		assertEquals(names[6], settings.getDayName(0));
		assertEquals(names[2], settings.getDayName(3));
		float[] periods = settings.getPeriods();
		assertEquals(6, periods.length);
		assertEquals(2.5f, periods[1], 0f);
		assertEquals(4.5f, periods[5], 0f);
	}

	@Test
	public void weekIndexIsTheMainScreensAndThemeOutlivesTheProcess() throws Exception {
		timetable("numWeeks", 2);
		WidgetSettings settings = WidgetSettings.getInstance(app);
		// With two weeks, passing 0 stores 1 and passing 1 stores 0 as the main screen's last week
		// index.
		settings.changeWeekIndex(0);
		assertEquals(1, db.getLastWeekIndex());
		settings.changeWeekIndex(1);
		assertEquals(0, db.getLastWeekIndex());
		int topBar = settings.getTopBarColor();
		settings.changeTheme(app);
		int changed = settings.getTopBarColor();

		// Clearing the static instance makes getInstance build a new object, which must load the
		// changed theme and the stored week index.
		TestSupport.setStatic(WidgetSettings.class, "instance", null);
		db.setLastWeekIndex(1);
		settings = WidgetSettings.getInstance(app);
		assertEquals(changed, settings.getTopBarColor());
		assertEquals(1, settings.getWeekType(settings.getWeekIndex(0)));
		settings.changeTheme(app);
		assertEquals(topBar, settings.getTopBarColor());

		// With one week, reloadData makes the type 0 whatever index is stored.
		timetable("numWeeks", 1);
		settings.reloadData(app);
		assertEquals(0, settings.getWeekType(settings.getWeekIndex(0)));
	}
}
