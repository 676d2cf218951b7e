/*
 * Lets a signed-in user edit the nickname held in the shared ClasspopManager session. onCreate
 * fills the field from session.nickname and keeps that value as the baseline. Done trims the
 * input, then either closes at once when nothing changed or sends the name through ApiClient,
 * showing the loading view and disabling Done until onResponse arrives. On success the pending
 * name is copied into the session, the session refreshes its settings and the screen closes; a
 * name already in use brings the form back.
 */
package com.torririx.classpop.ui.settings;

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

import org.json.JSONObject;

public class CPNicknameActivity extends Activity implements View.OnClickListener, ResponseListener {
	ClasspopManager session;
	
	EditText nicknameInput;
	
	Button cancelButton;
	Button doneButton;
	
	/**
	 * Baseline for the unchanged check in onClick; it is set only in onCreate, so every later edit
	 * is compared with the value the screen opened with.
	 */
	String originalNickname;
	
	
	/**
	 * Trimmed value of the last submit; onResponse copies it into the session, so it must be set
	 * before the request goes out.
	 */
	String nickname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.classpop_change_nickname_activity);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		
		session = ClasspopManager.getInstance(this);
		
		originalNickname = session.nickname;
		nickname = session.nickname;
		nicknameInput = (EditText) findViewById(R.id.edit_text_nickname);
		nicknameInput.setText(originalNickname);
		
		cancelButton = (Button) findViewById(R.id.button_cancel);
		doneButton = (Button) findViewById(R.id.button_done);
		
		cancelButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		
		showContent();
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
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(nicknameInput.getWindowToken(), 0);
	}
	
	public void closeActivity() {
		hideKeyboard();
		
		finish();
		overridePendingTransition(0, R.anim.slide_out_bottom);
	}
	
	@Override
	public void onResponse(JSONObject response, int errorCode, int extra,
			int responseType) {
		// A code whose last digit is 0 counts as success, and only a response of type 6 then
		// updates the session and closes.
		if(errorCode % 10 == 0) {
			if(responseType == 6) {
				session.nickname = nickname;
										
				session.refreshSettings();
				
				closeActivity();
			}
		} else if(errorCode == 352) {	// nickname used
			ClasspopManager.showAlert(getString(R.string.warning_info_exist_nickname), this);
			// The form returns and Done is re-enabled so the user can try another name.
			showContent();
			doneButton.setEnabled(true);
		} else {
			ClasspopManager.showNetworkError(errorCode, this);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.button_cancel) {
			closeActivity();
		} else if(v.getId() == R.id.button_done) {
			// Writing the trimmed text back shows exactly what is compared and sent: "  kim "
			// becomes "kim", and if "kim" was the original, the screen closes without a request.
			nickname = nicknameInput.getText().toString().trim();
			nicknameInput.setText(nickname);
			
			if(nickname.equals(originalNickname)) {
				closeActivity();
			} else {
				hideKeyboard();
				showLoading();
				
				doneButton.setEnabled(false);
				ApiClient apiRequest = new ApiClient(this);
				apiRequest.changeNickname(nickname);
			}
		}
	}
}
