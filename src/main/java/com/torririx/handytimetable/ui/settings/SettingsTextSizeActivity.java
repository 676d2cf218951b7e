/*
 * Shows the three text size choices as radio buttons. onCreate reads the stored size from the
 * shared TimetableController and checks the button whose value matches (5, 10 or 15). It then
 * wires each button to a listener that writes its value back. Back, by button or key, finishes the
 * screen with a slide-right transition.
 */
package com.torririx.handytimetable.ui.settings;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.RadioButton;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.TimetableController;

/**
 * 設定画面「文字の大きさ」のActivity
 *
 * @note extend Activity
 */
public class SettingsTextSizeActivity extends Activity {

    /**
     * Taken once when the activity is constructed; the size listeners write through this
     * reference.
     */
    TimetableController settings = TimetableController.getInstance();

    /** 画面生成時の処理 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_text_size);
        
        //画面の向きをPortraitに固定
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // Only 5, 10 and 15 match a button. Any other stored value shows medium checked but leaves
        // the stored value unchanged until a button is clicked.
        int currentSize = settings.getTextSize();

        final RadioButton smaller = (RadioButton) findViewById(R.id.radio_smaller);
        final RadioButton normal = (RadioButton) findViewById(R.id.radio_medium);
        final RadioButton larger = (RadioButton) findViewById(R.id.radio_larger);
        
        //初期化
        smaller.setChecked(false);
        normal.setChecked(false);
        larger.setChecked(false);
        
        //現在の文字の大きさに応じてラジオボタンを選択
        if (currentSize == 5) {
            smaller.setChecked(true);
        } else if (currentSize == 10) {
            normal.setChecked(true);
        } else if (currentSize == 15) {
            larger.setChecked(true);
        } else {
            normal.setChecked(true); //マッチするものがない場合は中に固定
        }
        
        //「設定画面に戻る」ボタンの生成
        Button backButton = (Button) findViewById(R.id.btn_back_to_settings);
        // Each listener gets this activity so it can reach the settings field or finish the
        // screen.
        backButton.setOnClickListener(new TextSizeBackListener(this));
        
        //「小」ボタンリスナーの生成
        smaller.setOnClickListener(new SmallTextSizeListener(this));
        
        //「中」ボタンリスナーの生成
        normal.setOnClickListener(new MediumTextSizeListener(this));
        
        //「大」ボタンリスナーの生成
        larger.setOnClickListener(new LargeTextSizeListener(this));
    }

    /**
     * Back finishes the screen with the slide-right animation and returns true; other keys go to
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(
                    R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
