package com.torririx.handytimetable;

import com.torririx.handytimetable.classpop.storage.UserDatabase;
import com.torririx.handytimetable.classpop.ui.ClasspopManager;
import com.torririx.handytimetable.database.TimetableDatabase;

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
		Constructor<TimetableDatabase> c = TimetableDatabase.class.getDeclaredConstructor();
		c.setAccessible(true);
		setStatic(TimetableDatabase.class, "instance", c.newInstance());
		setStatic(ClasspopManager.class, "instance", fresh(ClasspopManager.class));
		setStatic(UserDatabase.class, "instance", fresh(UserDatabase.class));
	}

	private static Object fresh(Class<?> type) throws Exception {
		Constructor<?> c = type.getDeclaredConstructor();
		c.setAccessible(true);
		return c.newInstance();
	}

	public static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
