package com.torririx.classpop.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.torririx.classpop.AppResources;
import com.torririx.classpop.storage.SessionStore;
import com.torririx.classpop.api.ApiRequest;
import com.torririx.classpop.ui.settings.CPSchoolTypeActivity;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen that sends a member or guest login through ApiRequest. The result arrives in
 * onLoginResult, which routes to the main screen or to school-type selection.
 */
public class CPLoginActivity extends Activity implements ApiRequest.ResponseListener {

    private String username;
    private String passwordHash;
    private EditText usernameField;
    private EditText passwordField;
    private View loginForm;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout.classpop_login_activity);

        usernameField = (EditText) findViewById(
                AppResources.Id.edit_text_username);
        passwordField = (EditText) findViewById(
                AppResources.Id.edit_text_password);
        Button loginButton = (Button) findViewById(
                AppResources.Id.button_login);
        Button loginAsGuestButton = (Button) findViewById(
                AppResources.Id.button_login_guest);
        Button signUpButton = (Button) findViewById(
                AppResources.Id.button_sign_up);
        loginForm = findViewById(
                AppResources.Id.login_form);
        loadingView = findViewById(
                AppResources.Id.loading_view);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        loginAsGuestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginAsGuest();
            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                Intent signUpIntent = new Intent(
                        CPLoginActivity.this, CPSignUpActivity.class);
                startActivity(signUpIntent);
                overridePendingTransition(
                        AppResources.anim.slide_in_right,
                        AppResources.anim.slide_out_left);
            }
        });

        UserSession sess = UserSession.getInstance(this);
        sess.setListener(this);

        // When the session's accountType is 2, the guest login button is hidden.
        if (sess.accountType == 2) {
            loginAsGuestButton.setVisibility(View.GONE);
        }
    }

    public void attemptLogin() {
        usernameField.setError(null);
        passwordField.setError(null);

        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Only the first failing check is reported, so an empty username hides any password error.
        // A password must have at least 6 characters; "abc12" (5) is rejected before any hashing.
        if (TextUtils.isEmpty(username)) {
            usernameField.setError(getString(
                    AppResources.StringRes.classpop_login_error_field_required));
            focusView = usernameField;
            cancel = true;
        } else if (TextUtils.isEmpty(password)) {
            passwordField.setError(getString(
                    AppResources.StringRes.classpop_login_error_field_required));
            focusView = passwordField;
            cancel = true;
        } else if (password.length() < 6) {
            passwordField.setError(getString(
                    AppResources.StringRes.classpop_login_error_short_password));
            focusView = passwordField;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            try {
                // Only the hash is kept in a field and sent; the plain password stays local to
                // this method.
                passwordHash = ApiRequest.hashPassword(password);
            } catch (NoSuchAlgorithmException nsae) {
                System.err.println("NoSuchAlgorithmException: " + nsae.getMessage());
            } catch (UnsupportedEncodingException uee) {
                System.err.println("UnsupportedEncodingException: " + uee.getMessage());
            }

            // Kept in the field so onLoginResult can save it together with the hash after a
            // successful login.
            this.username = username;

            hideKeyboard();
            showProgress(true);
            new ApiRequest(this).login(
                    this.username, this.passwordHash);
        }
    }

    public void loginAsGuest() {
        hideKeyboard();
        showProgress(true);
        // Guest login is identified by the device id held in SessionStore.
        int deviceId = SessionStore.getInstance(this).getDeviceId();
        new ApiRequest(this).guestLogin(deviceId);
    }

    private void showProgress(final boolean show) {
        int shortAnimTime = getResources().getInteger(
                android.R.integer.config_shortAnimTime);

        // Both views are made visible before fading so the fade is seen. The final visibility is
        // set when each animation ends, and the faded-out view becomes GONE.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });

        loginForm.setVisibility(View.VISIBLE);
        loginForm.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });
    }

    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                this.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The password field's window token is used to hide the keyboard. Any view in this window
        // would give the same token.
        View focusView = passwordField;
        IBinder binder = focusView.getWindowToken();
        inputManager.hideSoftInputFromWindow(binder, 0);
    }

    public void handleBack() {
        UserSession sess = UserSession.getInstance(this);
        sess.clearPending();
    }

    @Override
    public void onLoginResult(JSONObject rj, int result, int a, int b) {
        // Result codes: 100 is a member login and 110, 111 and 112 are guest logins. 101 and 102
        // mean a wrong account or password, and any other code is shown through showError(result,
        // ...).
        if (result == 100) {
            // Member login
            UserSession sess = UserSession.getInstance(this);
            try {
                sess.userId = rj.getInt("uid");
                sess.guestId = 0;
                sess.nickname = rj.getString("nic");
                sess.schoolType = rj.getInt("stp");
                sess.schoolNo = rj.getInt("sno");
                sess.schoolName = rj.getString("snm");
                sess.departmentId = rj.getInt("dep");
                sess.departmentName = rj.getString("dnm");
                sess.counterId = rj.getInt("ctr");
            } catch (JSONException je) {

            }
            // When counterId is 0, a counter is created locally and registered with the server.
            if (sess.counterId == 0) {
                sess.counterId = sess.createCounter();
                new ApiRequest(null).registerCounter(sess.counterId);
            }
            // Credentials are saved only after a successful member login, using the username
            // stored by attemptLogin.
            SessionStore.getInstance(this).saveCredentials(username, passwordHash);

            sess.beginUserSession();
            sess.saveSession();

            // A positive schoolType marks the school as set and goes to main. Otherwise the
            // school-type picker opens and pending state is cleared.
            if (sess.schoolType > 0) {
                sess.beginUserSession();
                sess.markSchoolSet();
                sess.goToMain();
            } else {
                sess.beginUserSession();
                Intent stIntent = new Intent(
                        CPLoginActivity.this, CPSchoolTypeActivity.class);
                startActivity(stIntent);
                overridePendingTransition(
                        AppResources.anim.slide_in_bottom,
                        android.R.anim.fade_out);
                sess.clearPending();
            }
            // The login screen finishes in both branches, so it is removed from the back stack.
            finish();
        } else if (result == 110) {
            // Guest login
            UserSession sess = UserSession.getInstance(this);
            try {
                sess.userId = 0;
                sess.guestId = rj.getInt("gid");
                sess.nickname = "";
                sess.schoolType = rj.getInt("stp");
                sess.schoolNo = 0;
                sess.schoolName = "";
                sess.departmentId = 0;
                sess.departmentName = "";
                sess.counterId = rj.getInt("ctr");
            } catch (JSONException je) {
                System.err.println("JSONException: " + je.getMessage());
            }
            if (sess.counterId == 0) {
                sess.counterId = sess.createCounter();
                new ApiRequest(null).registerCounter(sess.counterId);
            }
            // Guests persist only their guestId, not credentials.
            SessionStore.getInstance(this).saveGuestId(sess.guestId);

            sess.beginGuestSession();
            sess.saveSession();

            if (sess.schoolType > 0) {
                sess.beginGuestSession();
                sess.markSchoolSet();
                sess.goToMain();
            } else {
                sess.beginGuestSession();
                Intent stIntent = new Intent(
                        CPLoginActivity.this, CPSchoolTypeActivity.class);
                startActivity(stIntent);
                overridePendingTransition(
                        AppResources.anim.slide_in_bottom,
                        android.R.anim.fade_out);
                sess.clearPending();
            }
            finish();
        } else if (result == 111 || result == 112) {
            // Guest login
            UserSession sess = UserSession.getInstance(this);
            // Codes 111 and 112 are handled exactly like 110.
            try {
                sess.userId = 0;
                sess.guestId = rj.getInt("gid");
                sess.nickname = "";
                sess.schoolType = rj.getInt("stp");
                sess.schoolNo = 0;
                sess.schoolName = "";
                sess.departmentId = 0;
                sess.departmentName = "";
                sess.counterId = rj.getInt("ctr");
            } catch (JSONException je) {
                System.err.println("JSONException: " + je.getMessage());
            }
            if (sess.counterId == 0) {
                sess.counterId = sess.createCounter();
                new ApiRequest(null).registerCounter(sess.counterId);
            }
            SessionStore.getInstance(this).saveGuestId(sess.guestId);

            sess.beginGuestSession();
            sess.saveSession();

            if (sess.schoolType > 0) {
                sess.beginGuestSession();
                sess.markSchoolSet();
                sess.goToMain();
            } else {
                sess.beginGuestSession();
                Intent stIntent = new Intent(
                        CPLoginActivity.this, CPSchoolTypeActivity.class);
                startActivity(stIntent);
                overridePendingTransition(
                        AppResources.anim.slide_in_bottom,
                        android.R.anim.fade_out);
                sess.clearPending();
            }
            finish();
        } else if (result == 101 || result == 102) {
            // Wrong account or password
            showProgress(false);
            // Both 101 and 102 bring the form back and show the incorrect-password message.
            UserSession.showError(getString(
                    AppResources.StringRes.classpop_login_error_incorrect_password), this);
        } else {
            showProgress(false);
            UserSession.showError(result, this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only clears pending session state. Returning true consumes every key, so Back never
        // finishes this activity through the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                break;
        }
        return true;
    }
}
