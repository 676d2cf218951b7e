package com.torririx.handytimetable.classpop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import classpop.server.ClasspopServer;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torririx.handytimetable.TestSupport;
import com.torririx.handytimetable.classpop.network.ApiClient;
import com.torririx.handytimetable.classpop.storage.UserDatabase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the replacement server on a free loopback port, points the app's setting at it, and helps
 * the tests drive the Classpop screens and a second member who talks to the server directly.
 */
@Config(shadows = ClasspopFixture.LocalDiscovery.class, instrumentedPackages = "com.loopj.android.http")
public abstract class ClasspopFixture {
	protected ClasspopServer server;
	protected Application app;

	/**
	 * The app looks for its server again after a failed request, at a fixed host: the test's
	 * server answers instead.
	 */
	@Implements(AsyncHttpClient.class)
	public static class LocalDiscovery {
		static String server;
		@RealObject AsyncHttpClient client;

		@Implementation
		protected void get(String url, AsyncHttpResponseHandler handler) {
			client.get(null, url.replaceFirst("^http://[^/]+", server), null, handler);
		}
	}

	@Before
	public void startServer() throws Exception {
		TestSupport.resetSingletons();
		app = RuntimeEnvironment.getApplication();
		server = new ClasspopServer(0);
		LocalDiscovery.server = server.baseUrl().replace("/mobile", "");
		app.getSharedPreferences("ClasspopServerInfo", 0).edit().putString("ServerURL", server.baseUrl()).commit();
	}

	/** Lets the app's requests still on their way finish before the server goes. */
	@After
	public void stopServer() throws Exception {
		Field client = ApiClient.class.getDeclaredField("client");
		Field pool = AsyncHttpClient.class.getDeclaredField("threadPool");
		client.setAccessible(true);
		pool.setAccessible(true);
		final ThreadPoolExecutor requests = (ThreadPoolExecutor) pool.get(client.get(null));
		await(() -> requests.getActiveCount() == 0);
		server.stop();
	}

	/** Runs the main looper, where the replies arrive, until done holds. */
	protected static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The activity the app started last, created the way the system would. */
	protected <T extends Activity> T started(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Saves a user's login as the app does after a login, so the board logs in by itself. */
	protected void saveLogin(String username, String password) throws Exception {
		UserDatabase.getInstance(app).saveCredentials(username, ApiClient.sha1(password));
		app.getSharedPreferences("ClasspopLoginInfo", 0).edit().putInt("LoginState", 1).commit();
	}

	/** Opens the board and waits for the list of its first tab. */
	protected ThreadListActivity openBoard() throws Exception {
		final ThreadListActivity board = Robolectric.buildActivity(ThreadListActivity.class).setup().get();
		await(() -> board.freeClassLoaded);
		return board;
	}

	/** Waits for a dialog and gives its message. */
	protected static String awaitAlert() throws Exception {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return alert();
	}

	/** The message of the dialog shown last, which is then closed. */
	protected static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", dialog);
		String message = String.valueOf(shadowOf(dialog).getMessage());
		dialog.dismiss();
		ShadowAlertDialog.reset();
		return message;
	}

	/**
	 * The row of a list on screen that shows the text; the list is first scrolled to the row at
	 * position, or with -1 to its last row (the pull lists end with a footer that takes no selection).
	 */
	protected static View row(ListView list, int position, String text) {
		list.setSelection(position < 0 ? list.getCount() - 1 - list.getFooterViewsCount() : position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
		}
		StringBuilder seen = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) seen.append(" | ").append(texts(list.getChildAt(i)));
		throw new AssertionError("no row shows " + text + ", only" + seen);
	}

	protected static View row(ListView list, String text) {
		return row(list, 0, text);
	}

	protected static boolean shows(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) return false;
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
		}
		return false;
	}

	static String texts(View view) {
		if (view instanceof TextView) return ((TextView) view).getText() + " ";
		String all = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) all += texts(((ViewGroup) view).getChildAt(i));
		return all;
	}

	/** Pulls a list down by touch, as a finger would, to refresh it. */
	protected static void pull(PullToRefreshListView list) {
		list.getRefreshableView().setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 10; y <= 600; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	protected static void click(View row, int id) {
		row.findViewById(id).performClick();
	}

	/** Taps the row of a list screen (settings, pickers) that shows the text. */
	protected static void tapItem(Activity screen, int listId, String text) {
		ListView list = (ListView) screen.findViewById(listId);
		View row = row(list, text);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** A member who talks to the server directly, as another phone would. */
	protected class Member {
		String cookie;

		public Member(String username, int schoolType) throws Exception {
			call("cp_signup.php", "ctr", "0", "usn", username, "ema", username + "@mail.test", "nik", username,
					"psw", ApiClient.sha1("secret" + username));
			call("cp_change_school_type.php", "stp", String.valueOf(schoolType));
		}

		public JSONObject call(String page, String... keysAndValues) throws Exception {
			HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/v3/" + page).openConnection();
			c.setDoOutput(true);
			if (cookie != null) c.setRequestProperty("Cookie", cookie);
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < keysAndValues.length; i += 2) {
				body.append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8")).append('&');
			}
			c.getOutputStream().write(body.toString().getBytes("UTF-8"));
			if (c.getHeaderField("Set-Cookie") != null) cookie = c.getHeaderField("Set-Cookie").split(";")[0];
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = c.getInputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
			return new JSONObject(out.toString("UTF-8"));
		}

		/** Posts a thread on a board ("free", "school", "department") and returns its id. */
		public int post(String board, String subject, String... boardParams) throws Exception {
			String[] params = Arrays.copyOf(boardParams, boardParams.length + 6);
			System.arraycopy(new String[] {"sbj", subject, "ctt", subject + " text", "dvt", "2"}, 0, params, boardParams.length, 6);
			call("cp_new_thread_" + board + ".php", params);
			JSONArray threads = call("cp_thread_list_" + board + ".php", boardParams).getJSONArray("thr");
			for (int i = 0; i < threads.length(); i++) {
				if (threads.getJSONObject(i).getString("sbj").equals(subject)) return threads.getJSONObject(i).getInt("tid");
			}
			throw new AssertionError(subject);
		}
	}
}
