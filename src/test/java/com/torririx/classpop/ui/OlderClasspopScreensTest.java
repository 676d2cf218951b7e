/*
 * Robolectric tests that open each Classpop screen with an explicit intent and drive several of
 * them against the fixture's server. One test opens every screen on a view of its own layout, then
 * follows the free board from the list to a thread and its reply. The others check that sign-up
 * and login store the nickname in ClasspopManager, that a member reply lacking fields keeps login
 * open with an alert, and that failed password and school-type changes hand the form or list back.
 * The server, Member, await, type, click, row and alert helpers come from ClasspopFixture.
 */
package com.torririx.classpop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torririx.classpop.ui.settings.CPNewSchoolActivity;
import com.torririx.classpop.ui.settings.CPNicknameActivity;
import com.torririx.classpop.ui.settings.CPPasswordActivity;
import com.torririx.classpop.ui.settings.CPSchoolTypeActivity;
import com.torririx.classpop.ui.settings.CPSettingsActivity;
import com.torririx.handytimetable.R;
import com.torririx.handytimetable.classpop.ui.ClasspopFixture;
import com.torririx.handytimetable.classpop.ui.ClasspopManager;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The other version's screens, each opened by an explicit intent against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class OlderClasspopScreensTest extends ClasspopFixture {

	/**
	 * Builds and sets up the screen, then fails under the class's simple name unless the given
	 * view is shown.
	 */
	private <T extends Activity> T open(Class<T> type, int viewOfItsLayout) {
		T screen = Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
		assertTrue(type.getSimpleName(), screen.findViewById(viewOfItsLayout).isShown());
		return screen;
	}

	@Test
	public void eachOlderScreenOpensOnItsLayout() throws Exception {
		// Set before the screen opens, so its request gets this title and content.
		server.messageTitle = "Moving servers";
		server.messageContent = "Back at noon";
		final CPServerMessageActivity message = open(CPServerMessageActivity.class, R.id.button_close);
		// The loading view hides once the message has come back.
		await(() -> message.findViewById(R.id.loading_view).getVisibility() == View.GONE);
		assertEquals("Moving servers", ((TextView) message.findViewById(R.id.text_view_server_message_title)).getText().toString());
		// The message has no link, so the link button stays gone.
		assertEquals(View.GONE, message.findViewById(R.id.button_link).getVisibility());

		open(CPLoginActivity.class, R.id.button_login_guest);
		open(CPSignUpActivity.class, R.id.edit_text_email);
		open(CPNewThreadActivity.class, R.id.edit_text_subject);
		ListView settings = open(CPSettingsActivity.class, R.id.list_view_settings).findViewById(R.id.list_view_settings);
		// The settings list has 5 rows and the school-type list 4.
		assertEquals(5, settings.getAdapter().getCount());
		assertEquals(4, ((ListView) open(CPSchoolTypeActivity.class, R.id.list_view_school_type).findViewById(R.id.list_view_school_type)).getAdapter().getCount());
		open(CPNicknameActivity.class, R.id.edit_text_nickname);
		open(CPPasswordActivity.class, R.id.edit_text_current_password);
		open(CPNewSchoolActivity.class, R.id.edit_text_short_name);
		open(CPNewReplyActivity.class, R.id.edit_text_reply);

		// The list shows the free board from the server; a tap on a thread opens it with its replies.
		Member carol = new Member("carol", 4);
		// post returns the new thread's id, which the reply below refers to.
		int thread = carol.post("free", "Exam tips", "ctr", "0", "stp", "0");
		carol.call("cp_new_reply.php", "ctp", "1", "thr", String.valueOf(thread), "ctt", "Sleep early", "dvt", "2");
		final CPThreadListActivity list = open(CPThreadListActivity.class, R.id.button_top_menu_free_class);
		await(() -> list.freeLoaded);
		click(row(list.threadListView.getRefreshableView(), "Exam tips"), R.id.button_thread_item);
		// The activity that the tap on the row started.
		final CPThreadContentActivity content = started(CPThreadContentActivity.class);
		assertTrue(content.findViewById(R.id.button_back_to_list).isShown());
		await(() -> content.findViewById(R.id.progress_content_loading).getVisibility() == View.GONE);
		row(content.threadList.getRefreshableView(), "Exam tips text");
		row(content.threadList.getRefreshableView(), "Sleep early");
		// No alert dialog at all means no step along the way reported an error.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void signUpKeepsTheNicknameInTheSession() throws Exception {
		CPSignUpActivity signUp = open(CPSignUpActivity.class, R.id.edit_text_email);
		type(signUp, R.id.edit_text_username, "erin");
		type(signUp, R.id.edit_text_email, "erin@mail.test");
		type(signUp, R.id.edit_text_nickname, "Erin");
		type(signUp, R.id.edit_text_password, "secret1");
		// Both password fields match, so the sign-up goes through.
		type(signUp, R.id.edit_text_verify, "secret1");
		signUp.findViewById(R.id.button_sign_up).performClick();
		// Finishing shows that the server's reply was handled.
		await(signUp::isFinishing);
		assertEquals("Erin", ClasspopManager.getInstance(app).nickname);
	}

	@Test
	public void loginWithNoBoardOpenFinishes() throws Exception {
		// The member exists on the server before the login.
		new Member("mina", 2);
		CPLoginActivity login = open(CPLoginActivity.class, R.id.button_login);
		type(login, R.id.edit_text_username, "mina");
		type(login, R.id.edit_text_password, "secretmina");
		login.findViewById(R.id.button_login).performClick();
		await(login::isFinishing);
		assertEquals("mina", ClasspopManager.getInstance(app).nickname);
	}

	@Test
	public void memberReplyLackingAFieldKeepsTheLoginOpen() throws Exception {
		CPLoginActivity login = open(CPLoginActivity.class, R.id.button_login);
		// onResponse is called directly with a reply that lacks fields; the alert must carry the
		// 100 passed here.
		login.onResponse(new JSONObject().put("uid", 7).put("nic", "dan"), 100, 0, 1);
		assertFalse(login.isFinishing());
		assertTrue(alert().contains("(100)"));
	}

	@Test
	public void failedPasswordChangeGivesTheFormBack() throws Exception {
		CPPasswordActivity screen = open(CPPasswordActivity.class, R.id.edit_text_current_password);
		type(screen, R.id.edit_text_current_password, "secret1");
		type(screen, R.id.edit_text_new_password, "secret22");
		type(screen, R.id.edit_text_verify, "secret22");
		screen.findViewById(R.id.button_done).performClick();
		// The alert shows the server's code 91.
		assertTrue(awaitAlert().contains("(91)"));
		// Giving the form back means the button is enabled again and the fields are shown.
		assertTrue(screen.findViewById(R.id.button_done).isEnabled());
		assertTrue(screen.findViewById(R.id.edit_text_new_password).isShown());
	}

	@Test
	public void failedSchoolTypeChangeGivesTheListBack() throws Exception {
		final CPSchoolTypeActivity screen = open(CPSchoolTypeActivity.class, R.id.list_view_school_type);
		tapItem(screen, R.id.list_view_school_type, ClasspopManager.getSchoolTypeName(2));
		// The main view shows again once the failed change has been handled.
		await(() -> screen.findViewById(R.id.main_view).isShown());
		assertTrue(screen.findViewById(R.id.button_close).isShown());
	}
}
