/*
 * Covers how the board gets a login. With nothing saved, ThreadListActivity starts
 * CPLoginActivity, and the tests go on from there with a saved account, typed credentials, a guest
 * login followed by sign-up, and wrong input. Each test builds the board, takes the screen it
 * started with started(), drives that screen, and checks the shared ClasspopManager, the
 * UserDatabase and the ClasspopLoginInfo preference. The accounts are created beforehand on the
 * fixture's server with Member.
 */
package com.torririx.handytimetable.classpop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.classpop.storage.UserDatabase;
import com.torririx.handytimetable.classpop.ui.settings.CPSchoolTypeActivity;
import com.torririx.handytimetable.classpop.ui.settings.CPSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClasspopLoginTest extends ClasspopFixture {

	@Test
	public void withoutAccountTheBoardAsksForLoginAndASavedLoginOpensTheFreeBoard() throws Exception {
		ThreadListActivity first = Robolectric.buildActivity(ThreadListActivity.class).setup().get();
		// With no saved login, creating the board starts the login screen at once.
		CPLoginActivity login = started(CPLoginActivity.class);
		// Leaving the login screen while logged out closes the board too.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(login.isFinishing());
		assertTrue(first.isFinishing());

		// alice is created only after the first board is gone, then her login is saved the way the
		// app saves one.
		Member alice = new Member("alice", 1);
		alice.post("free", "Exams next week", "ctr", "0", "stp", "1");
		saveLogin("alice", "secretalice");
		ThreadListActivity board = openBoard();

		// loginState 1 is the state after a member login; the preference check in the next test
		// expects the same value.
		assertEquals(1, ClasspopManager.getInstance(board).loginState);
		assertEquals(View.VISIBLE, board.findViewById(R.id.view_classpop_main).getVisibility());
		assertTrue(shows(row(board.threadListView.getRefreshableView(), "Exams next week"), "alice"));
	}

	@Test
	public void userLoginSavesTheLoginAndOpensTheFreeBoard() throws Exception {
		new Member("alice", 1).post("free", "Exams next week", "ctr", "0", "stp", "1");
		ThreadListActivity board = Robolectric.buildActivity(ThreadListActivity.class).setup().get();
		CPLoginActivity login = started(CPLoginActivity.class);
		type(login, R.id.edit_text_username, "alice");
		type(login, R.id.edit_text_password, "secretalice");
		// A typed login goes to the server, after which the board loads the free list without
		// being created again.
		login.findViewById(R.id.button_login).performClick();
		await(() -> board.freeClassLoaded);

		assertTrue(login.isFinishing());
		assertEquals("alice", UserDatabase.getInstance(app).getUsername());
		// The login state is also saved to preferences so that a later board can log in by itself.
		assertEquals(1, app.getSharedPreferences("ClasspopLoginInfo", 0).getInt("LoginState", 0));
		row(board.threadListView.getRefreshableView(), "Exams next week");
	}

	@Test
	public void guestLoginThenSignUpFromSettingsGoOnToTheSchoolType() throws Exception {
		ThreadListActivity board = Robolectric.buildActivity(ThreadListActivity.class).setup().get();
		final CPLoginActivity login = started(CPLoginActivity.class);
		// A guest login finishes the login screen and brings up the school type picker next.
		login.findViewById(R.id.button_login_guest).performClick();
		await(() -> login.isFinishing());
		final CPSchoolTypeActivity schoolType = started(CPSchoolTypeActivity.class);
		// Choosing a high school sets schoolType 3 and lets the free board load.
		tapItem(schoolType, R.id.list_view_school_type, app.getString(R.string.school_type_high));
		await(() -> schoolType.isFinishing() && board.freeClassLoaded);
		ClasspopManager manager = ClasspopManager.getInstance(board);
		// A guest has loginState 2 and gets a guest number above 0 from the server.
		assertEquals(2, manager.loginState);
		assertEquals(3, manager.schoolType);
		assertTrue(UserDatabase.getInstance(app).getGuestNo() > 0);

		// A guest logs in from the settings, where sign-up takes over and closes settings.
		board.findViewById(R.id.button_classpop_settings).performClick();
		CPSettingsActivity settings = started(CPSettingsActivity.class);
		tapItem(settings, R.id.list_view_settings, app.getString(R.string.settings_login_item));
		CPLoginActivity userLogin = started(CPLoginActivity.class);
		// The guest button is hidden when login is opened from settings.
		assertEquals(View.GONE, userLogin.findViewById(R.id.button_login_guest).getVisibility());
		userLogin.findViewById(R.id.button_sign_up).performClick();
		final CPSignUpActivity signUp = started(CPSignUpActivity.class);
		type(signUp, R.id.edit_text_username, "newbie");
		type(signUp, R.id.edit_text_email, "newbie@mail.test");
		type(signUp, R.id.edit_text_password, "secret1");
		type(signUp, R.id.edit_text_verify, "secret1");
		signUp.findViewById(R.id.button_sign_up).performClick();
		await(() -> signUp.isFinishing());

		// After a sign-up, the school type picker opens again, and settings and the login screen
		// both finish.
		CPSchoolTypeActivity firstChoice = started(CPSchoolTypeActivity.class);
		assertTrue(settings.isFinishing());
		assertTrue(userLogin.isFinishing());
		// The new account replaces the guest login: loginState becomes 1, uid is set, and the
		// username is saved.
		assertEquals(1, manager.loginState);
		assertTrue(manager.uid > 0);
		assertEquals("newbie", UserDatabase.getInstance(app).getUsername());
		// Leaving without a school type leaves the board too.
		firstChoice.findViewById(R.id.button_close).performClick();
		assertTrue(board.isFinishing());
	}

	@Test
	public void loginAndSignUpRefuseMistakes() throws Exception {
		// alice exists so that signing up under her name can be refused.
		new Member("alice", 1);
		Robolectric.buildActivity(ThreadListActivity.class).setup();
		CPLoginActivity login = started(CPLoginActivity.class);
		TextView username = (TextView) login.findViewById(R.id.edit_text_username);
		TextView password = (TextView) login.findViewById(R.id.edit_text_password);
		// With both fields empty, the error is set on the username field.
		login.findViewById(R.id.button_login).performClick();
		assertEquals(app.getString(R.string.classpop_login_error_field_required), String.valueOf(username.getError()));
		type(login, R.id.edit_text_username, "alice");
		// "short" has 5 characters and is refused for length; "wrongpass" has 9, passes the local
		// checks and is refused by the server in an alert.
		type(login, R.id.edit_text_password, "short");
		login.findViewById(R.id.button_login).performClick();
		assertEquals(app.getString(R.string.classpop_login_error_short_password), String.valueOf(password.getError()));
		type(login, R.id.edit_text_password, "wrongpass");
		login.findViewById(R.id.button_login).performClick();
		assertEquals(app.getString(R.string.classpop_login_error_incorrect_password), awaitAlert());
		assertFalse(login.isFinishing());

		login.findViewById(R.id.button_sign_up).performClick();
		final CPSignUpActivity signUp = started(CPSignUpActivity.class);
		// Each row holds a username, email, password and verification, plus the name of the
		// expected error string; only the last case needs the server to refuse it.
		String[][] refused = {
				{"abc", "amy@mail.test", "secret1", "secret1", "sign_up_error_username_length"},
				{"bad name", "amy@mail.test", "secret1", "secret1", "sign_up_error_wrong_username"},
				{"newbie", "not-an-address", "secret1", "secret1", "sign_up_error_invalid_email"},
				{"newbie", "amy@mail.test", "12345", "12345", "sign_up_error_password_length"},
				{"newbie", "amy@mail.test", "secret1", "secret2", "sign_up_error_wrong_verify"},
				{"alice", "amy@mail.test", "secret1", "secret1", "sign_up_error_exist_username"}};
		int[] fields = {R.id.edit_text_username, R.id.edit_text_email, R.id.edit_text_password, R.id.edit_text_verify};
		for (final String[] input : refused) {
			for (int i = 0; i < fields.length; i++) type(signUp, fields[i], input[i]);
			// Errors from the previous attempt are cleared so that only this attempt's error is
			// read.
			for (int field : fields) ((TextView) signUp.findViewById(field)).setError(null);
			signUp.findViewById(R.id.button_sign_up).performClick();
			// The loading view being GONE covers both cases: the local checks never show it, and
			// server checks hide it when the answer comes.
			await(() -> signUp.findViewById(R.id.loading_view).getVisibility() == View.GONE);
			// The expected message is looked up from the string name in the row.
			String error = app.getString(app.getResources().getIdentifier(input[4], "string", app.getPackageName()));
			String shown = null;
			// If several fields had an error, the last one wins; each case expects exactly one.
			for (int field : fields) {
				CharSequence e = ((TextView) signUp.findViewById(field)).getError();
				if (e != null) shown = e.toString();
			}
			assertEquals(error, shown);
		}
		// No sign-up succeeded, so no username was ever saved.
		assertNull(UserDatabase.getInstance(app).getUsername());
	}
}
