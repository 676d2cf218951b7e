/*
 * Edits the timetable's name in place. onCreate fills the text field with the controller's current
 * name and only then registers the activity as the field's watcher. After that, every change hands
 * the whole text to the controller's setTimetableName at once, so nothing waits for a save step.
 * The back key and the back button are the ways out; the key finishes with a slide to the right.
 */
package com.torririx.handytimetable.ui.settings;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.TimetableController;

/**
 * 設定画面「時間割の名前」のActivity
 * Each edit is handed to the controller at once, so any way of leaving keeps it.
 */
public class SettingsNameActivity extends Activity implements TextWatcher {

    /**
     * Fetched when the activity object is constructed, before onCreate runs.
     */
    TimetableController settings = TimetableController.getInstance();

    /** 画面生成時の処理 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_name);
        
        //画面の向きをPortraitに固定
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        EditText nameEdit = (EditText) findViewById(R.id.edit_text_timetable_name);
        nameEdit.setText(settings.getTimetableName());
        // Registered after setText, so loading the stored name does not call setTimetableName with
        // the value it already has.
        nameEdit.addTextChangedListener(this);
        
        findViewById(R.id.btn_back_to_settings).setOnClickListener(new NameBackListener(this));
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, keystroke by keystroke; clearing the field stores an empty
        // string.
        settings.setTimetableName(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes with the reverse slide and returns true, so the default back handling does not
        // also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(
                    R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
