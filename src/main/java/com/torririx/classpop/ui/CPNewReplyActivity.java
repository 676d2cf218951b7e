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
import com.torririx.classpop.AppResources.anim;
import com.torririx.classpop.api.ApiRequest;

import org.json.JSONObject;

/**
 * Compose screen for one reply to the current board. It closes itself on success, on cancel or
 * back, or when done is pressed with nothing typed.
 */
public class CPNewReplyActivity extends Activity implements View.OnClickListener,
        ApiRequest.ResponseListener {
    private EditText replyEditText;
    private Button doneButton;
    private View loadingView;
    private UserSession prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.classpop_new_reply_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        prefs = UserSession.get(this);

        loadingView = findViewById(Id.loading_view);

        replyEditText = (EditText) findViewById(Id.edit_text_reply);

        doneButton = (Button) findViewById(Id.button_done);
        doneButton.setOnClickListener(this);

        final Button cancelButton = (Button) findViewById(Id.button_cancel);
        cancelButton.setOnClickListener(this);
    }

    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(findViewById(Id.edit_text_reply).getWindowToken(), 0);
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
            String content = replyEditText.getText().toString().trim();

            // The text is trimmed first, so whitespace-only input counts as empty and closes the
            // screen without sending a request.
            if (TextUtils.isEmpty(content)) {
                closeScreen();

            } else {
                // Done is disabled before the request is sent, so a second tap cannot post the
                // same reply twice.
                setLoading(true);
                ApiRequest api = new ApiRequest(this);
                api.postReply(content, prefs.board.boardId, prefs.threadType);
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
        // Any code ending in 0 counts as success, e.g. 200 or 910. The saved reply and session
        // state are cleared before the screen closes.
        if (responseCode % 10 == 0) {
            prefs.clearReply();
            prefs.resetState();
            closeScreen();

        } else {
            setLoading(false);
            UserSession.handleError(responseCode, this);
        }
    }
}
