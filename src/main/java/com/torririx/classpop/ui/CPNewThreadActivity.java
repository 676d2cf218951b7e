/*
 * Lets the user compose a new post with a subject and content and sends it to the board chosen by
 * the session's mode. onClick checks that both trimmed fields are non-empty and shows an alert for
 * the first missing one. When both are filled it disables done, shows the loading view and calls
 * one of three ApiClient create methods, each with its own session values. The result arrives in
 * onResponse: on success the session scrolls its list to the top, reloads that board and the
 * screen closes; otherwise the form is re-enabled and a network error is shown.
 */
package com.torririx.classpop.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.classpop.network.ApiClient;
import com.torririx.handytimetable.classpop.network.ResponseListener;
import com.torririx.handytimetable.classpop.ui.ClasspopManager;

import org.json.JSONObject;

/**
 * Compose screen for a new post. session.currentMode picks the board: 1 free, 2 school,
 * 3 department.
 */
public class CPNewThreadActivity extends Activity implements View.OnClickListener,
        ResponseListener {
    private EditText subjectEditText;
    private EditText contentEditText;
    private Button doneButton;
    private Button cancelButton;
    private View loadingView;
    /**
     * Shared session singleton read for the mode, the board parameters and the list refresh after
     * a successful post.
     */
    private ClasspopManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classpop_new_thread_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        session = ClasspopManager.getInstance(this);

        loadingView = findViewById(R.id.loading_view);

        subjectEditText = (EditText) findViewById(R.id.edit_text_subject);
        contentEditText = (EditText) findViewById(R.id.edit_text_content);

        doneButton = (Button) findViewById(R.id.button_done);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The content field's window token is used; each input lives in this one window.
        inputManager.hideSoftInputFromWindow(findViewById(R.id.edit_text_content).getWindowToken(), 0);
    }

    public void closeScreen() {
        hideKeyboard();

        finish();
        // The exit slides down with no enter animation, and it follows finish so that it applies
        // to this exit.
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.button_done) {
            String subject = subjectEditText.getText().toString().trim();
            String content = contentEditText.getText().toString().trim();

            // The subject is checked before the content, so only one alert shows at a time. With
            // both fields empty, only the subject warning appears.
            if (TextUtils.isEmpty(subject)) {
                ClasspopManager.showAlert(getResources()
                        .getString(R.string.classpop_warning_input_thread_subject), this);
            } else if (TextUtils.isEmpty(content)) {
                ClasspopManager.showAlert(getResources()
                        .getString(R.string.classpop_warning_input_thread_content), this);
            } else {
                setLoading(true);
                ApiClient api = new ApiClient(this);
                // For a currentMode other than 1, 2 or 3, no request is sent. The loading view then
                // stays shown and done stays disabled.
                if (session.currentMode == 1) {
                    // Each board takes its own keys: the free board takes country and school type,
                    // the school board a school number, and the department board a department id.
                    api.createFreeThread(subject, content, session.countryType, session.schoolType);
                } else if (session.currentMode == 2) {
                    api.createSchoolThread(subject, content, session.schoolNumber);
                } else if (session.currentMode == 3) {
                    api.createDepartmentThread(subject, content, session.departmentId);
                }
            }
        } else if (id == R.id.button_cancel) {
            closeScreen();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closeScreen();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        // Back is consumed so that the exit uses closeScreen's animation.
        return true;
    }

    public void setLoading(boolean loading) {
        if (loading) {
            hideKeyboard();
            doneButton.setEnabled(false);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
            doneButton.setEnabled(true);
        }
    }

    @Override
    public void onResponse(JSONObject response, int responseCode, int extra, int requestType) {
        // Any code ending in 0 counts as success. The list scrolls to the top and the current
        // board is reloaded before the screen closes.
        if (responseCode % 10 == 0) {
            session.scrollToTop();
            // The board refreshed is the same currentMode the post was sent to, so the new post is
            // in the list the user returns to.
            session.refreshThreadList(session.currentMode);
            closeScreen();

        } else {
            // Both fields keep their text, so done can be pressed again to retry.
            setLoading(false);
            ClasspopManager.showNetworkError(responseCode, this);
        }
    }
}
