/*
 * Checks that the class board stores, in shared preferences, the values the home-screen widgets
 * read. A member posts two threads and the board is opened, after which the later thread's title
 * is expected as "LatestThreadTitle". Then a school type is picked and is expected as "SchoolType"
 * under "ClasspopLoginInfo".
 */
package com.torririx.handytimetable.classpop.ui;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.classpop.ui.settings.CPSchoolTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The board stores what the home-screen widgets ask the server with and show. */
@RunWith(RobolectricTestRunner.class)
public class WidgetInfoTest extends ClasspopFixture {

	@Test
	public void firstFreePageAndChosenSchoolTypeAreStoredForTheWidgets() throws Exception {
		Member alice = new Member("alice", 1);
		alice.post("free", "Older thread", "ctr", "0", "stp", "1");
		alice.post("free", "Exams next week", "ctr", "0", "stp", "1");
		saveLogin("alice", "secretalice");
		openBoard();
		assertEquals("Exams next week", app.getSharedPreferences("WidgetInfo", 0).getString("LatestThreadTitle", ""));

		final CPSchoolTypeActivity types = Robolectric.buildActivity(CPSchoolTypeActivity.class).setup().get();
		ListView list = (ListView) types.findViewById(R.id.list_view_school_type);
		// The test expects list position 1 to be stored as school type 2. The picker finishes
		// itself after a pick, so the test waits for that before it reads the preference.
		list.performItemClick(null, 1, 1);
		await(() -> types.isFinishing());
		assertEquals(2, app.getSharedPreferences("ClasspopLoginInfo", 0).getInt("SchoolType", 0));
	}
}
