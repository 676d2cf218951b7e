package com.torririx.handytimetable.ui.settings;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.torririx.handytimetable.PeriodTable;
import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.TimetableController;

import java.util.ArrayList;

/**
 * 設定画面「授業時間」のActivity
 * Shows one row per period of the chosen range and writes every edit back into the controller's
 * class hour cache (periods 0 to 20 with halves); an empty field is stored as -99, unset.
 */
public class SettingsClasshoursActivity extends Activity implements TextWatcher {

    /** Package-visible for ClasshoursResetListener: four fields a row, then the cache and the scroller. */
    ArrayList editTexts = new ArrayList();
    PeriodTable classHourData;
    ScrollView scrollView;
    
    /** Cache index of each row. */
    private ArrayList rowIndexes = new ArrayList();

    /** 画面生成時の処理 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_classhours);
        
        //画面の向きをPortraitに固定
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        TimetableController settings = TimetableController.getInstance();
        classHourData = settings.getClassHourCache();
        scrollView = (ScrollView) findViewById(R.id.scroll_view_classhours);
        LinearLayout list = (LinearLayout) findViewById(R.id.layout_classhour_list);
        
        for (int i = 0; i < classHourData.getCount(); i++) {
            float period = classHourData.getPeriod(i);
            // Only the periods the timetable shows: first to last, and the halves when they are on.
            if (period < settings.getFirstPeriod() || period >= settings.getLastPeriod() + 1
                    || (!settings.getUseHalfPeriods() && period != (int) period)) continue;
            
            ClassHourItemView item = new ClassHourItemView(this);
            item.setPeriodName(classHourData.getLabel(i));
            showTime(item.beginHourEdit, classHourData.getBeginHour(i));
            showTime(item.beginMinEdit, classHourData.getBeginMin(i));
            showTime(item.endHourEdit, classHourData.getEndHour(i));
            showTime(item.endMinEdit, classHourData.getEndMin(i));
            // Set after the times above, so filling the fields writes nothing back.
            item.setTextWatcher(this);
            editTexts.add(item.beginHourEdit);
            editTexts.add(item.beginMinEdit);
            editTexts.add(item.endHourEdit);
            editTexts.add(item.endMinEdit);
            rowIndexes.add(Integer.valueOf(i));
            list.addView(item);
        }
        
        findViewById(R.id.btn_back_to_settings).setOnClickListener(new ClasshoursBackListener(this));
        findViewById(R.id.btn_reset_classhours).setOnClickListener(new ClasshoursResetListener(this));
    }

    private void showTime(EditText edit, int value) {
        edit.setText(value == -99 ? "" : String.valueOf(value));
    }

    private int readTime(int number) {
        String text = ((EditText) editTexts.get(number)).getText().toString();
        return text.length() == 0 ? -99 : Integer.parseInt(text);
    }

    /** The watcher is not told which field changed, so every row is read again. */
    @Override
    public void afterTextChanged(Editable s) {
        for (int row = 0; row < rowIndexes.size(); row++) {
            classHourData.setTimesByIndex(((Integer) rowIndexes.get(row)).intValue(),
                    readTime(row * 4), readTime(row * 4 + 1), readTime(row * 4 + 2), readTime(row * 4 + 3));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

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
