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

import com.torririx.classpop.AppResources.Id;
import com.torririx.classpop.AppResources.Layout;
import com.torririx.classpop.AppResources.StringRes;
import com.torririx.classpop.AppResources.anim;
import com.torririx.classpop.api.ApiRequest;

import org.json.JSONObject;

/**
 * Compose screen for a new post. prefs.threadType picks the request: 1 posts a thread, 2 a
 * message, 3 an image.
 */
public class CPNewThreadActivity extends Activity implements View.OnClickListener,
        ApiRequest.ResponseListener {
    private EditText subjectEditText;
    private EditText contentEditText;
    private Button doneButton;
    private Button cancelButton;
    private View loadingView;
    private UserSession prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.classpop_new_thread_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        prefs = UserSession.get(this);

        loadingView = findViewById(Id.loading_view);

        subjectEditText = (EditText) findViewById(Id.edit_text_subject);
        contentEditText = (EditText) findViewById(Id.edit_text_content);

        doneButton = (Button) findViewById(Id.button_done);
        cancelButton = (Button) findViewById(Id.button_cancel);
        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(findViewById(Id.edit_text_content).getWindowToken(), 0);
    }

    public void closeScreen() {
        hideKeyboard();

        finish();
        overridePendingTransition(0, anim.slide_out_bottom);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == Id.button_done) {
            String subject = subjectEditText.getText().toString().trim();
            String content = contentEditText.getText().toString().trim();

            // The subject is checked before the content, so only the first empty field gets a
            // warning. Both fields are trimmed, so whitespace alone counts as empty.
            if (TextUtils.isEmpty(subject)) {
                UserSession.showWarning(getResources()
                        .getString(StringRes.classpop_warning_input_thread_subject), this);
            } else if (TextUtils.isEmpty(content)) {
                UserSession.showWarning(getResources()
                        .getString(StringRes.classpop_warning_input_thread_content), this);
            } else {
                // Done is disabled before the request is sent, so a second tap cannot post twice.
                setLoading(true);
                ApiRequest api = new ApiRequest(this);
                // For a threadType other than 1, 2 or 3, no request is sent. The loading view then
                // stays shown and done stays disabled.
                if (prefs.threadType == 1) {
                    api.postThread(subject, content, prefs.categoryId, prefs.schoolId);
                } else if (prefs.threadType == 2) {
                    api.postMessage(subject, content, prefs.classCode);
                } else if (prefs.threadType == 3) {
                    api.postImage(subject, content, prefs.groupId);
                }
            }
        } else if (id == Id.button_cancel) {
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
                break;
        }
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
    public void onResponse(JSONObject content, int responseCode, int category, int boardId) {
        // Any code ending in 0 counts as success. The draft is cleared and setThreadType is called
        // again with the current type before the screen closes.
        if (responseCode % 10 == 0) {
            prefs.clearThread();
            prefs.setThreadType(prefs.threadType);
            closeScreen();

        } else {
            setLoading(false);
            UserSession.handleError(responseCode, this);
        }
    }
}
