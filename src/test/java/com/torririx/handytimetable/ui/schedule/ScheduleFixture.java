package com.torririx.handytimetable.ui.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.TestSupport;
import com.torririx.handytimetable.ui.MainActivity;
import com.torririx.handytimetable.ui.TimetableCellView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app from its launcher intent and drives the main screen, its subject panel and the
 * schedule screens it starts, the way a user does.
 */
public abstract class ScheduleFixture {
	protected Application app;
	protected MainActivity main;

	@Before
	public void startApp() throws Exception {
		TestSupport.resetSingletons();
		app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	/** Adds a subject as the user does (add, name, one cell, save) and returns its cell. */
	protected TimetableCellView addSubject(String name, int cellIndex) {
		click(main, R.id.button_add_subject);
		((EditText) main.findViewById(R.id.button_subject_name)).setText(name);
		TimetableCellView cell = cells().get(cellIndex);
		touch(cell, MotionEvent.ACTION_UP);
		click(main, R.id.button_top_menu_save);
		return cell;
	}

	/** Taps a subject's cell, which opens its panel. */
	protected void tap(TimetableCellView cell) {
		touch(cell, MotionEvent.ACTION_DOWN);
		touch(cell, MotionEvent.ACTION_UP);
	}

	private List<TimetableCellView> cells() {
		ViewGroup grid = (ViewGroup) main.findViewById(R.id.classes_view_week_1);
		List<TimetableCellView> cells = new ArrayList<TimetableCellView>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (grid.getChildAt(i) instanceof TimetableCellView) cells.add((TimetableCellView) grid.getChildAt(i));
		}
		return cells;
	}

	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	protected static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	protected static void click(View view) {
		view.performClick();
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity the app started last, created the way the system would. */
	protected <T extends Activity> T started(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** What the panel's list shows, row by row: "[subject]" for a header, else the row's title. */
	protected static List<String> rows(View panel) {
		ListView list = (ListView) panel.findViewById(R.id.schedule_list_view);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		idle();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.text_view_header_title) != null) rows.add("[" + text(row, R.id.text_view_header_title) + "]");
			else if (row.findViewById(R.id.text_view_schedule_name) != null) rows.add(text(row, R.id.text_view_schedule_name));
			else rows.add(text(row, R.id.text_view_no_schedule_message));
		}
		return rows;
	}

	/** The list row of the panel that shows the title. */
	protected static View row(View panel, String title) {
		int i = rows(panel).indexOf(title);
		assertTrue("no row " + title, i >= 0);
		return ((ListView) panel.findViewById(R.id.schedule_list_view)).getChildAt(i);
	}
}
