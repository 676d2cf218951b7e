/*
 * Runs the sign-in screen. attemptLogin checks the two fields, hashes the password with
 * ApiClient.sha1 and sends a login request. loginAsGuest instead sends the guest number kept in
 * UserDatabase. Both requests answer through onResponse, which copies the reply into the shared
 * ClasspopManager instance, saves credentials or the guest number, and then either shows the free
 * class list or opens CPSchoolTypeActivity before finishing. The username and passwordHash fields
 * carry values from attemptLogin to onResponse. showProgress swaps the form for the loading view
 * while a request is pending, and swaps back when a reply reports failure.
 */
package com.torririx.handytimetable.classpop.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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

public class CPLoginActivity extends Activity implements ResponseListener {
	
	/**
	 * Both views are looked up in onCreate, so showProgress must not run before it.
	 */
	View loginForm;
	View loadingView;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		int shortAnimTime;
		
		// On API 13 and later both views are made visible and cross-faded over the platform's
		// short animation time, with listeners that get this activity and the target state. Older
		// versions switch visibility at once, so exactly one of the two views is shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

			loadingView.setVisibility(View.VISIBLE);
			loadingView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
					.setListener(new ShowViewAnimatorListener(this, show));
			
			loginForm.setVisibility(View.VISIBLE);
			loginForm.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
					.setListener(new HideViewAnimatorListener(this, show));
		} else {
			loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
			loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}
	
    // UI references.
    private EditText usernameField;
    private EditText passwordField;
    private Button loginButton;
    private Button guestButton;
    private Button signUpButton;

    /**
     * Checks stop at the first failure, in this order: empty username, empty password, password
     * shorter than 6 characters. For example "abc12" has length 5, gets the short-password error
     * and sends no request. The failing field then takes focus.
     */
    public void attemptLogin() {       
        // Reset errors.
    	usernameField.setError(null);
    	passwordField.setError(null);

        // Store values at the time of the login attempt.
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid username and password.
        if (TextUtils.isEmpty(username)) {
        	usernameField.setError(getString(R.string.classpop_login_error_field_required));
            focusView = usernameField;
            cancel = true;
        } else if (TextUtils.isEmpty(password)) {
            passwordField.setError(getString(R.string.classpop_login_error_field_required));
            focusView = passwordField;
            cancel = true;
        } else if (password.length() < 6) {
            passwordField.setError(getString(R.string.classpop_login_error_short_password));
            focusView = passwordField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Attempt login.
            this.username = username;
            
            // username was stored just above, and passwordHash is set here, because onResponse
            // reads both to save credentials after the reply arrives. Login and storage receive
            // the hash, not the raw password.
            try {
				passwordHash = ApiClient.sha1(password);
			} catch (NoSuchAlgorithmException e) {
			} catch (UnsupportedEncodingException e) {
			}
            
            // The form stays hidden until onResponse handles a failure code, which calls
            // showProgress(false).
            hideKeyboard();
            showProgress(true);
            
            // This activity is passed as the listener, so the reply comes back to onResponse.
            ApiClient api = new ApiClient(this);
            api.login(username, passwordHash);
        }
    }

	@Override
	public void onResponse(final JSONObject data, int responseCode, int extra, int requestType) {
		// Fields are copied one by one. If a key is missing, the JSONException stops the copy, and
		// every field after it keeps its earlier value in the manager.
		if (responseCode == 100) {
			// logged in
			ClasspopManager appState = ClasspopManager.getInstance(this);
			
			try {
				appState.uid = data.getInt("uid");
				appState.gid = 0;
				appState.nickname = data.getString("nic");
				appState.schoolType = data.getInt("stp");
				appState.schoolNumber = data.getInt("sno");
				appState.schoolName = data.getString("snm");
				appState.departmentId = data.getInt("dep");
				appState.departmentName = data.getString("dnm");
				appState.countryType = data.getInt("ctr");
			} catch (JSONException e) {}
			
			// A country type of 0 is replaced by the locally stored value from getCountryType, and
			// that value is sent to the server through changeCountryNo with a null listener.
			if (appState.countryType == 0) {
				// 새로 얻어온 값이 없으므로 기존에 저장된 값을 보존
				appState.countryType = appState.getCountryType();
				
				// ctr 값을 서버에 저장
				ApiClient api = new ApiClient(null);
				api.changeCountryNo(appState.countryType);
			}
			
			// save credentials
			UserDatabase userDb = UserDatabase.getInstance(this);
			userDb.saveCredentials(username, passwordHash);
			
			// A school type above 0 chooses the free class list; 0 or less opens the school-type
			// screen instead.
			boolean schoolRegistered = (appState.schoolType > 0);
			
			// set login before finish settings
			// for activity status flags
			appState.setLoggedInAsUser();
			appState.resetAllLoading();
			
			// load free class list if school data registered already
			if (schoolRegistered) {
				appState.setLoggedInAsUser();
				appState.showFreeClassList();
				
				appState.refreshSettings();
			} else {
				// log in process finish after school settings
				appState.setLoggedInAsUser();
				// The school-type screen slides in from the bottom while this one fades out, and
				// finishLogin is called right after starting it.
				Intent intent = new Intent(this, CPSchoolTypeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
				
				// finish log in process
                appState.finishLogin();
			}

			// Both branches above end by finishing the login screen.
			this.finish();
			
		} else if (responseCode == 110
				|| responseCode == 111
				|| responseCode == 112) {
			// created or found as guest group
			ClasspopManager appState = ClasspopManager.getInstance(this);
			
			// Codes 110, 111 and 112 share this path. uid is set to 0, gid and school type come
			// from the reply, and the school number, names and department are cleared, so only
			// group data remains in the manager.
			try {
				appState.uid = 0;
				appState.gid = data.getInt("gid");
				appState.nickname = "";
				appState.schoolType = data.getInt("stp");
				appState.schoolNumber = 0;
				appState.schoolName = "";
				appState.departmentId = 0;
				appState.departmentName = "";
				appState.countryType = data.getInt("ctr");
			} catch (JSONException e) { }
			
			if (appState.countryType == 0) {
				// 새로 얻어온 값이 없으므로 기존에 저장된 값을 보존
				appState.countryType = appState.getCountryType();
				
				// ctr 값을 서버에 저장
				ApiClient api = new ApiClient(null);
				api.changeCountryNo(appState.countryType);
			}
			
			// save the group number in db
			UserDatabase userDb = UserDatabase.getInstance(this);
			// Saving gid lets a later loginAsGuest send it back through getGuestNo.
			userDb.saveGuestNo(appState.gid);
			
			boolean schoolRegistered = (appState.schoolType > 0);
			
			// set login before finish settings
			// for activity status flags
			appState.setLoggedInAsGroup();
			appState.resetAllLoading();
			
			// load free class list if school data registered already
			if (schoolRegistered) {
				appState.setLoggedInAsGroup();
				appState.showFreeClassList();
				
				appState.refreshSettings();
			} else {
				// log in process finish after school settings
				appState.setLoggedInAsGroup();
				Intent intent = new Intent(this, CPSchoolTypeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
				
				// finish log in process
                appState.finishLogin();
			}
			
			this.finish();
			
		} else if (responseCode == 101) {
			// stop loading
			showProgress(false);
			
			// incorrect login
			ClasspopManager.showAlert(getString(R.string.classpop_login_error_incorrect_password), this);
			
		} else if (responseCode == 102) {
			// stop loading
			showProgress(false);
			
			// incorrect login
			ClasspopManager.showAlert(getString(R.string.classpop_login_error_incorrect_password), this);
			
		} else {
			// stop loading
			showProgress(false);
			
			// network error
			ClasspopManager.showNetworkError(responseCode, this);
		}
	}
	
	/**
	 * Sends whatever guest number UserDatabase currently holds, which is the gid saved by a
	 * previous group reply, and shows progress until onResponse runs.
	 */
	public void loginAsGuest() {
		hideKeyboard();
		showProgress(true);

		UserDatabase userDb = UserDatabase.getInstance(this);
		int guestNo = userDb.getGuestNo();
		
		ApiClient api = new ApiClient(this);
		api.loginGuest(guestNo);
	}
	
	/**
	 * Uses the password field's window token, so onCreate must already have assigned
	 * passwordField.
	 */
	public void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
	}
	
	/**
	 * Only calls finishLogin on the shared manager; this method does not call finish() itself.
	 */
	public void handleBack() {
		ClasspopManager appState = ClasspopManager.getInstance(this);
		appState.finishLogin();
	}

	/**
	 * Set in attemptLogin and read only by the code-100 branch of onResponse; the group path does
	 * not use them.
	 */
	private String username;
	private String passwordHash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classpop_login_activity);

		// Set up the login form.
		this.usernameField = (EditText) findViewById(R.id.edit_text_username);

		this.passwordField = (EditText) findViewById(R.id.edit_text_password);

		this.loginButton = (Button) findViewById(R.id.button_login);
		this.guestButton = (Button) findViewById(R.id.button_login_guest);
		this.signUpButton = (Button) findViewById(R.id.button_sign_up);

		this.loginForm = findViewById(R.id.login_form);
		this.loadingView = findViewById(R.id.loading_view);
		
		// login click events
		loginButton.setOnClickListener(new LoginClickListener(this));
		guestButton.setOnClickListener(new GuestLoginClickListener(this));
		signUpButton.setOnClickListener(new SignUpClickListener(this));
		
		ClasspopManager appState = ClasspopManager.getInstance(this);
		// Gives the shared manager a reference to this activity.
		appState.setLoginActivity(this);
		
		// When the manager's loginState is 2, the guest button is removed from the layout.
		if (appState.loginState == 2) {
			guestButton.setVisibility(View.GONE);
		}
	}
	
    /**
     * Back is consumed by returning true and routed to handleBack, so the default finish does not
     * run; other keys go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        switch (keyCode)  {
        case KeyEvent.KEYCODE_BACK:    
        	
        	handleBack();
        	
        	return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
}
