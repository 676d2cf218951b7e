/*
 * Changes the account password through ApiClient after local checks on three fields: current, new
 * and confirmation. onClick runs the checks in a fixed order and only when all pass hides the
 * keyboard, shows the loading view, disables Done and sends the request with this activity as
 * listener. onResponse acts only on responses of type 6. Success closes; a code ending in 3 clears
 * every field and shows a wrong-password alert; any other failure shows a network error. Both
 * failure paths restore the form and re-enable Done.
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

public class CPPasswordActivity extends Activity implements View.OnClickListener, ResponseListener {
	ClasspopManager session;
	
	EditText currentPasswordInput;
	EditText newPasswordInput;
	EditText verifyPasswordInput;
	
	Button cancelButton;
	Button doneButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.classpop_change_password_activity);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		
		session = ClasspopManager.getInstance(this);
		
		currentPasswordInput = (EditText) findViewById(R.id.edit_text_current_password);
		newPasswordInput = (EditText) findViewById(R.id.edit_text_new_password);
		verifyPasswordInput = (EditText) findViewById(R.id.edit_text_verify);
		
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
		// All three fields share one window, so the current-password field's token is enough to
		// close the keyboard whichever field has focus.
		imm.hideSoftInputFromWindow(currentPasswordInput.getWindowToken(), 0);
	}
	
	public void closeActivity() {
		hideKeyboard();
		
		finish();
		overridePendingTransition(0, R.anim.slide_out_bottom);
	}
	
	@Override
	public void onResponse(JSONObject response, int errorCode, int extra,
			int responseType) {
		if(responseType == 6) {
			// Codes are read by their last digit: 0 is success and 3 gets its own message, so 353
			// and 13 both take the wrong-password branch.
			if(errorCode % 10 == 0) {
				closeActivity();
			} else if(errorCode % 10 == 3) {
				// All three fields are emptied, not just the current one, so the user re-enters
				// the whole set.
				currentPasswordInput.setText("");
				newPasswordInput.setText("");
				verifyPasswordInput.setText("");
				
				showContent();
				doneButton.setEnabled(true);
				
				ClasspopManager.showAlert(getString(R.string.settings_wrong_password_message), this);
				
			} else {
				showContent();
				doneButton.setEnabled(true);
				ClasspopManager.showNetworkError(errorCode, this);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.button_cancel) {
			closeActivity();
		} else if(v.getId() == R.id.button_done) {
			String currentPassword = currentPasswordInput.getText().toString();
			String newPassword = newPasswordInput.getText().toString();
			String verifyPassword = verifyPasswordInput.getText().toString();
			
			// Length is checked inclusively from 6 to 20: 6 or 20 characters pass, 5 or 21 are
			// rejected before any request. The checks run in order, so only the first failing one
			// is shown.
			if(newPassword.length() < 6 || newPassword.length() > 20) {
				ClasspopManager.showAlert(getString(R.string.sign_up_error_password_length), this);
				
			} else if(!newPassword.equals(verifyPassword)) {
				ClasspopManager.showAlert(getString(R.string.sign_up_error_wrong_verify), this);
				
			} else if(newPassword.equals(currentPassword)) {
				ClasspopManager.showAlert(getString(R.string.settings_new_password_same_as_old_password), this);
				
			} else {
				hideKeyboard();
				showLoading();
				
				// With Done disabled a second tap cannot send a duplicate request while loading;
				// onResponse re-enables it on failure.
				doneButton.setEnabled(false);
				ApiClient apiRequest = new ApiClient(this);
				apiRequest.changePassword(currentPassword, newPassword);
			}
		}
	}
}
