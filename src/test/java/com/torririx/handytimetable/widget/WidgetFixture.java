package com.torririx.handytimetable.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torririx.handytimetable.TestSupport;
import com.torririx.handytimetable.database.TimetableDatabase;
import com.torririx.handytimetable.ui.colorList.ColorPalette;

import java.util.Calendar;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** A timetable of every day of the week, and the home screen's widget manager. */
public abstract class WidgetFixture {
	protected Application app;
	protected TimetableDatabase db;
	protected int timetableId;
	/** 0 is Sunday, as in the classes table. */
	protected int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
	protected ShadowAppWidgetManager widgets;

	@Before
	public void setUpTimetable() throws Exception {
		TestSupport.resetSingletons();
		app = RuntimeEnvironment.getApplication();
		db = TimetableDatabase.getInstance(app);
		timetableId = db.getStartingTimetableId();
		timetable("firstDay", 0, "lastDay", 6);
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	protected void timetable(Object... columnsAndValues) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			cv.put((String) columnsAndValues[i], (Integer) columnsAndValues[i + 1]);
		}
		db.updateTimetable(cv, timetableId);
	}

	/** A lesson in palette colour color, held in the room at each period of that week and day. */
	protected int lesson(String name, String room, int color, int week, int day, float... periods) {
		int id = (int) db.insertLesson(name, room, "", "", ColorPalette.colorLabelAt(color), ColorPalette.fontColorLabelAt(color), timetableId);
		for (float period : periods) {
			db.insertClass(week, day, period, room, id);
		}
		return id;
	}

	/** Taps a view of a widget on the home screen, then lets the broadcast it sends arrive. */
	protected static void click(View widget, int id) {
		widget.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}
}
