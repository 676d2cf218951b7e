/*
 * Posts a reply to the thread held in ClasspopManager.currentThread. The done button sends the
 * trimmed text with postReply. A successful onResponse reloads the thread content, refreshes the
 * current mode and closes the screen. Blank text closes the screen without any request, and a
 * failure code turns the button back on and shows a network error.
 */
package com.torririx.handytimetable.classpop.ui;

import android.app.Activity;
import android.content.Context;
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

import org.json.JSONObject;

public class CPNewReplyActivity extends Activity implements View.OnClickListener, ResponseListener {
	
	private ClasspopManager appState;
	
	private EditText replyInput;
	private Button doneButton;
	private Button cancelButton;
	private View loadingView;
	
	public void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(findViewById(R.id.edit_text_reply).getWindowToken(), 0);
	}
	
	@Override
	public void onResponse(JSONObject data, int responseCode, int extra,
			int requestType) {
		
		// Any code whose last digit is 0 counts as success: 200 passes, while 201 goes to the
		// error branch.
		if (responseCode % 10 == 0) {
			appState.reloadThreadContent();
			appState.refreshCurrentMode();
			
			closeScreen();
		} else {
			setLoading(false);
			ClasspopManager.showNetworkError(responseCode, this);
		}
		
	}
	
	/**
	 * Disabling the done button while loading stops a second tap from sending the same post twice;
	 * the cancel button stays enabled.
	 */
	public void setLoading(boolean loading) {
		if (loading) {
			hideKeyboard();
			
			// 로딩 중에는 버튼 비활성화
			doneButton.setEnabled(false);
			
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
			
			// 로딩이 끝나면 버튼 활성화
			doneButton.setEnabled(true);
		}
	}

	/**
	 * overridePendingTransition follows finish so the exit has no enter animation and slides out
	 * to the bottom.
	 */
	public void closeScreen() {
		hideKeyboard();
		
		this.finish();
		overridePendingTransition(0, R.anim.slide_out_bottom);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_done:
			// 내용 길이 확인
            String content = replyInput.getText().toString().trim();
            
            // Content is trimmed first, so text made only of whitespace counts as empty and just
            // closes the screen.
            if (TextUtils.isEmpty(content)) {
            	closeScreen();
            } else {
            	setLoading(true);
            	
    			ApiClient api = new ApiClient(this);
    			// The thread id and mode are read from the shared manager at click time, not when
    			// the screen was created.
    			api.postReply(content, appState.currentThread.id, appState.currentMode);
            }
			break;
			
		case R.id.button_cancel:
			closeScreen();
			break;
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classpop_new_reply_activity);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		appState = ClasspopManager.getInstance(this);
		
		loadingView = findViewById(R.id.loading_view);
		replyInput = (EditText) findViewById(R.id.edit_text_reply);
		doneButton = (Button) findViewById(R.id.button_done);
		cancelButton = (Button) findViewById(R.id.button_cancel);
		
		doneButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	 /**
	  * Back is consumed and closes the screen with the same animation as cancel, instead of the
	  * default finish.
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent event)  {
        switch (keyCode)  {
        case KeyEvent.KEYCODE_BACK:    
        	closeScreen();
        	return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
	
}
