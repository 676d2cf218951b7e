/*
 * Walks through the Classpop settings screens for amy, a logged-in member with no school chosen
 * yet. The tests pick a school type, school and department, add new ones, change nickname and
 * password, and log out. campus-style setup in openAmysBoard creates the members and two colleges
 * on the server and opens amy's board. Each test opens CPSettingsActivity from the board, taps an
 * item, takes the screen that was started and waits for it to finish. Results are checked on the
 * shared ClasspopManager, on the board's tab labels and settings rows, and on the server through
 * another Member.
 */
package com.torririx.handytimetable.classpop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.classpop.network.ApiClient;
import com.torririx.handytimetable.classpop.storage.UserDatabase;
import com.torririx.handytimetable.classpop.ui.settings.CPMyDepartmentActivity;
import com.torririx.handytimetable.classpop.ui.settings.CPMySchoolActivity;
import com.torririx.handytimetable.classpop.ui.settings.CPNewDepartmentActivity;
import com.torririx.handytimetable.classpop.ui.settings.CPNewSchoolActivity;
import com.torririx.handytimetable.classpop.ui.settings.CPNicknameActivity;
import com.torririx.handytimetable.classpop.ui.settings.CPPasswordActivity;
import com.torririx.handytimetable.classpop.ui.settings.CPSchoolTypeActivity;
import com.torririx.handytimetable.classpop.ui.settings.CPSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClasspopSettingsTest extends ClasspopFixture {
	ThreadListActivity board;
	/**
	 * The manager shared by the board and the settings screens, whose fields the tests read after
	 * each change.
	 */
	ClasspopManager manager;

	/** amy has not chosen her school yet; two colleges are listed, one with a department. */
	@Before
	public void openAmysBoard() throws Exception {
		// amy is created with type 1, while bob's colleges use type 4, which amy only gets by
		// choosing college.
		new Member("amy", 1);
		Member bob = new Member("bob", 4);
		bob.call("cp_new_school.php", "ctr", "0", "stp", "4", "nam", "Hanguk University", "snm", "HU");
		// Busan College's id is read as a string and passed as ctr for its department, so only
		// this college has one.
		String busan = bob.call("cp_new_school.php", "ctr", "0", "stp", "4", "nam", "Busan College", "snm", "BC").getString("sid");
		bob.call("cp_new_department.php", "ctr", busan, "nam", "Economics", "snm", "EC");
		saveLogin("amy", "secretamy");
		board = openBoard();
		manager = ClasspopManager.getInstance(board);
	}

	/**
	 * The settings button on the board starts the settings screen, which is then taken with
	 * started().
	 */
	CPSettingsActivity openSettings() {
		board.findViewById(R.id.button_classpop_settings).performClick();
		return started(CPSettingsActivity.class);
	}

	@Test
	public void schoolTypeSchoolAndDepartmentAreChosenOrAdded() throws Exception {
		final CPSettingsActivity settings = openSettings();
		tapItem(settings, R.id.list_view_settings, app.getString(R.string.settings_school_type_item));
		final CPSchoolTypeActivity schoolType = started(CPSchoolTypeActivity.class);
		// Choosing college sets schoolType 4 and shows the department tab on the board.
		tapItem(schoolType, R.id.list_view_school_type, app.getString(R.string.school_type_college));
		await(() -> schoolType.isFinishing());
		assertEquals(4, manager.schoolType);
		assertEquals(View.VISIBLE, board.findViewById(R.id.button_top_menu_department_class).getVisibility());
		// The settings list shows the newly chosen type.
		row((ListView) settings.findViewById(R.id.list_view_settings), app.getString(R.string.school_type_college));

		// With no school chosen, the school tab opens the school list.
		board.findViewById(R.id.button_top_menu_school_class).performClick();
		final CPMySchoolActivity mySchool = started(CPMySchoolActivity.class);
		await(() -> mySchool.findViewById(R.id.main_view).getVisibility() == View.VISIBLE);
		type(mySchool, R.id.edit_text_search, "b.c");
		ListView schools = (ListView) mySchool.findViewById(R.id.list_view_school);
		assertEquals(2, schools.getAdapter().getCount());
		// Choosing a school updates both the manager and the school tab's label.
		tapItem(mySchool, R.id.list_view_school, "Busan College");
		await(() -> mySchool.isFinishing());
		assertEquals("Busan College", manager.schoolName);
		assertEquals("Busan College", ((Button) board.findViewById(R.id.button_top_menu_school_class)).getText().toString());

		// With no department chosen, the department tab opens the department list.
		board.findViewById(R.id.button_top_menu_department_class).performClick();
		final CPMyDepartmentActivity pickDepartment = started(CPMyDepartmentActivity.class);
		await(() -> pickDepartment.findViewById(R.id.main_view).getVisibility() == View.VISIBLE);
		tapItem(pickDepartment, R.id.list_view_department, "Economics");
		await(() -> pickDepartment.isFinishing());
		assertEquals("Economics", manager.departmentName);
		assertEquals("Economics", ((Button) board.findViewById(R.id.button_top_menu_department_class)).getText().toString());

		tapItem(settings, R.id.list_view_settings, app.getString(R.string.settings_my_department_item));
		final CPMyDepartmentActivity myDepartment = started(CPMyDepartmentActivity.class);
		await(() -> myDepartment.findViewById(R.id.main_view).getVisibility() == View.VISIBLE);
		// The no-department entry opens the form for adding a department.
		tapItem(myDepartment, R.id.list_view_department, app.getString(R.string.settings_no_department));
		final CPNewDepartmentActivity newDepartment = started(CPNewDepartmentActivity.class);
		newDepartment.findViewById(R.id.button_done).performClick();
		// An empty name is refused at once, so no await is needed.
		assertEquals(app.getString(R.string.warning_input_department_name), alert());
		type(newDepartment, R.id.edit_text_name, "Mathematics");
		newDepartment.findViewById(R.id.button_done).performClick();
		// Adding a department also closes the picker that led to the form.
		await(() -> newDepartment.isFinishing() && myDepartment.isFinishing());
		assertEquals("Mathematics", manager.departmentName);
		row((ListView) settings.findViewById(R.id.list_view_settings), "Mathematics");

		tapItem(settings, R.id.list_view_settings, app.getString(R.string.settings_my_school_item));
		final CPMySchoolActivity otherSchool = started(CPMySchoolActivity.class);
		await(() -> otherSchool.findViewById(R.id.main_view).getVisibility() == View.VISIBLE);
		tapItem(otherSchool, R.id.list_view_school, app.getString(R.string.settings_no_school));
		final CPNewSchoolActivity newSchool = started(CPNewSchoolActivity.class);
		type(newSchool, R.id.edit_text_name, "Hanguk University");
		newSchool.findViewById(R.id.button_done).performClick();
		// The existing name is refused by the server, so the alert comes asynchronously.
		assertEquals(app.getString(R.string.warning_info_exist_school_name), awaitAlert());
		type(newSchool, R.id.edit_text_name, "Daegu Institute");
		newSchool.findViewById(R.id.button_done).performClick();
		await(() -> newSchool.isFinishing() && otherSchool.isFinishing());
		assertEquals("Daegu Institute", manager.schoolName);
		// The pickers finish, but settings stays open.
		assertFalse(settings.isFinishing());
		// Counting as carol, the college list now holds three schools: the two from setup and the
		// one just added.
		assertEquals(3, new Member("carol", 4).call("cp_list_school.php", "ctr", "0", "stp", "4").getJSONArray("sch").length());
	}

	@Test
	public void nicknamePasswordLogoutAndLeavingSettings() throws Exception {
		CPSettingsActivity settings = openSettings();
		tapItem(settings, R.id.list_view_settings, app.getString(R.string.settings_nickname_item));
		final CPNicknameActivity nickname = started(CPNicknameActivity.class);
		// bob's nickname is his username, so "bob" is taken.
		type(nickname, R.id.edit_text_nickname, "bob");
		nickname.findViewById(R.id.button_done).performClick();
		assertEquals(app.getString(R.string.warning_info_exist_nickname), awaitAlert());
		type(nickname, R.id.edit_text_nickname, "amy2");
		nickname.findViewById(R.id.button_done).performClick();
		await(() -> nickname.isFinishing());
		assertEquals("amy2", manager.nickname);
		row((ListView) settings.findViewById(R.id.list_view_settings), "amy2");

		tapItem(settings, R.id.list_view_settings, app.getString(R.string.settings_password_item));
		final CPPasswordActivity password = started(CPPasswordActivity.class);
		type(password, R.id.edit_text_current_password, "wrongpass");
		type(password, R.id.edit_text_new_password, "newsecret");
		type(password, R.id.edit_text_verify, "newsecret");
		password.findViewById(R.id.button_done).performClick();
		// The server refuses a wrong current password.
		assertEquals(app.getString(R.string.settings_wrong_password_message), awaitAlert());
		type(password, R.id.edit_text_current_password, "secretamy");
		type(password, R.id.edit_text_new_password, "newsecret");
		type(password, R.id.edit_text_verify, "newsecret");
		password.findViewById(R.id.button_done).performClick();
		await(() -> password.isFinishing());
		Member phone = new Member("carol", 1);
		// carol's connection logs in as amy with the new password's hash, and the server answers
		// err 100.
		assertEquals(100, phone.call("cp_login.php", "CPUN", "amy", "CPPW", ApiClient.sha1("newsecret")).getInt("err"));

		// The close button and the back key both finish settings.
		settings.findViewById(R.id.button_close).performClick();
		assertTrue(settings.isFinishing());
		CPSettingsActivity again = openSettings();
		again.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(again.isFinishing());

		CPSettingsActivity last = openSettings();
		tapItem(last, R.id.list_view_settings, app.getString(R.string.settings_logout_item));
		started(CPLoginActivity.class);
		// Logging out opens the login screen, sets the saved state to 0 and empties the username.
		assertEquals(0, app.getSharedPreferences("ClasspopLoginInfo", 0).getInt("LoginState", -1));
		assertEquals("", UserDatabase.getInstance(app).getUsername());
	}

	@Test
	public void aPasswordChangeTheServerRefusesGivesTheFormBack() throws Exception {
		tapItem(openSettings(), R.id.list_view_settings, app.getString(R.string.settings_password_item));
		final CPPasswordActivity password = started(CPPasswordActivity.class);
		final boolean[] loggedOut = new boolean[1];
		// A separate ApiClient logs the session out on the server while the password screen is
		// open, so the change that follows is refused.
		new ApiClient((json, code, extra, request) -> loggedOut[0] = true).logout();
		await(() -> loggedOut[0]);
		type(password, R.id.edit_text_current_password, "secretamy");
		type(password, R.id.edit_text_new_password, "newsecret");
		type(password, R.id.edit_text_verify, "newsecret");
		password.findViewById(R.id.button_done).performClick();
		// The refusal shows the network error with code 91.
		assertEquals(app.getString(R.string.warning_network_error) + "\n (91)", awaitAlert());
		// After the refusal, the form is back: the main view is visible, loading is hidden and
		// done can be tapped again.
		assertEquals(View.VISIBLE, password.findViewById(R.id.main_view).getVisibility());
		assertEquals(View.GONE, password.findViewById(R.id.loading_view).getVisibility());
		assertTrue(password.findViewById(R.id.button_done).isEnabled());
	}
}
