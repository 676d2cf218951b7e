/*
 * Builds the full-timetable widgets in their 4x4 and 5x5 sizes. It checks the drawn weekday
 * header, the rows the list adapter builds, and the effect of the week and theme buttons. Native
 * graphics mode makes the header bitmap hold real pixels, which has reads one by one. The second
 * test starts a local Classpop server, then signs up a member and posts a free thread through
 * ApiClient. It then sends a date change and waits on the main looper until the widget shows that
 * thread's title.
 */
package com.torririx.handytimetable.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import classpop.server.ClasspopServer;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.classpop.network.ApiClient;
import com.torririx.handytimetable.classpop.ui.ClasspopManager;
import com.torririx.handytimetable.ui.colorList.ColorPalette;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HTWidgetFullTimetableTest extends WidgetFixture {
	/**
	 * Colors looked for in the header's leftmost 72 px, where the week A or week B index is drawn.
	 */
	private static final int BLUE_A = Color.rgb(51, 170, 255), RED_B = Color.rgb(255, 51, 51);

	@Test
	public void weekHeaderAndRowsSwitchWeeksAndThemes() {
		// Three days from today on, so the header has three columns and the rows fill day columns
		// 1 to 3.
		timetable("numWeeks", 2, "firstDay", today, "lastDay", (today + 2) % 7);
		lesson("Math", "A101", 0, 0, today, 1f);
		// Physics is on week B, tomorrow, in period 2.
		lesson("Physics", "P1", 5, 1, (today + 1) % 7, 2f);

		// A list gets its adapter only when the widget is drawn into a host view anew.
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		int id = widgets.createWidget(HTWidgetFullTimetable44.class, R.layout.widget_full_timetable_4_4_layout);
		View widget = widgets.getViewFor(id);
		Bitmap header = header(widget);
		// 74 + 3 × 182 = 620, the header's full width.
		assertEquals(620, header.getWidth());
		assertTrue(has(header, 0, 72, BLUE_A));
		// Three columns of 182 px from x 74; today's is the first.
		assertTrue(has(header, 74, 256, ColorPalette.HIGHLIGHT));
		// Only today's column carries the highlight.
		assertFalse(has(header, 256, 620, ColorPalette.HIGHLIGHT));

		ListView list = (ListView) widget.findViewById(R.id.list_view_full_timetable);
		assertEquals(9, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		TextView cell = (TextView) row.findViewById(R.id.text_view_day_1);
		// Row 0 is labelled period "1".
		assertEquals("1", text(row, R.id.text_view_period));
		assertEquals("Math", cell.getText().toString());
		assertEquals(ColorPalette.mainColorAt(0), ((ColorDrawable) cell.getBackground()).getColor());
		assertEquals(ColorPalette.subColorAt(0), cell.getCurrentTextColor());
		assertEquals(View.VISIBLE, row.findViewById(R.id.text_view_day_3).getVisibility());
		// A fourth day column is hidden because the range holds only three days.
		assertEquals(View.GONE, row.findViewById(R.id.text_view_day_4).getVisibility());

		click(widget, R.id.button_week_index);
		// Views are recreated on every update, so the widget view is fetched again after each
		// click.
		widget = widgets.getViewFor(id);
		assertTrue(has(header(widget), 0, 72, RED_B));
		list = (ListView) widget.findViewById(R.id.list_view_full_timetable);
		// Row 1, which is period 2, holds Physics in column 2 (tomorrow); Math's cell in row 0 is
		// empty on week B.
		assertEquals("Physics", text(list.getAdapter().getView(1, null, list), R.id.text_view_day_2));
		assertEquals("", text(list.getAdapter().getView(0, null, list), R.id.text_view_day_1));

		// Read before the theme click so the two themes can be compared.
		int darkBar = background(widget, R.id.top_day_bar);
		click(widget, R.id.button_change_theme);
		widget = widgets.getViewFor(id);
		assertTrue(darkBar != background(widget, R.id.top_day_bar));
		// In the new theme, the list and the theme-color view differ in background.
		assertTrue(background(widget, R.id.list_view_full_timetable) != background(widget, R.id.text_view_theme_color));
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void dateChangeShowsTheNewestFreeThreadFromTheServer() throws Exception {
		ClasspopServer server = new ClasspopServer(0);
		try {
			// Points the app at the local server and caches "Old news" as the latest thread title
			// the widget knows.
			app.getSharedPreferences("ClasspopServerInfo", 0).edit().putString("ServerURL", server.baseUrl()).commit();
			app.getSharedPreferences("ClasspopLoginInfo", 0).edit().putInt("SchoolType", 1).commit();
			app.getSharedPreferences("WidgetInfo", 0).edit().putString("LatestThreadTitle", "Old news").commit();
			ClasspopManager.getInstance(app);
			final boolean[] answered = new boolean[1];
			// The callback sets the flag that await polls; the flag is cleared again before the
			// second request.
			ApiClient member = new ApiClient((response, error, extra, type) -> answered[0] = true);
			member.signUp(1, "bob", "bob@mail.example", "bob", ApiClient.sha1("pw"));
			// The member has to exist before it can post the thread.
			await(answered, null, 0);
			answered[0] = false;
			member.createFreeThread("Field trip on Friday", "Bring lunch", 1, 1);
			await(answered, null, 0);

			int id = widgets.createWidget(HTWidgetFullTimetable55.class, R.layout.widget_full_timetable_5_5_layout);
			View widget = widgets.getViewFor(id);
			// The 5x5 header is 760 px wide.
			assertEquals(760, header(widget).getWidth());
			// Before any date change, the widget shows the cached title rather than the server's.
			assertEquals("Old news", text(widget, R.id.text_view_classpop_message));

			app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
			// Waits until the message text differs from what it showed before the broadcast.
			await(null, widget, R.id.text_view_classpop_message);
			assertEquals("Field trip on Friday", text(widget, R.id.text_view_classpop_message));
		} finally {
			// Stops the server even when an assertion fails.
			server.stop();
		}
	}

	/** Runs the main looper, where the answers arrive, until the flag is set or the text changes. */
	private static void await(boolean[] flag, View widget, int id) throws Exception {
		// Text mode records the current text to compare against.
		String before = widget == null ? null : text(widget, id);
		// Gives up after 20 seconds of wall-clock time.
		long end = System.currentTimeMillis() + 20000;
		while (flag != null ? !flag[0] : text(widget, id).equals(before)) {
			if (System.currentTimeMillis() > end) fail("timed out");
			Thread.sleep(5);
			// The sleep lets work outside the main looper make real progress, and idleFor runs
			// main-looper tasks that fall due within 20 ms of simulated time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	private static Bitmap header(View widget) {
		// The weekday header is a bitmap set on an ImageView.
		return ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.image_view_weekdays)).getDrawable()).getBitmap();
	}

	private static int background(View widget, int id) {
		return ((ColorDrawable) widget.findViewById(id).getBackground()).getColor();
	}

	private static boolean has(Bitmap bitmap, int fromX, int toX, int color) {
		for (int x = fromX; x < toX; x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				// An exact ARGB match anywhere in columns fromX to toX - 1, over the whole height,
				// counts.
				if (bitmap.getPixel(x, y) == color) return true;
			}
		}
		return false;
	}
}
