package com.torririx.handytimetable.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torririx.handytimetable.database.TimetableDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Drives the main screen as a user does: launcher intent, taps, dialogs, and what is drawn. */
final class MainScreen {
	private MainScreen() {
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static TimetableDatabase db() {
		return TimetableDatabase.getInstance(context());
	}

	/** The intent the launcher sends, with the extras and data a caller adds. */
	static Intent launcherIntent() {
		Intent i = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return i;
	}

	static ActivityController<MainActivity> start(Intent intent) {
		ComponentName c = intent.resolveActivity(context().getPackageManager());
		if (!MainActivity.class.getName().equals(c.getClassName())) {
			throw new AssertionError("intent resolves to " + c);
		}
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		idle();
		return controller;
	}

	static MainActivity launch() {
		return start(launcherIntent()).get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets columns of the starting timetable before the screen starts. */
	static void setTimetable(String column, int value) {
		ContentValues cv = new ContentValues();
		cv.put(column, value);
		db().updateTimetable(cv, db().getStartingTimetableId());
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		idle();
	}

	/** A finger down and up on the view. */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	/** The cell of the given week view for a day (0 Sunday) and period. */
	static TimetableCellView cell(Activity a, int classesViewId, int day, float period) {
		ViewGroup g = (ViewGroup) a.findViewById(classesViewId);
		for (int i = 0; i < g.getChildCount(); i++) {
			if (g.getChildAt(i) instanceof TimetableCellView) {
				TimetableCellView c = (TimetableCellView) g.getChildAt(i);
				if (c.getDay() == day && c.getPeriod() == period)
					return c;
			}
		}
		throw new AssertionError("no cell for day " + day + " period " + period);
	}

	/** Texts the view draws (with its children), each as "text" or, in the given colour, "*text". */
	static List<String> drawnTexts(View v, final int markColor) {
		final List<String> texts = new ArrayList<String>();
		v.draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(paint.getColor() == markColor ? "*" + text : text);
			}
		});
		return texts;
	}
}
