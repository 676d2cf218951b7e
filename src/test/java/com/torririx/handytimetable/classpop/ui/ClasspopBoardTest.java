/*
 * Drives the board screen against the fixture's local server, with bob logged in on the phone and
 * carol posting straight to the server as a second Member. Each test seeds threads, replies or
 * notices through carol or the server, opens the board with openBoard, then clicks rows, pulls
 * lists and uses await until the activity's fields (thread lists, loaded flags, threadReplies)
 * hold the server's answer. Only then does it check those fields and the rows on screen. campus
 * must run before every test, because the school and department tabs need bob's saved school,
 * department and login.
 */
package com.torririx.handytimetable.classpop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torririx.handytimetable.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClasspopBoardTest extends ClasspopFixture {
	/**
	 * Second member, created after bob's login is saved, whose posts the board must show with her
	 * nickname.
	 */
	Member carol;
	/**
	 * Ids the server gave the school and department made in campus, kept as strings because
	 * Member.call takes only string values.
	 */
	String school;
	String department;

	/** The app's user bob studies physics at a college; carol writes on the same boards. */
	@Before
	public void campus() throws Exception {
		Member bob = new Member("bob", 4);
		// The new school's id comes back under sid, and the next call passes it as ctr for the
		// department.
		school = String.valueOf(bob.call("cp_new_school.php", "ctr", "0", "stp", "4", "nam", "Hanguk University", "snm", "HU").getInt("sid"));
		department = String.valueOf(bob.call("cp_new_department.php", "ctr", school, "nam", "Physics", "snm", "PH").getInt("did"));
		// bob's own school and department are set on the server before any board opens; the
		// settings tests show that without them the school and department tabs open pickers
		// instead of lists.
		bob.call("cp_change_my_school.php", "sno", school);
		bob.call("cp_change_my_department.php", "dno", department);
		// The password follows the "secret" + username rule that Member uses at sign-up, so the
		// saved login matches bob's account.
		saveLogin("bob", "secretbob");
		carol = new Member("carol", 4);
	}

	/**
	 * Exact title match on the activity's list data, unlike the fixture's shows(View, String),
	 * which looks for a substring in visible views.
	 */
	static boolean lists(ArrayList<ListEntry> entries, String title) {
		return entries.stream().anyMatch(e -> title.equals(e.title));
	}

	/**
	 * Exact content match on loaded posts, used on threadReplies.
	 */
	static boolean shows(ArrayList<ThreadItem> posts, String content) {
		return posts.stream().anyMatch(p -> content.equals(p.content));
	}

	/**
	 * First reply item with exactly this content; Optional.get throws if none is there, so call it
	 * only once that content is known to be loaded.
	 */
	static ThreadItem post(ThreadListActivity board, String content) {
		return board.threadReplies.stream().filter(p -> content.equals(p.content)).findFirst().get();
	}

	/** Opens a thread of the list and waits for its replies. */
	static void open(final ThreadListActivity board, String subject) throws Exception {
		// Tapping the row's thread button starts the load, and the content spinner turning GONE
		// marks the replies' arrival.
		click(row(board.threadListView.getRefreshableView(), subject), R.id.button_thread_item);
		await(() -> board.findViewById(R.id.progress_content_loading).getVisibility() == View.GONE);
	}

	@Test
	public void boardsListTheirThreadsPageOnAndReloadOnPull() throws Exception {
		// Enough threads that the first page leaves out the oldest ones: Free 25 is shown, Free 5
		// is not, so a more row ends the list.
		for (int i = 1; i <= 25; i++) carol.post("free", "Free " + i, "ctr", "0", "stp", "4");
		// One thread each for the school and department boards, to check later that each tab lists
		// only its own.
		carol.post("school", "School news", "sno", school);
		carol.post("department", "Lab schedule", "dno", department);
		final ThreadListActivity board = openBoard();
		ListView list = board.threadListView.getRefreshableView();
		// The top row is the newest thread and shows its author's nickname, which Member sets to
		// the username.
		assertTrue(shows(row(list, "Free 25"), "carol"));
		assertFalse(lists(board.freeClassThreads, "Free 5"));

		// Position -1 scrolls to the last row before the footer, which is the more row.
		click(row(list, -1, app.getString(R.string.classpop_more)), R.id.button_thread_more);
		// One more page reaches Free 1, the oldest thread.
		await(() -> lists(board.freeClassThreads, "Free 1"));
		row(list, -1, "Free 1");
		// The last page ends the list: no "more" row after it.
		assertEquals("Free 1", board.freeClassThreads.get(board.freeClassThreads.size() - 1).title);

		// A pull reloads from the first page, so the new thread appears at the top and the older
		// pages drop out again.
		carol.post("free", "Free 26", "ctr", "0", "stp", "4");
		pull(board.threadListView);
		// Waiting for loadingMore to clear keeps the row checks from running while a load is still
		// under way.
		await(() -> lists(board.freeClassThreads, "Free 26") && !board.loadingMore);
		row(list, "Free 26");
		assertFalse(lists(board.freeClassThreads, "Free 1"));

		Button schoolTab = (Button) board.findViewById(R.id.button_top_menu_school_class);
		// The school tab is labelled with bob's school name from campus.
		assertEquals("Hanguk University", schoolTab.getText().toString());
		schoolTab.performClick();
		// Each tab has its own loaded flag, set when its first list arrives.
		await(() -> board.schoolClassLoaded);
		row(list, "School news");
		board.findViewById(R.id.button_top_menu_department_class).performClick();
		await(() -> board.departmentClassLoaded);
		row(list, "Lab schedule");
		// The tabs keep separate lists, so the school thread never appears in the department list.
		assertFalse(lists(board.departmentClassThreads, "School news"));
	}

	@Test
	public void aThreadShowsItsRepliesReloadsOnPullAndNoticesOpenWithoutTheServer() throws Exception {
		// The thread id from Member.post is what cp_new_reply.php takes as thr.
		int thread = carol.post("free", "Lost umbrella", "ctr", "0", "stp", "4");
		carol.call("cp_new_reply.php", "ctp", "1", "thr", String.valueOf(thread), "ctt", "Found it at the gate", "dvt", "2");
		// A notice added on the server shows up as its own row in the free list, with its own
		// button.
		server.addNotice("Welcome", "Be kind to each other");
		final ThreadListActivity board = openBoard();
		ListView content = board.threadContentView.getRefreshableView();

		open(board, "Lost umbrella");
		// Screen 1 of the pager holds a thread's content and screen 0 holds the list.
		assertEquals(1, board.pager.getCurrentScreen());
		// The first content row is the thread's own text, which Member.post sets to the subject
		// plus " text".
		assertTrue(shows(row(content, "Lost umbrella text"), "carol"));
		row(content, "Found it at the gate");

		carol.call("cp_new_reply.php", "ctp", "1", "thr", String.valueOf(thread), "ctt", "Thanks, got it", "dvt", "2");
		// Pulling the content list fetches the replies again, and the new reply appears only after
		// that answer comes back.
		pull(board.threadContentView);
		await(() -> shows(board.threadReplies, "Thanks, got it"));
		row(content, "Thanks, got it");

		// The back button returns the pager to the list screen.
		board.findViewById(R.id.button_back_to_list).performClick();
		assertEquals(0, board.pager.getCurrentScreen());
		// The checks below use no await: a notice opens from data already loaded, with one item in
		// threadReplies holding its text.
		click(row(board.threadListView.getRefreshableView(), "Welcome"), R.id.button_notice_item);
		// Shown at once, with no reply to wait for.
		assertEquals(View.GONE, board.findViewById(R.id.progress_content_loading).getVisibility());
		assertEquals(1, board.threadReplies.size());
		assertEquals(1, board.pager.getCurrentScreen());
		row(content, "Be kind to each other");
	}

	@Test
	public void aThreadAndAReplyAreRecommendedAndCautionedOnce() throws Exception {
		int thread = carol.post("free", "Need notes", "ctr", "0", "stp", "4");
		carol.call("cp_new_reply.php", "ctp", "1", "thr", String.valueOf(thread), "ctt", "I have them", "dvt", "2");
		// Two other members caution the thread (i = 1 and 2), so bob's caution is the third.
		for (int i = 1; i < 3; i++) {
			new Member("reader" + i, 4).call("cp_caution_up.php", "ctp", "1", "thr", String.valueOf(thread));
		}
		final ThreadListActivity board = openBoard();
		ListView content = board.threadContentView.getRefreshableView();
		open(board, "Need notes");
		// Messages the app shows when a post is recommended or cautioned a second time.
		String recommended = app.getString(R.string.classpop_warning_recommend_already);
		String cautioned = app.getString(R.string.classpop_warning_caution_already);

		click(row(content, "Need notes text"), R.id.button_thread_recommend);
		// The recommend count on the thread goes from 0 to 1 once the server replies.
		await(() -> post(board, "Need notes text").recommendCount == 1);
		TextView count = (TextView) row(content, "Need notes text").findViewById(R.id.text_view_num_recommend);
		assertEquals("1", count.getText().toString());
		click(row(content, "Need notes text"), R.id.button_thread_recommend);
		// alert is used without await: the second recommendation is refused at once, without a
		// server round trip.
		assertEquals(recommended, alert());

		click(row(content, "I have them"), R.id.button_reply_recommend);
		await(() -> post(board, "I have them").recommendCount == 1);
		// A reply shows its count on the recommend button itself, while the thread uses a separate
		// TextView.
		Button replyCount = (Button) row(content, "I have them").findViewById(R.id.button_reply_recommend);
		assertEquals("1", replyCount.getText().toString());
		click(row(content, "I have them"), R.id.button_reply_recommend);
		assertEquals(recommended, alert());

		// The third caution locks the thread.
		click(row(content, "Need notes text"), R.id.button_thread_caution);
		// isReported turns true once the caution is accepted, and the third caution also sets
		// isLocked.
		await(() -> post(board, "Need notes text").isReported);
		assertTrue(post(board, "Need notes text").isLocked);
		click(row(content, "Need notes text"), R.id.button_thread_caution);
		assertEquals(cautioned, alert());
		click(row(content, "I have them"), R.id.button_reply_caution);
		await(() -> post(board, "I have them").isReported);
		// The reply had no cautions before, so bob's caution brings it to 1.
		assertEquals(1, post(board, "I have them").cautionCount);
		click(row(content, "I have them"), R.id.button_reply_caution);
		assertEquals(cautioned, alert());

		// Reloaded, the thread shows its lock, and the server refuses a second recommendation.
		pull(board.threadContentView);
		// Once the reload arrives, the lock icon shows and the new-reply button is disabled.
		await(() -> board.lockIcon.getVisibility() == View.VISIBLE);
		assertFalse(board.newReplyButton.isEnabled());
		click(row(content, "Need notes text"), R.id.button_thread_recommend);
		// awaitAlert is needed here because this refusal arrives asynchronously; the count stays
		// at 1.
		assertEquals(recommended, awaitAlert());
		assertEquals(1, post(board, "Need notes text").recommendCount);
	}

	@Test
	public void newThreadsGoToEachBoardAndAReplyToItsThread() throws Exception {
		final ThreadListActivity board = openBoard();
		// Tab buttons in the same order as the lists chosen for each tab below.
		int[] tabs = {R.id.button_top_menu_free_class, R.id.button_top_menu_school_class, R.id.button_top_menu_department_class};
		for (int tab = 0; tab < 3; tab++) {
			board.findViewById(tabs[tab]).performClick();
			board.findViewById(R.id.button_new_thread).performClick();
			final CPNewThreadActivity write = started(CPNewThreadActivity.class);
			// Empty input is tried only on the first tab: an empty subject is refused first, then
			// a subject with no content.
			if (tab == 0) {
				write.findViewById(R.id.button_done).performClick();
				assertEquals(app.getString(R.string.classpop_warning_input_thread_subject), alert());
				type(write, R.id.edit_text_subject, "Topic");
				write.findViewById(R.id.button_done).performClick();
				assertEquals(app.getString(R.string.classpop_warning_input_thread_content), alert());
			}
			// Each tab gets its own subject, so a row found on a tab can only be that tab's
			// thread.
			final String subject = "Topic " + tab;
			type(write, R.id.edit_text_subject, subject);
			type(write, R.id.edit_text_content, "About " + tab);
			write.findViewById(R.id.button_done).performClick();
			final ArrayList<ListEntry> threads = tab == 0 ? board.freeClassThreads : tab == 1 ? board.schoolClassThreads : board.departmentClassThreads;
			// The write screen finishes, and the board reloads that tab's list to show the new
			// thread.
			await(() -> write.isFinishing() && lists(threads, subject) && !board.loadingMore);
			row(board.threadListView.getRefreshableView(), subject);
		}
		// carol reads bob's school board from the server, and it holds only one thread, Topic 1,
		// so each thread reached only its own board.
		assertEquals(1, carol.call("cp_thread_list_school.php", "sno", school, "lst", "0").getJSONArray("thr").length());

		// Topic 2 is on the department tab, which is the tab still open after the loop.
		open(board, "Topic 2");
		board.findViewById(R.id.button_new_reply).performClick();
		final CPNewReplyActivity reply = started(CPNewReplyActivity.class);
		type(reply, R.id.edit_text_reply, "Count me in");
		reply.findViewById(R.id.button_done).performClick();
		// The reply screen finishes and the board reloads the replies, which then include the new
		// one.
		await(() -> reply.isFinishing() && shows(board.threadReplies, "Count me in"));
		row(board.threadContentView.getRefreshableView(), "Count me in");
	}
}
