/*
 * Registers a new account from a form with username, email, nickname, password and a confirmation
 * field. attemptSignUp checks the fields in a fixed order and stops at the first problem, marking
 * that field and moving focus to it. When every check passes it hashes the password with
 * ApiClient.sha1, keeps the username, nickname and country type in fields and sends signUp.
 * onResponse reads the result code: 200 fills the shared session, saves the credentials, marks the
 * user as logged in, closes the settings and login screens and opens CPSchoolTypeActivity. Codes
 * 201 to 204 and all others hide the loading view and show an alert or a field error.
 */
package com.torririx.classpop.ui;

import android.app.Activity;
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
import com.torririx.handytimetable.classpop.ui.ClasspopManager;
import com.torririx.handytimetable.classpop.storage.UserDatabase;
import com.torririx.classpop.ui.settings.CPSchoolTypeActivity;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CPSignUpActivity extends Activity implements View.OnClickListener,
        ResponseListener {
    private ClasspopManager session;

    // UI references.
    private EditText usernameEditText;
    private EditText emailEditText;
    private EditText nicknameEditText;
    private EditText passwordEditText;
    private EditText verifyEditText;
    private View loadingView;
    private Button backToLoginButton;
    private Button signUpButton;
    /**
     * Follows the loading view's visibility; onClick reads it so the back-to-login button does
     * nothing while a request is open.
     */
    private boolean isLoading;

    /**
     * These hold the values of the last attempt that was sent, not the current text of the fields.
     */
    private String username;
    private String nickname;
    private String passwordHash;
    private int countryType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classpop_sign_up_activity);

        session = ClasspopManager.getInstance(this);

        // Set up the sign-up form.
        loadingView = findViewById(R.id.loading_view);

        usernameEditText = (EditText) findViewById(R.id.edit_text_username);
        emailEditText = (EditText) findViewById(R.id.edit_text_email);
        nicknameEditText = (EditText) findViewById(R.id.edit_text_nickname);
        passwordEditText = (EditText) findViewById(R.id.edit_text_password);
        verifyEditText = (EditText) findViewById(R.id.edit_text_verify);

        backToLoginButton = (Button) findViewById(R.id.button_back_to_login);
        signUpButton = (Button) findViewById(R.id.button_sign_up);
        backToLoginButton.setOnClickListener(this);
        signUpButton.setOnClickListener(this);

        // Reset values
        setLoading(false);
    }

    private void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(findViewById(R.id.edit_text_username).getWindowToken(), 0);
    }

    public void closeScreen() {
        hideKeyboard();

        finish();
        // The old screen slides in from the left while this one slides out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void attemptSignUp() {
        // Reset errors.
        usernameEditText.setError(null);
        emailEditText.setError(null);
        nicknameEditText.setError(null);
        passwordEditText.setError(null);
        verifyEditText.setError(null);

        // Store values at the time of the sign-up attempt.
        String username = usernameEditText.getText().toString();
        String email = emailEditText.getText().toString();
        String nickname = nicknameEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        String verify = verifyEditText.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid username.
        if (TextUtils.isEmpty(username)) {
            usernameEditText.setError(getString(R.string.sign_up_error_field_required));
            focusView = usernameEditText;
            cancel = true;
        } else if (username.length() < 4 || username.length() > 16) {
            usernameEditText.setError(getString(R.string.sign_up_error_username_length));
            focusView = usernameEditText;
            cancel = true;
        } else if (!isValidUsername(username)) {
            usernameEditText.setError(getString(R.string.sign_up_error_wrong_username));
            focusView = usernameEditText;
            cancel = true;

        } else if (TextUtils.isEmpty(email)) {
            emailEditText.setError(getString(R.string.sign_up_error_field_required));
            focusView = emailEditText;
            cancel = true;
        } else if (!isValidEmail(email)) {
            emailEditText.setError(getString(R.string.sign_up_error_invalid_email));
            focusView = emailEditText;
            cancel = true;

        } else if (TextUtils.isEmpty(password)) {
            passwordEditText.setError(getString(R.string.sign_up_error_field_required));
            focusView = passwordEditText;
            cancel = true;
        } else if (TextUtils.isEmpty(verify)) {
            verifyEditText.setError(getString(R.string.sign_up_error_field_required));
            focusView = verifyEditText;
            cancel = true;
        } else if (password.length() < 6 || password.length() > 20) {
            passwordEditText.setError(getString(R.string.sign_up_error_password_length));
            focusView = passwordEditText;
            cancel = true;
        } else if (!password.equals(verify)) {
            verifyEditText.setError(getString(R.string.sign_up_error_wrong_verify));
            focusView = verifyEditText;
            cancel = true;
        }

        // focusView is set in every branch that sets cancel, so it is never null here.
        if (cancel) {
            // There was an error; don't attempt sign-up and focus the first form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner and send the sign-up request.
            hideKeyboard();
            setLoading(true);

            try {
                // If sha1 throws, passwordHash keeps its earlier value, which is null on
                // the first attempt.
                passwordHash = ApiClient.sha1(password);
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            }

            // These values are kept in fields because onResponse uses them after the request
            // returns. The username is the text at the time of the attempt, not what the field
            // holds later; the nickname is the one onResponse stores in the session.
            this.username = username;
            this.nickname = nickname;
            // The country type is taken for each attempt. onResponse later stores this same value.
            countryType = session.getCountryType();

            ApiClient api = new ApiClient(this);
            api.signUp(countryType, this.username, email, this.nickname, passwordHash);
        }
    }

    private boolean isValidEmail(String email) {
        final String EMAIL_PATTERN =
                "[a-zA-Z0-9._%+-][a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z.]{2,4}";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }

    private boolean isValidUsername(String username) {
        // Only ASCII letters and digits are allowed, so "user_1" fails because of the underscore.
        final String USERNAME_PATTERN = "[A-Za-z0-9]+";
        Pattern pattern = Pattern.compile(USERNAME_PATTERN);
        Matcher matcher = pattern.matcher(username);

        return matcher.matches();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_back_to_login) {
            // While a request is open, this button leaves the screen in place until the response
            // arrives.
            if (!isLoading) {
                closeScreen();
            }
        } else if (view.getId() == R.id.button_sign_up) {
            attemptSignUp();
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
        return true;
    }

    @Override
    public void onResponse(JSONObject response, int responseCode, int extra, int requestType) {
        if (responseCode == 200) {
            ClasspopManager session = ClasspopManager.getInstance(this);
            try {
                // If "uid" is missing, getInt throws and the assignments after it in this block
                // are skipped.
                session.uid = response.getInt("uid");
                session.schoolType = 0;
                session.schoolNumber = 0;
                session.schoolNumber = 0;
                session.nickname = nickname;
                session.gid = 0;
                session.countryType = countryType;
            } catch (JSONException e) {
            }

            // The username and password hash from this attempt are stored before the login is
            // saved and the settings and login screens are closed.
            UserDatabase.getInstance(this).saveCredentials(username, passwordHash);
            session.setLoggedInAsUser();
            session.finishSettings();
            session.finishLogin();

            // The next screen is started before this one finishes, so the transition runs from
            // sign-up to school type selection.
            Intent intent = new Intent(CPSignUpActivity.this, CPSchoolTypeActivity.class);
            startActivity(intent);

            overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
            finish();

        } else if (responseCode == 201) {
            setLoading(false);

            ClasspopManager.showAlert(getString(R.string.sign_up_error_no_contents), this);

        } else if (responseCode == 202) {
            setLoading(false);

            usernameEditText.setError(getString(R.string.sign_up_error_exist_username));
            usernameEditText.requestFocus();

        } else if (responseCode == 203) {
            setLoading(false);

            emailEditText.setError(getString(R.string.sign_up_error_exist_email));
            emailEditText.requestFocus();

        } else if (responseCode == 204) {
            setLoading(false);

            nicknameEditText.setError(getString(R.string.sign_up_error_exist_username));
            nicknameEditText.requestFocus();

        } else {
            setLoading(false);

            ClasspopManager.showNetworkError(responseCode, this);
        }
    }
}
