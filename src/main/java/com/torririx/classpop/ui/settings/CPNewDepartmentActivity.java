package com.torririx.classpop.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.torririx.classpop.AppResources;
import com.torririx.classpop.api.ApiRequest;
import com.torririx.classpop.ui.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for creating a department. On success it also makes the new department the user's own, then
 * closes this screen and the list screen behind it.
 */
public class CPNewDepartmentActivity extends Activity implements View.OnClickListener, ApiRequest.ResponseListener {
    UserSession session;

    EditText nameInput;
    EditText shortNameInput;
    Button cancelButton;
    Button doneButton;

    String name;
    String shortName;
    int departmentId;

    /**
     * Cleared on close so that responses arriving after finish() are dropped.
     */
    boolean active;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.Layout.classpop_new_department_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        session = UserSession.getInstance(this);

        nameInput = (EditText) findViewById(AppResources.Id.edit_text_name);
        shortNameInput = (EditText) findViewById(AppResources.Id.edit_text_short_name);
        cancelButton = (Button) findViewById(AppResources.Id.button_cancel);
        doneButton = (Button) findViewById(AppResources.Id.button_done);

        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        showContent();

        active = true;
    }

    public void showLoading() {
        findViewById(AppResources.Id.loading_view).setVisibility(View.VISIBLE);
        findViewById(AppResources.Id.main_view).setVisibility(View.GONE);
    }

    public void showContent() {
        findViewById(AppResources.Id.loading_view).setVisibility(View.GONE);
        findViewById(AppResources.Id.main_view).setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
    }

    public void close() {
        hideKeyboard();

        finish();
        active = false;
        overridePendingTransition(0, AppResources.anim.slide_out_bottom);
    }

    // Also finishes the list screen that opened this one
    public void closeAndRefresh() {
        hideKeyboard();

        finish();
        active = false;
        session.finishPendingActivity();
        overridePendingTransition(0, AppResources.anim.slide_out_bottom);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.Id.button_cancel) {
            close();
        }
        else if (v.getId() == AppResources.Id.button_done) {
            name = nameInput.getText().toString().trim();
            shortName = shortNameInput.getText().toString().trim();
            // The trimmed text is written back so the fields show exactly what gets sent.
            nameInput.setText(name);
            shortNameInput.setText(shortName);

            // Only the name is required. An empty short name is sent as it is.
            if (name.equals("")) {
                UserSession.showAlert(getString(AppResources.StringRes.warning_input_department_name), this);
            }
            else {
                hideKeyboard();
                showLoading();
                // Blocks repeat submits while the request is out. Only the already-exists response
                // enables it again.
                doneButton.setEnabled(false);
                new ApiRequest(this).addDepartment(name, shortName, session.userId);
            }
        }
    }

    @Override
    public void onResponse(JSONObject json, int status, int errorCode, int callMethod) {
        if (!active) {
            return;
        }

        // The add response and the follow-up update response both arrive at this one listener, and
        // callMethod tells them apart.
        if (callMethod == 16) {
            // Status 990 closes both screens without touching the session.
            if (status == 990) {
                closeAndRefresh();
            }
            else if (status % 10 == 0) {
                try {
                    departmentId = json.getInt("did");
                }
                catch (JSONException ignored) {
                }
                // Creating the department does not select it. This follow-up update does, and its
                // response is handled in the branch below.
                new ApiRequest(this).updateDepartment(departmentId);
            }
            else if (status % 10 == 4) {
                UserSession.showAlert(getString(AppResources.StringRes.warning_info_exist_department), this);
                showContent();
                doneButton.setEnabled(true);
            }
            else {
                UserSession.showError(status, this);
            }
        }
        else if (callMethod == 6) {
            if (status % 10 == 0) {
                // Uses the trimmed name typed here, since the add response is read only for its
                // id.
                session.departmentId = departmentId;
                session.departmentName = name;
                session.setUpdateType(3);
                session.save();
                session.notifyUpdated();

                closeAndRefresh();
            }
            else {
                UserSession.showError(status, this);
            }
        }
    }

}
