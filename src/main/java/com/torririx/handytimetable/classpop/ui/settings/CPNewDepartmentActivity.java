/*
 * Lets the user enter a new department's name and short name, creates it under the session's
 * school and then makes it the user's own department. The done tap trims and checks the input,
 * shows the loading view and calls createDepartment with session.schoolNumber. The 16 branch of
 * onResponse reads the returned "did" and calls changeMyDepartment. The 6 branch then writes the
 * id and name into the shared ClasspopManager session, refreshes it and closes this screen along
 * with the list screen registered in the session. Once the screen closes, the active flag makes
 * onResponse ignore any further replies.
 */
package com.torririx.handytimetable.classpop.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.classpop.network.ApiClient;
import com.torririx.handytimetable.classpop.network.ResponseListener;
import com.torririx.handytimetable.classpop.ui.ClasspopManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CPNewDepartmentActivity extends Activity implements View.OnClickListener, ResponseListener {
    /**
     * Shared session singleton: it supplies the school number for the create call and receives the
     * new department id and name.
     */
    ClasspopManager session;

    EditText nameInput;
    EditText shortNameInput;
    Button cancelButton;
    Button doneButton;

    /**
     * Trimmed input saved at the done tap, so the 6 branch can store the name once the server
     * replies.
     */
    String name;
    String shortName;
    /**
     * Filled from "did" in the 16 reply. If that key is missing or not a number, getInt throws,
     * and the field keeps its previous value (0 before any reply), which is then sent.
     */
    int departmentId;

    /**
     * True from onCreate until close or closeAndRefresh clears it; onResponse returns at once
     * while it is false.
     */
    boolean active;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.classpop_new_department_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        session = ClasspopManager.getInstance(this);

        nameInput = (EditText) findViewById(R.id.edit_text_name);
        shortNameInput = (EditText) findViewById(R.id.edit_text_short_name);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        doneButton = (Button) findViewById(R.id.button_done);

        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        // Nothing is fetched on entry, so the form is shown straight away.
        showContent();

        active = true;
    }

    public void showLoading() {
        findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
        findViewById(R.id.main_view).setVisibility(View.GONE);
    }

    public void showContent() {
        findViewById(R.id.loading_view).setVisibility(View.GONE);
        findViewById(R.id.main_view).setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window can supply the token; nameInput is used here.
        inputMethodManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
    }

    public void close() {
        hideKeyboard();

        finish();
        active = false;
        // A 0 enter animation leaves the revealed screen still while this one slides out downward.
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    // Also finishes the list screen that opened this one
    public void closeAndRefresh() {
        hideKeyboard();

        finish();
        active = false;
        session.finishActivity();
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_cancel) {
            close();
        }
        else if (v.getId() == R.id.button_done) {
            // Trimmed values are written back to the fields so the user sees exactly what is sent.
            name = nameInput.getText().toString().trim();
            shortName = shortNameInput.getText().toString().trim();
            nameInput.setText(name);
            shortNameInput.setText(shortName);

            // Only the full name is required; an empty short name is sent as is.
            if (name.equals("")) {
                ClasspopManager.showAlert(getString(R.string.warning_input_department_name), this);
            }
            else {
                hideKeyboard();
                showLoading();
                // Disabled so a second tap can't send a second create while waiting; only the 4
                // branch turns it back on.
                doneButton.setEnabled(false);
                new ApiClient(this).createDepartment(name, shortName, session.schoolNumber);
            }
        }
    }

    @Override
    public void onResponse(JSONObject json, int status, int extra, int callMethod) {
        if (!active) {
            return;
        }

        if (callMethod == 16) {
            // Checked first because 990 % 10 is 0, and 990 would otherwise fall into the success
            // branch below.
            if (status == 990) {
                closeAndRefresh();
            }
            else if (status % 10 == 0) {
                try {
                    departmentId = json.getInt("did");
                }
                catch (JSONException ignored) {
                }
                // Creating the department does not select it. This second call does, and its reply
                // comes back through the 6 branch.
                new ApiClient(this).changeMyDepartment(departmentId);
            }
            else if (status % 10 == 4) {
                ClasspopManager.showAlert(getString(R.string.warning_info_exist_department), this);
                showContent();
                doneButton.setEnabled(true);
            }
            else {
                // The loading view stays up and the done button stays disabled on this path.
                ClasspopManager.showNetworkError(status, this);
            }
        }
        else if (callMethod == 6) {
            if (status % 10 == 0) {
                // Session fields are set before the refresh calls so those calls read the new
                // department. Tab 3 is the same one CPMyDepartmentActivity refreshes.
                session.departmentId = departmentId;
                session.departmentName = name;
                session.refreshThreadList(3);
                session.refreshSettings();
                session.updateMenuLabels();

                closeAndRefresh();
            }
            else {
                ClasspopManager.showNetworkError(status, this);
            }
        }
    }

}
