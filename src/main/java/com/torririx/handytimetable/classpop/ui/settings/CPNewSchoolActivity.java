/*
 * Creates a new school from a name and a short name, then makes it the user's school. Done trims
 * both fields and, if the name is not empty, sends createSchool and shows the loading view.
 * onResponse branches on the request code. A reply to request 15 either closes at once (code 990),
 * reads the new id from "sid" and sends changeMySchool, or reports an existing name or an error. A
 * reply to request 6 copies the id and name into the shared ClasspopManager, asks it to refresh
 * its thread list, settings and menu labels, and closes. The ready flag gates every reply, so
 * replies that come after close are dropped.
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

import org.json.JSONException;
import org.json.JSONObject;

public class CPNewSchoolActivity extends Activity implements View.OnClickListener, ResponseListener {
    ClasspopManager classPopManager;
    
    EditText nameEdit;
    EditText shortNameEdit;
    
    Button cancelButton;
    Button doneButton;
    
    /**
     * True from the end of onCreate until close or closeWithResult. onResponse ignores every reply
     * while it is false.
     */
    boolean ready;
    
    int schoolId;
    /**
     * Trimmed name from the last Done press. It is written to the manager only after the request 6
     * reply ends in 0.
     */
    String schoolName;
    String schoolShortName;
    
    public void showLoading() {
        findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
        
        findViewById(R.id.main_view).setVisibility(View.GONE);
    }
    
    @Override
    public void onResponse(JSONObject jsonObject, int responseCode, int dataCode, int requestCode) {
        if(!ready) return;
        if(requestCode == 15) {
            // 990 is tested before the last-digit test because 990 % 10 is 0, so it would
            // otherwise take the changeMySchool path.
            if(responseCode == 990) {
                closeWithResult();
            } else {
                // Only the last digit picks the branch. For example, 200 and 310 both continue to
                // changeMySchool, while 354 shows the existing-name warning.
                if(responseCode % 10 == 0) {
                    try {
                        schoolId = jsonObject.getInt("sid");
                    } catch (JSONException e) {
                    }
                    // Chains the second request. This activity is its listener too, so that reply
                    // also lands in onResponse.
                    ApiClient apiClient = new ApiClient(this);
                    apiClient.changeMySchool(schoolId);
                } else if(responseCode % 10 == 4) {
                    ClasspopManager.showAlert(getString(R.string.warning_info_exist_school_name), this);
                    
                    // Restores the form so the user can change the name, because Done was disabled
                    // when the request went out.
                    showMain();
                    doneButton.setEnabled(true);
                } else {
                    ClasspopManager.showNetworkError(responseCode, this);
                }
            }
        } else if(requestCode == 6) {
            if(responseCode % 10 == 0) {
                // Only the id and the full name are stored in the manager. The short name goes to
                // the server but is not kept here.
                classPopManager.schoolNumber = schoolId;
                classPopManager.schoolName = schoolName;
                
                classPopManager.refreshThreadList(2);
                classPopManager.refreshSettings();
                
                classPopManager.updateMenuLabels();
                
                closeWithResult();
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
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0); 
    }
    
    public void close() {
        hideKeyboard();
        finish();
        // Cleared after finish so that replies still in flight are ignored by onResponse.
        ready = false;
        
        // Called straight after finish, so this screen slides down and the screen beneath gets no
        // enter animation.
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }
    
    /**
     * Same as close, but it also calls classPopManager.finishActivity. It is reached only from
     * onResponse, while Cancel uses close.
     */
    public void closeWithResult() {
        hideKeyboard();
        finish();
        ready = false;
        classPopManager.finishActivity();
        
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }
    
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.button_cancel) {
            close();
        } else if(view.getId() == R.id.button_done) {
            schoolName = nameEdit.getText().toString().trim();
            schoolShortName = shortNameEdit.getText().toString().trim();
            
            // Writes the trimmed text back so the fields show exactly what is sent. For example, "
            // Oak High " becomes "Oak High".
            nameEdit.setText(schoolName);
            shortNameEdit.setText(schoolShortName);
            
            // Only the full name is required, and an empty short name is sent as is. A name made
            // only of spaces trims to "" and is rejected here.
            if(schoolName.equals("")) {
                ClasspopManager.showAlert(getString(R.string.warning_input_school_name), this);
            } else {
                hideKeyboard();
                showLoading();
                
                // Disabled so a second tap can't send another create while the first is pending.
                doneButton.setEnabled(false);
                ApiClient apiClient = new ApiClient(this);
                // Country type and school type come from the manager's current state, not from
                // this form.
                apiClient.createSchool(schoolName, schoolShortName, classPopManager.countryType, classPopManager.schoolType);
            }
        }
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classpop_new_school_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        classPopManager = ClasspopManager.getInstance(this);
        
        nameEdit = (EditText)findViewById(R.id.edit_text_name);
        shortNameEdit = (EditText)findViewById(R.id.edit_text_short_name);
        
        cancelButton = (Button)findViewById(R.id.button_cancel);
        doneButton = (Button)findViewById(R.id.button_done);
        
        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        
        showMain();
        
        // Set last, so replies are handled only once the views above exist.
        ready = true;
    }
    
    
}
