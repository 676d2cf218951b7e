/*
 * Handles account sign-up. attemptSignUp checks the five fields in a fixed order, hashes the
 * password and calls signUp with the stored country type. onResponse acts on the reply code: 200
 * fills the shared ClasspopManager, saves credentials, marks login and settings finished and opens
 * CPSchoolTypeActivity; codes 201 to 204 mark the matching field or show an alert; other codes
 * show a network error. The loading flag and view are kept in step by setLoading.
 */
package com.torririx.handytimetable.classpop.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.torririx.handytimetable.classpop.storage.UserDatabase;
import com.torririx.handytimetable.classpop.ui.settings.CPSchoolTypeActivity;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class CPSignUpActivity extends Activity implements View.OnClickListener, ResponseListener {

	private ClasspopManager appState;
	
	private EditText usernameInput;
	private EditText emailInput;
	private EditText nicknameInput;
	private EditText passwordInput;
	private EditText verifyInput;
	private Button backToLoginButton;
	private Button signUpButton;
	private View loadingView;
	
	/**
	 * Kept in step with the loading view so onClick can ignore the back-to-login button while a
	 * request is pending; the back key does not check it.
	 */
	private boolean loading;
	
	// data for api client call
	private String username;
	/**
	 * Captured in attemptSignUp and reused in onResponse, because a code-200 reply is read only
	 * for uid.
	 */
	private String nickname;
	private String passwordHash;
	private int countryType;
	
	private void setLoading(boolean loading) {
		this.loading = loading;
		
		loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
	}
	
	private boolean isValidEmail(String email) {
		return email.matches("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z.]{2,}");
	}
	
	private boolean isAlphanumeric(String target) {
		// Only ASCII letters and digits count, and the + makes an empty string fail.
		return target.matches("[A-Za-z0-9]+");
	}
	
	/**
	 * Only the first failing check sets an error, and that field gets focus.
	 */
	private void attemptSignUp() {
		// focus view
		View focusView = null;
		boolean cancel = false;
		
		// Reset errors.
		usernameInput.setError(null);
		emailInput.setError(null);
		nicknameInput.setError(null);
		passwordInput.setError(null);
		verifyInput.setError(null);
		
		// Store values at the time of the submission attempt.
        String username = usernameInput.getText().toString();
        String email = emailInput.getText().toString();
        String nickname = nicknameInput.getText().toString();
        String password = passwordInput.getText().toString();
        String verify = verifyInput.getText().toString();
		
        if (TextUtils.isEmpty(username)) {
        	usernameInput.setError(getString(R.string.sign_up_error_field_required));
            focusView = usernameInput;
            cancel = true;
        } else if (username.length() < 4 || username.length() > 16) {
        	usernameInput.setError(getString(R.string.sign_up_error_username_length));
            focusView = usernameInput;
            cancel = true;
        } else if (!isAlphanumeric(username)) {
        	usernameInput.setError(getString(R.string.sign_up_error_wrong_username));
            focusView = usernameInput;
            cancel = true;
        } else if (TextUtils.isEmpty(email)) {
        	emailInput.setError(getString(R.string.sign_up_error_field_required));
            focusView = emailInput;
            cancel = true;
        } else if (!isValidEmail(email)) {
        	emailInput.setError(getString(R.string.sign_up_error_invalid_email));
            focusView = emailInput;
            cancel = true;
        }  else if (TextUtils.isEmpty(password)) {
        	passwordInput.setError(getString(R.string.sign_up_error_field_required));
            focusView = passwordInput;
            cancel = true;
        }  else if (TextUtils.isEmpty(verify)) {
        	verifyInput.setError(getString(R.string.sign_up_error_field_required));
            focusView = verifyInput;
            cancel = true;
        } else if (password.length() < 6 || password.length() > 20) {
        	passwordInput.setError(getString(R.string.sign_up_error_password_length));
            focusView = passwordInput;
            cancel = true;
        } else if (!password.equals(verify)) {
        	verifyInput.setError(getString(R.string.sign_up_error_wrong_verify));
            focusView = verifyInput;
            cancel = true;
        }
		
        if (cancel) {
            // There was an error; don't attempt sign up and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Attempt sign up.
            hideKeyboard();
            setLoading(true);
            
            try {
				// Only the hash is kept and sent; the raw password stays local to this method.
				passwordHash = ApiClient.sha1(password);
			} catch (NoSuchAlgorithmException e) {
			} catch (UnsupportedEncodingException e) {
			}
            
            this.username = username;
            this.nickname = nickname;
            
            // The country type is fixed at submit time and reused on success, so the manager gets
            // the same value that was sent.
            countryType = appState.getCountryType();
            
            ApiClient api = new ApiClient(this);
            api.signUp(countryType, username, email, nickname, passwordHash);
        }
		
	}
	
	public void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(findViewById(R.id.edit_text_username).getWindowToken(), 0);
	}
	
	@Override
	public void onResponse(JSONObject data, int responseCode, int extra,
			int requestType) {
		
		// uid is the first value read, so if it is missing the JSONException skips every
		// assignment below it.
		if (responseCode == 200) {
			// signed up
			ClasspopManager appState = ClasspopManager.getInstance(this);
			
			try {
				appState.uid = data.getInt("uid");
				appState.gid = 0;
				appState.nickname = nickname;
				appState.schoolType = 0;
				appState.schoolNumber = 0;
				appState.schoolName = "";
				appState.departmentId = 0;
				appState.departmentName = "";
				appState.countryType = countryType;
			} catch (JSONException e) {}
			
			// save credentials
			UserDatabase userDb = UserDatabase.getInstance(this);
			userDb.saveCredentials(username, passwordHash);
			
			// The manager is marked logged in as a user and its settings and login are finished
			// before the school-type screen opens.
			appState.setLoggedInAsUser();
			
			// finish settings
            appState.finishSettings();
            
            // finish login process
            appState.finishLogin();
			
			Intent intent = new Intent(this, CPSchoolTypeActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);

			this.finish();
			
		} else if (responseCode == 201) {
			// Every failure branch clears loading first, so the user can edit the form and submit
			// again.
			setLoading(false);
			
			// no contents
			ClasspopManager.showAlert(getString(R.string.sign_up_error_no_contents), this);
		} else if (responseCode == 202) {
			setLoading(false);
			
			// existing username
			usernameInput.setError(getString(R.string.sign_up_error_exist_username));
			// Codes 202, 203 and 204 each put a server error on the matching field and move focus
			// there.
			usernameInput.requestFocus();
		} else if (responseCode == 203) {
			setLoading(false);
			
			// existing email
			emailInput.setError(getString(R.string.sign_up_error_exist_email));
			emailInput.requestFocus();
		} else if (responseCode == 204) {
			setLoading(false);
			
			// existing nickname
			nicknameInput.setError(getString(R.string.warning_info_exist_nickname));
			nicknameInput.requestFocus();
		} else {
			setLoading(false);
			
			// 서버 연결 오류
			ClasspopManager.showNetworkError(responseCode, this);
		}
	}
	
	public void closeScreen() {
		hideKeyboard();
		
		this.finish();
		// The exit slides out to the right while the screen underneath slides in from the left.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		// Returning to login is ignored while a request is pending. Sign-up clicks are not
		// blocked, but the loading view is shown over the form.
		if (v.getId() == R.id.button_back_to_login) {
			if (!loading)
				closeScreen();
		} else if (v.getId() == R.id.button_sign_up) {
			attemptSignUp();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classpop_sign_up_activity);
		
		appState = ClasspopManager.getInstance(this);
		
		loadingView = findViewById(R.id.loading_view);
		usernameInput = (EditText) findViewById(R.id.edit_text_username);
		emailInput = (EditText) findViewById(R.id.edit_text_email);
		nicknameInput = (EditText) findViewById(R.id.edit_text_nickname);
		passwordInput = (EditText) findViewById(R.id.edit_text_password);
		verifyInput = (EditText) findViewById(R.id.edit_text_verify);
		backToLoginButton = (Button) findViewById(R.id.button_back_to_login);
		signUpButton = (Button) findViewById(R.id.button_sign_up);
		
		backToLoginButton.setOnClickListener(this);
		signUpButton.setOnClickListener(this);
		
		// Sets both the flag and the view, so the screen starts in the not-loading state.
		setLoading(false);
	}
	
	/**
	 * Back is consumed and always closes the screen, even while loading.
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
