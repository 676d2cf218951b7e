/*
 * Lets the user write a reply to the thread held in the shared ClasspopManager session and posts
 * it through ApiClient. onClick trims the text and either closes at once when it is empty or shows
 * the loading view and sends postReply with the session's current thread id and mode. The result
 * comes back in onResponse, which either has the session reload the thread and board and then
 * closes, or re-enables the form and shows an error. Cancel, back and an empty done all leave
 * through closeScreen, which hides the keyboard before finishing.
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
 * Each ApiClient created here is given this activity, and the request result is handled in
 * onResponse below.
 */
public class CPNewReplyActivity extends Activity implements View.OnClickListener,
        ResponseListener {
    private EditText replyEditText;
    private Button doneButton;
    private View loadingView;
    /**
     * Shared session singleton: it supplies the thread id and mode the reply is posted to, and it
     * is told to reload after a success.
     */
    private ClasspopManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classpop_new_reply_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        session = ClasspopManager.getInstance(this);

        loadingView = findViewById(R.id.loading_view);

        replyEditText = (EditText) findViewById(R.id.edit_text_reply);

        doneButton = (Button) findViewById(R.id.button_done);
        doneButton.setOnClickListener(this);

        final Button cancelButton = (Button) findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this);
    }

    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(findViewById(R.id.edit_text_reply).getWindowToken(), 0);
    }

    public void closeScreen() {
        hideKeyboard();

        finish();
        // A zero enter animation leaves the screen underneath still while this one slides out to
        // the bottom. The call follows finish so that it applies to this exit.
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.button_done) {
            String content = replyEditText.getText().toString().trim();

            // Text made only of spaces is empty after trim, so done then closes without sending
            // anything.
            if (TextUtils.isEmpty(content)) {
                closeScreen();

            } else {
                // Done is disabled before the request goes out, so a second tap cannot send the
                // same reply again while the first is open.
                setLoading(true);
                ApiClient api = new ApiClient(this);
                api.postReply(content, session.currentThread.id, session.currentMode);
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
        // Returning true consumes back, so only closeScreen's animation runs and not the default
        // exit.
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
        // Any code ending in 0 counts as success, e.g. 200 or 910. The thread and the current
        // board are reloaded before the screen closes.
        if (responseCode % 10 == 0) {
            session.reloadThreadContent();
            session.refreshCurrentMode();
            closeScreen();

        } else {
            // The text stays in the field, so the user can press done again to retry.
            setLoading(false);
            ClasspopManager.showNetworkError(responseCode, this);
        }
    }
}
