/*
 * Puts the app's singletons back between Robolectric tests by reflection. Each static field named
 * here gets an object built through the class's no-argument constructor, which is made accessible
 * even when it is private. WidgetSettings is set to null instead, so its getInstance builds and
 * loads a new one on the next call.
 */
package com.torririx.handytimetable;

import com.torririx.handytimetable.classpop.storage.UserDatabase;
import com.torririx.handytimetable.classpop.ui.ClasspopManager;
import com.torririx.handytimetable.database.TimetableDatabase;
import com.torririx.handytimetable.ui.TimetableController;
import com.torririx.handytimetable.ui.schedule.ScheduleManager;
import com.torririx.handytimetable.widget.TimetableWidgetModel;
import com.torririx.handytimetable.widget.WidgetSettings;
import com.torririx.handytimetable.widget.WidgetTimetable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields between tests of one sandbox, while each test gets a new
 * application and a new database folder: the app's singletons are set back to new instances.
 */
public final class TestSupport {
	private TestSupport() {
	}

	public static void resetSingletons() throws Exception {
		setStatic(TimetableDatabase.class, "instance", fresh(TimetableDatabase.class));
		setStatic(TimetableController.class, "instance", fresh(TimetableController.class));
		setStatic(ScheduleManager.class, "instance", fresh(ScheduleManager.class));
		setStatic(ClasspopManager.class, "instance", fresh(ClasspopManager.class));
		setStatic(UserDatabase.class, "instance", fresh(UserDatabase.class));
		setStatic(TimetableWidgetModel.class, "sInstance", fresh(TimetableWidgetModel.class));
		setStatic(WidgetTimetable.class, "instance", fresh(WidgetTimetable.class));
		// A constructed WidgetSettings would never load, because getInstance reads the database
		// only when the field is null.
		setStatic(WidgetSettings.class, "instance", null);
	}

	private static Object fresh(Class<?> type) throws Exception {
		// Fails with NoSuchMethodException when the class has no no-argument constructor.
		Constructor<?> c = type.getDeclaredConstructor();
		c.setAccessible(true);
		return c.newInstance();
	}

	public static void setStatic(Class<?> type, String name, Object value) throws Exception {
		// The name must match exactly, and getDeclaredField finds only fields declared on that
		// class, not inherited ones.
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
