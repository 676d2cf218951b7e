/*
 * Validates the typed username and password, hashes the password and sends a member login, or
 * sends a guest login using the stored guest number. A progress view covers the form while the
 * request is out. This activity is the ApiClient listener, so every reply comes back to
 * onResponse. That method copies the JSON fields into the shared ClasspopManager session and
 * stores either the credentials or the guest number in UserDatabase. It then sets the login mode
 * and leaves the screen. The username and passwordHash fields are set by attemptLogin and read on
 * a member success, so a member login must always go through attemptLogin.
 */
package com.torririx.classpop.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import com.torririx.handytimetable.classpop.storage.UserDatabase;
import com.torririx.handytimetable.classpop.network.ApiClient;
import com.torririx.handytimetable.classpop.network.ResponseListener;
import com.torririx.handytimetable.classpop.ui.ClasspopManager;
import com.torririx.classpop.ui.settings.CPSchoolTypeActivity;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen that sends a member or guest login through ApiClient. The result arrives in
 * onResponse, which routes to the main screen or to school-type selection.
 */
public class CPLoginActivity extends Activity implements ResponseListener {

    /**
     * Holds the username from the last validated attempt. Guest logins leave it untouched.
     */
    private String username;
    /**
     * Holds the result of ApiClient.sha1. The plain password is never stored in a field.
     */
    private String passwordHash;
    private EditText usernameField;
    private EditText passwordField;
    /**
     * Cross-faded against loadingView by showProgress.
     */
    private View loginForm;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classpop_login_activity);

        usernameField = (EditText) findViewById(
                R.id.edit_text_username);
        passwordField = (EditText) findViewById(
                R.id.edit_text_password);
        Button loginButton = (Button) findViewById(
                R.id.button_login);
        Button loginAsGuestButton = (Button) findViewById(
                R.id.button_login_guest);
        Button signUpButton = (Button) findViewById(
                R.id.button_sign_up);
        loginForm = findViewById(
                R.id.login_form);
        loadingView = findViewById(
                R.id.loading_view);

        // Buttons are wired in onCreate, so every click handler runs on the UI thread.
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
                // overridePendingTransition has to come right after startActivity to change that
                // transition.
                overridePendingTransition(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }
        });

        // Registers this screen with the shared manager. handleBack and the school-type branch of
        // onResponse later call finishActivity on that manager.
        ClasspopManager sess = ClasspopManager.getInstance(this);
        sess.setActivity(this);

        // When the session's loginState is 2 (guest), the guest login button is hidden.
        if (sess.loginState == 2) {
            loginAsGuestButton.setVisibility(View.GONE);
        }
    }

    public void attemptLogin() {
        // Clears errors left over from an earlier failed attempt.
        usernameField.setError(null);
        passwordField.setError(null);

        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Checks stop at the first failure, so only one field shows an error. For example, an
        // empty username with password "abc" flags only the username.
        if (TextUtils.isEmpty(username)) {
            usernameField.setError(getString(
                    R.string.classpop_login_error_field_required));
            focusView = usernameField;
            cancel = true;
        } else if (TextUtils.isEmpty(password)) {
            passwordField.setError(getString(
                    R.string.classpop_login_error_field_required));
            focusView = passwordField;
            cancel = true;
        } else if (password.length() < 6) {
            passwordField.setError(getString(
                    R.string.classpop_login_error_short_password));
            focusView = passwordField;
            cancel = true;
        }

        if (cancel) {
            // Every branch that sets cancel also sets focusView, so it is non-null here.
            focusView.requestFocus();
        } else {
            try {
                // Both checked exceptions from sha1 are only printed, and the login request below
                // is sent either way.
                passwordHash = ApiClient.sha1(password);
            } catch (NoSuchAlgorithmException nsae) {
                System.err.println("NoSuchAlgorithmException: " + nsae.getMessage());
            } catch (UnsupportedEncodingException uee) {
                System.err.println("UnsupportedEncodingException: " + uee.getMessage());
            }

            // Kept in the field so onResponse can save it together with the hash after a
            // successful login.
            this.username = username;

            hideKeyboard();
            // The form stays hidden until onResponse calls showProgress(false) on a failure.
            // Success paths finish the activity instead.
            showProgress(true);
            new ApiClient(this).login(
                    this.username, this.passwordHash);
        }
    }

    public void loginAsGuest() {
        hideKeyboard();
        showProgress(true);
        // Guest login is identified by the guest number held in UserDatabase.
        int guestNo = UserDatabase.getInstance(this).getGuestNo();
        // Created with this activity as listener, so the guest result also arrives in onResponse.
        new ApiClient(this).loginGuest(guestNo);
    }

    /**
     * Cross-fade. With show true, loadingView fades to alpha 1 and the form fades to 0 and then
     * becomes GONE. With false, the reverse happens.
     */
    private void showProgress(final boolean show) {
        int shortAnimTime = getResources().getInteger(
                android.R.integer.config_shortAnimTime);

        // Both views are made VISIBLE before animating, because a GONE view would not show its
        // fade. The end listener hides the one that faded out.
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

        // Any view in this window gives the same window token. The password field is simply the
        // one used here.
        inputManager.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
    }

    public void handleBack() {
        ClasspopManager sess = ClasspopManager.getInstance(this);
        // Back leaves through the manager rather than a direct finish().
        sess.finishActivity();
    }

    @Override
    public void onResponse(JSONObject response, int result, int extra, int requestType) {
        // Result codes: 100 is a member login and 110, 111 and 112 are guest logins. 101 and 102
        // mean a wrong account or password, and any other code, or a member reply that lacks a
        // field, is shown through showNetworkError(result, ...).
        if (result == 100) {
            // Member login
            ClasspopManager sess = ClasspopManager.getInstance(this);
            try {
                // The fields are assigned one by one. If a later key is missing, the earlier
                // values are already written into the session before the error path returns.
                sess.uid = response.getInt("uid");
                // A member session carries no guest id, so gid is set to 0.
                sess.gid = 0;
                sess.nickname = response.getString("nic");
                sess.schoolType = response.getInt("stp");
                sess.schoolNumber = response.getInt("sno");
                sess.schoolName = response.getString("snm");
                sess.departmentId = response.getInt("dep");
                sess.departmentName = response.getString("dnm");
                sess.countryType = response.getInt("ctr");
            } catch (JSONException je) {
                showProgress(false);
                ClasspopManager.showNetworkError(result, this);
                return;
            }
            // When countryType is 0, it is taken from the locale and registered with the server.
            if (sess.countryType == 0) {
                sess.countryType = sess.getCountryType();
                // This ApiClient is built without a listener, unlike the login calls in this
                // class.
                new ApiClient(null).changeCountryNo(sess.countryType);
            }
            // Saves the username and hash from attemptLogin, never the plain password.
            UserDatabase.getInstance(this).saveCredentials(username, passwordHash);

            sess.setLoggedInAsUser();
            sess.resetAllLoading();

            // A positive schoolType marks the school as set and goes to main. Otherwise the
            // school-type picker opens and this screen, registered with the manager, is finished.
            if (sess.schoolType > 0) {
                sess.setLoggedInAsUser();
                sess.showFreeClassList();
                sess.refreshSettings();
            } else {
                sess.setLoggedInAsUser();
                Intent stIntent = new Intent(
                        CPLoginActivity.this, CPSchoolTypeActivity.class);
                startActivity(stIntent);
                overridePendingTransition(
                        R.anim.slide_in_bottom,
                        android.R.anim.fade_out);
                sess.finishActivity();
            }
            // Both branches end here, so a successful member login always closes this screen.
            finish();
        } else if (result == 110) {
            // Guest login
            ClasspopManager sess = ClasspopManager.getInstance(this);
            try {
                sess.uid = 0;
                // Unlike the member branch, a missing key is only printed. The login still
                // completes with the fields assigned before that key and earlier session values
                // for the rest.
                sess.gid = response.getInt("gid");
                sess.nickname = "";
                sess.schoolType = response.getInt("stp");
                sess.schoolNumber = 0;
                sess.schoolName = "";
                sess.departmentId = 0;
                sess.departmentName = "";
                sess.countryType = response.getInt("ctr");
            } catch (JSONException je) {
                System.err.println("JSONException: " + je.getMessage());
            }
            if (sess.countryType == 0) {
                sess.countryType = sess.getCountryType();
                new ApiClient(null).changeCountryNo(sess.countryType);
            }
            // loginAsGuest later reads its guest number from the same UserDatabase through
            // getGuestNo.
            UserDatabase.getInstance(this).saveGuestNo(sess.gid);

            // Marks the session as a guest session, in contrast to setLoggedInAsUser in the member
            // branch.
            sess.setLoggedInAsGroup();
            sess.resetAllLoading();

            if (sess.schoolType > 0) {
                sess.setLoggedInAsGroup();
                sess.showFreeClassList();
                sess.refreshSettings();
            } else {
                sess.setLoggedInAsGroup();
                Intent stIntent = new Intent(
                        CPLoginActivity.this, CPSchoolTypeActivity.class);
                startActivity(stIntent);
                overridePendingTransition(
                        R.anim.slide_in_bottom,
                        android.R.anim.fade_out);
                sess.finishActivity();
            }
            finish();
        } else if (result == 111 || result == 112) {
            // Guest login
            ClasspopManager sess = ClasspopManager.getInstance(this);
            // Codes 111 and 112 run the same steps as the 110 branch.
            try {
                sess.uid = 0;
                sess.gid = response.getInt("gid");
                sess.nickname = "";
                sess.schoolType = response.getInt("stp");
                sess.schoolNumber = 0;
                sess.schoolName = "";
                sess.departmentId = 0;
                sess.departmentName = "";
                sess.countryType = response.getInt("ctr");
            } catch (JSONException je) {
                System.err.println("JSONException: " + je.getMessage());
            }
            if (sess.countryType == 0) {
                sess.countryType = sess.getCountryType();
                new ApiClient(null).changeCountryNo(sess.countryType);
            }
            UserDatabase.getInstance(this).saveGuestNo(sess.gid);

            sess.setLoggedInAsGroup();
            sess.resetAllLoading();

            if (sess.schoolType > 0) {
                sess.setLoggedInAsGroup();
                sess.showFreeClassList();
                sess.refreshSettings();
            } else {
                sess.setLoggedInAsGroup();
                Intent stIntent = new Intent(
                        CPLoginActivity.this, CPSchoolTypeActivity.class);
                startActivity(stIntent);
                overridePendingTransition(
                        R.anim.slide_in_bottom,
                        android.R.anim.fade_out);
                sess.finishActivity();
            }
            // Every guest success path finishes this screen, the same as the member path.
            finish();
        } else if (result == 101 || result == 102) {
            // Wrong account or password
            showProgress(false);
            // showProgress(false) above brings the form back, so the user can correct the input
            // and retry.
            ClasspopManager.showAlert(getString(
                    R.string.classpop_login_error_incorrect_password), this);
        } else {
            showProgress(false);
            // Covers every other code as well, including ones this screen does not know.
            ClasspopManager.showNetworkError(result, this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen through the manager and never reaches the default handling;
        // other keys go on to it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        // Reached only for Back, which marks the key as handled.
        return true;
    }
}
