/*
 * Edits the user's nickname. onCreate fills the field from the shared ClasspopManager and keeps
 * that value as the original. Done trims the text and either closes at once when it is unchanged,
 * or sends changeNickname and shows the loading view. A reply ending in 0 for request 6 stores the
 * new nickname in the manager, refreshes its settings and closes the screen. Code 352 restores the
 * form and shows an existing-nickname warning.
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

public class CPNicknameActivity extends Activity implements View.OnClickListener, ResponseListener {
    ClasspopManager classPopManager;
    
    EditText nicknameEdit;
    Button cancelButton;
    Button doneButton;
    
    /**
     * Snapshot taken in onCreate. Done compares the trimmed input against it so that an unchanged
     * name skips the request.
     */
    String originalNickname;
    /**
     * Holds the value sent to the server. The manager receives it only once a reply ending in 0
     * arrives for request 6.
     */
    String newNickname;
    
    public void showLoading() {
        findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
        
        findViewById(R.id.main_view).setVisibility(View.GONE);
    }
    
    @Override
    public void onResponse(JSONObject jsonObject, int responseCode, int dataCode, int requestCode) {
        // The last digit decides the branch. For example, 350 with request 6 counts as done, while
        // 352 ends in 2 and goes to the warning branch below.
        if(responseCode % 10 == 0) {
            if(requestCode == 6) {
                classPopManager.nickname = newNickname;
                classPopManager.refreshSettings();
                
                close();
            }
        } else {
            // Only this exact code restores the form and re-enables Done. Other codes show a
            // network error.
            if(responseCode == 352) {
                ClasspopManager.showAlert(getString(R.string.warning_info_exist_nickname), this);
                
                showMain();
                doneButton.setEnabled(true);
            } else {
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
        // Any view's token works here because all views in one window share it.
        imm.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0); 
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
            newNickname = nicknameEdit.getText().toString().trim();
            
            nicknameEdit.setText(newNickname);
            
            // The comparison happens after trimming. For example, "Sam " typed against an original
            // "Sam" closes without a request.
            if(newNickname.equals(originalNickname)) {
                close();
            } else {
                hideKeyboard();
                showLoading();
                
                // Disabled until a reply comes back. Of the replies, only code 352 enables it
                // again.
                doneButton.setEnabled(false);
                ApiClient apiClient = new ApiClient(this);
                apiClient.changeNickname(newNickname);
            }
        }
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classpop_change_nickname_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        classPopManager = ClasspopManager.getInstance(this);
        
        originalNickname = classPopManager.nickname;
        newNickname = classPopManager.nickname;
        
        nicknameEdit = (EditText)findViewById(R.id.edit_text_nickname);
        nicknameEdit.setText(originalNickname);
        
        cancelButton = (Button)findViewById(R.id.button_cancel);
        doneButton = (Button)findViewById(R.id.button_done);
        
        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        
        showMain();
    }
}
