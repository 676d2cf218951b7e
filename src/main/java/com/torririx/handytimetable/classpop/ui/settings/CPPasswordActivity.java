/*
 * Changes the user's password. Done checks the fields locally in a fixed order: the new password's
 * length, then its match with the verify field, then that it differs from the current one. It
 * shows an alert at the first check that fails. Only when all three pass does it send
 * changePassword with the loading view shown. onResponse handles request 6 only. A code ending in
 * 0 closes the screen. A code ending in 3 clears all three fields and shows the wrong-password
 * alert. Any other code restores the form and shows a network error.
 */
package com.torririx.handytimetable.classpop.ui.settings;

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
    ClasspopManager classPopManager;
    
    EditText currentPasswordEdit;
    EditText newPasswordEdit;
    EditText verifyEdit;
    
    Button cancelButton;
    Button doneButton;
    
    public void showLoading() {
        findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
        
        findViewById(R.id.main_view).setVisibility(View.GONE);
    }
    
    @Override
    public void onResponse(JSONObject jsonObject, int responseCode, int dataCode, int requestCode) {
        // Only request code 6 is handled.
        if(requestCode == 6) {
            if(responseCode % 10 == 0) {
                close();
            } else if(responseCode % 10 == 3) {
                currentPasswordEdit.setText("");
                newPasswordEdit.setText("");
                verifyEdit.setText("");
                
                showMain();
                doneButton.setEnabled(true);
                
                ClasspopManager.showAlert(getString(R.string.settings_wrong_password_message), this);
            } else {
                showMain();
                doneButton.setEnabled(true);
                
                ClasspopManager.showNetworkError(responseCode, this);
            }
        }
    }
    
    public void showMain() {
        findViewById(R.id.loading_view).setVisibility(View.GONE);
        
        findViewById(R.id.main_view).setVisibility(View.VISIBLE);
    }
    
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
        // Any view's token works here because all views in the window share it.
        imm.hideSoftInputFromWindow(currentPasswordEdit.getWindowToken(), 0); 
    }
    
    public void close() {
        hideKeyboard();
        finish();
        // Called straight after finish so this screen slides out downward.
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }
    
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.button_cancel) {
            close();
        } else if(view.getId() == R.id.button_done) {
            // Passwords are not trimmed, unlike the nickname and school names, so spaces count as
            // characters.
            String currentPassword = currentPasswordEdit.getText().toString();
            String newPassword = newPasswordEdit.getText().toString();
            String verify = verifyEdit.getText().toString();
            
            // Length must be 6 to 20 inclusive. For example, 5 or 21 characters are rejected,
            // while 6 and 20 pass. Only the new password's length is checked.
            if(newPassword.length() < 6 || newPassword.length() > 20) {
                ClasspopManager.showAlert(getString(R.string.sign_up_error_password_length), this);
            } else if (!newPassword.equals(verify)) {
                ClasspopManager.showAlert(getString(R.string.sign_up_error_wrong_verify), this);
            } else if(newPassword.equals(currentPassword)) {
                ClasspopManager.showAlert(getString(R.string.settings_new_password_same_as_old_password), this);
            } else {
                hideKeyboard();
                showLoading();
                
                // Stays disabled until a reply. Any reply onResponse gets but success re-enables it.
                doneButton.setEnabled(false);
                ApiClient apiClient = new ApiClient(this);
                apiClient.changePassword(currentPassword, newPassword);
            }
        }
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classpop_change_password_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        classPopManager = ClasspopManager.getInstance(this);
        
        currentPasswordEdit = (EditText)findViewById(R.id.edit_text_current_password);
        newPasswordEdit = (EditText)findViewById(R.id.edit_text_new_password);
        verifyEdit = (EditText)findViewById(R.id.edit_text_verify);
        
        cancelButton = (Button)findViewById(R.id.button_cancel);
        doneButton = (Button)findViewById(R.id.button_done);
        
        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        
        showMain();
    }
}
