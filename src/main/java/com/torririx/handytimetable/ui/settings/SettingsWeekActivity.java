package com.torririx.handytimetable.ui.settings;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.TimetableController;

/**
 * 設定画面「1週間の曜日設定」のActivity
 * 
 * @note extend Activity
 */ 
public class SettingsWeekActivity extends Activity {

    /**
     * Seven row views in display order. showDays makes the first n visible and sets the rest to
     * GONE, so hidden rows take no space.
     */
    private View rowLine0, rowLine1, rowLine2, rowLine3, rowLine4, rowLine5, rowLine6;
    /**
     * Day labels paired with the rows above; label k shows the day at offset k from the first day.
     */
    private TextView dayText0, dayText1, dayText2, dayText3, dayText4, dayText5, dayText6;
    
    /**
     * Shared controller taken at construction. It supplies day names, the stored first and last
     * day, and countDays for showDays.
     */
    TimetableController settings = TimetableController.getInstance();

    /** 選択された曜日に応じて表示をコントロールするメソッド */
    public void showDays(int firstDay, int lastDay) {
        // The value from countDays picks how many rows to show. lastDay is used only here, and
        // every label is derived from firstDay by adding its row offset modulo 7.
        switch (settings.countDays(firstDay, lastDay)) {
            // One row, showing only the first day's name.
            case 1:
                // Each case sets the visibility of every row and label, not only the shown ones,
                // because a later call may need fewer rows than an earlier one. Without the GONE
                // lines, a shorter week would leave stale rows on screen.
                rowLine0.setVisibility(View.VISIBLE);
                rowLine1.setVisibility(View.GONE);
                rowLine2.setVisibility(View.GONE);
                rowLine3.setVisibility(View.GONE);
                rowLine4.setVisibility(View.GONE);
                rowLine5.setVisibility(View.GONE);
                rowLine6.setVisibility(View.GONE);
                dayText0.setVisibility(View.VISIBLE);
                dayText1.setVisibility(View.GONE);
                dayText2.setVisibility(View.GONE);
                dayText3.setVisibility(View.GONE);
                dayText4.setVisibility(View.GONE);
                dayText5.setVisibility(View.GONE);
                dayText6.setVisibility(View.GONE);
                dayText0.setText(settings.getDayName(firstDay));
                break;
            // Two rows: the first day and the day after it, wrapping with % 7, so first day 6
            // shows days 6 and 0.
            case 2:
                rowLine0.setVisibility(View.VISIBLE);
                rowLine1.setVisibility(View.VISIBLE);
                rowLine2.setVisibility(View.GONE);
                rowLine3.setVisibility(View.GONE);
                rowLine4.setVisibility(View.GONE);
                rowLine5.setVisibility(View.GONE);
                rowLine6.setVisibility(View.GONE);
                dayText0.setVisibility(View.VISIBLE);
                dayText1.setVisibility(View.VISIBLE);
                dayText2.setVisibility(View.GONE);
                dayText3.setVisibility(View.GONE);
                dayText4.setVisibility(View.GONE);
                dayText5.setVisibility(View.GONE);
                dayText6.setVisibility(View.GONE);
                dayText0.setText(settings.getDayName(firstDay));
                dayText1.setText(settings.getDayName((firstDay + 1) % 7));
                break;
            // Three rows; first day 5 shows days 5, 6 and 0.
            case 3:
                rowLine0.setVisibility(View.VISIBLE);
                rowLine1.setVisibility(View.VISIBLE);
                rowLine2.setVisibility(View.VISIBLE);
                rowLine3.setVisibility(View.GONE);
                rowLine4.setVisibility(View.GONE);
                rowLine5.setVisibility(View.GONE);
                rowLine6.setVisibility(View.GONE);
                dayText0.setVisibility(View.VISIBLE);
                dayText1.setVisibility(View.VISIBLE);
                dayText2.setVisibility(View.VISIBLE);
                dayText3.setVisibility(View.GONE);
                dayText4.setVisibility(View.GONE);
                dayText5.setVisibility(View.GONE);
                dayText6.setVisibility(View.GONE);
                dayText0.setText(settings.getDayName(firstDay));
                dayText1.setText(settings.getDayName((firstDay + 1) % 7));
                dayText2.setText(settings.getDayName((firstDay + 2) % 7));
                break;
            // Four rows, at offsets 0 to 3 from the first day; first day 4 shows 4, 5, 6 and 0.
            case 4:
                rowLine0.setVisibility(View.VISIBLE);
                rowLine1.setVisibility(View.VISIBLE);
                rowLine2.setVisibility(View.VISIBLE);
                rowLine3.setVisibility(View.VISIBLE);
                rowLine4.setVisibility(View.GONE);
                rowLine5.setVisibility(View.GONE);
                rowLine6.setVisibility(View.GONE);
                dayText0.setVisibility(View.VISIBLE);
                dayText1.setVisibility(View.VISIBLE);
                dayText2.setVisibility(View.VISIBLE);
                dayText3.setVisibility(View.VISIBLE);
                dayText4.setVisibility(View.GONE);
                dayText5.setVisibility(View.GONE);
                dayText6.setVisibility(View.GONE);
                dayText0.setText(settings.getDayName(firstDay));
                dayText1.setText(settings.getDayName((firstDay + 1) % 7));
                dayText2.setText(settings.getDayName((firstDay + 2) % 7));
                dayText3.setText(settings.getDayName((firstDay + 3) % 7));
                break;
            // Five rows; first day 1 shows days 1 through 5 without wrapping.
            case 5:
                rowLine0.setVisibility(View.VISIBLE);
                rowLine1.setVisibility(View.VISIBLE);
                rowLine2.setVisibility(View.VISIBLE);
                rowLine3.setVisibility(View.VISIBLE);
                rowLine4.setVisibility(View.VISIBLE);
                rowLine5.setVisibility(View.GONE);
                rowLine6.setVisibility(View.GONE);
                dayText0.setVisibility(View.VISIBLE);
                dayText1.setVisibility(View.VISIBLE);
                dayText2.setVisibility(View.VISIBLE);
                dayText3.setVisibility(View.VISIBLE);
                dayText4.setVisibility(View.VISIBLE);
                dayText5.setVisibility(View.GONE);
                dayText6.setVisibility(View.GONE);
                dayText0.setText(settings.getDayName(firstDay));
                dayText1.setText(settings.getDayName((firstDay + 1) % 7));
                dayText2.setText(settings.getDayName((firstDay + 2) % 7));
                dayText3.setText(settings.getDayName((firstDay + 3) % 7));
                dayText4.setText(settings.getDayName((firstDay + 4) % 7));
                break;
            // Six rows, leaving only the last row hidden; first day 2 shows 2 through 6 and then
            // 0.
            case 6:
                rowLine0.setVisibility(View.VISIBLE);
                rowLine1.setVisibility(View.VISIBLE);
                rowLine2.setVisibility(View.VISIBLE);
                rowLine3.setVisibility(View.VISIBLE);
                rowLine4.setVisibility(View.VISIBLE);
                rowLine5.setVisibility(View.VISIBLE);
                rowLine6.setVisibility(View.GONE);
                dayText0.setVisibility(View.VISIBLE);
                dayText1.setVisibility(View.VISIBLE);
                dayText2.setVisibility(View.VISIBLE);
                dayText3.setVisibility(View.VISIBLE);
                dayText4.setVisibility(View.VISIBLE);
                dayText5.setVisibility(View.VISIBLE);
                dayText6.setVisibility(View.GONE);
                dayText0.setText(settings.getDayName(firstDay));
                dayText1.setText(settings.getDayName((firstDay + 1) % 7));
                dayText2.setText(settings.getDayName((firstDay + 2) % 7));
                dayText3.setText(settings.getDayName((firstDay + 3) % 7));
                dayText4.setText(settings.getDayName((firstDay + 4) % 7));
                dayText5.setText(settings.getDayName((firstDay + 5) % 7));
                break;
            // All seven rows. Offsets 0 to 6 modulo 7 cover each index once, so every day appears
            // exactly once, starting from the first day.
            case 7:
                rowLine0.setVisibility(View.VISIBLE);
                rowLine1.setVisibility(View.VISIBLE);
                rowLine2.setVisibility(View.VISIBLE);
                rowLine3.setVisibility(View.VISIBLE);
                rowLine4.setVisibility(View.VISIBLE);
                rowLine5.setVisibility(View.VISIBLE);
                rowLine6.setVisibility(View.VISIBLE);
                dayText0.setVisibility(View.VISIBLE);
                dayText1.setVisibility(View.VISIBLE);
                dayText2.setVisibility(View.VISIBLE);
                dayText3.setVisibility(View.VISIBLE);
                dayText4.setVisibility(View.VISIBLE);
                dayText5.setVisibility(View.VISIBLE);
                dayText6.setVisibility(View.VISIBLE);
                // First day 3 lists 3, 4, 5, 6, 0, 1, 2 down the rows.
                dayText0.setText(settings.getDayName(firstDay));
                dayText1.setText(settings.getDayName((firstDay + 1) % 7));
                dayText2.setText(settings.getDayName((firstDay + 2) % 7));
                dayText3.setText(settings.getDayName((firstDay + 3) % 7));
                dayText4.setText(settings.getDayName((firstDay + 4) % 7));
                dayText5.setText(settings.getDayName((firstDay + 5) % 7));
                dayText6.setText(settings.getDayName((firstDay + 6) % 7));
                break;
            // Any other value, including 0 or more than 7, hides all rows and labels and leaves
            // the label texts as they were.
            default :
                rowLine0.setVisibility(View.GONE);
                rowLine1.setVisibility(View.GONE);
                rowLine2.setVisibility(View.GONE);
                rowLine3.setVisibility(View.GONE);
                rowLine4.setVisibility(View.GONE);
                rowLine5.setVisibility(View.GONE);
                rowLine6.setVisibility(View.GONE);
                dayText0.setVisibility(View.GONE);
                dayText1.setVisibility(View.GONE);
                dayText2.setVisibility(View.GONE);
                dayText3.setVisibility(View.GONE);
                dayText4.setVisibility(View.GONE);
                dayText5.setVisibility(View.GONE);
                dayText6.setVisibility(View.GONE);
        }
    }

    /** 画面生成時の処理 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which otherwise return null.
        setContentView(R.layout.activity_settings_week);
        
        //画面の向きをPortraitに固定
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // These stored values drive both the two day labels and the initial preview.
        int currentFirstDay = settings.getFirstDay();
        int currentLastDay = settings.getLastDay();

        // Kept in fields rather than locals because showDays runs again from the picker listeners
        // after onCreate returns.
        rowLine0 = findViewById(R.id.rowLine0);
        rowLine1 = findViewById(R.id.rowLine1);
        rowLine2 = findViewById(R.id.rowLine2);
        rowLine3 = findViewById(R.id.rowLine3);
        rowLine4 = findViewById(R.id.rowLine4);
        rowLine5 = findViewById(R.id.rowLine5);
        rowLine6 = findViewById(R.id.rowLine6);
        
        // Cast to TextView because showDays sets their text as well as their visibility.
        dayText0 = (TextView) findViewById(R.id.dayText0);
        dayText1 = (TextView) findViewById(R.id.dayText1);
        dayText2 = (TextView) findViewById(R.id.dayText2);
        dayText3 = (TextView) findViewById(R.id.dayText3);
        dayText4 = (TextView) findViewById(R.id.dayText4);
        dayText5 = (TextView) findViewById(R.id.dayText5);
        dayText6 = (TextView) findViewById(R.id.dayText6);
        
        // These buttons open the day pickers. The two labels beside them are also updated by the
        // selection listeners, which look them up again by id.
        Button firstUpButton = (Button) findViewById(R.id.btn_first_day);
        Button lastUpButton = (Button) findViewById(R.id.btn_last_day);
        TextView firstDayTextView = (TextView) findViewById(R.id.text_view_first_day);
        TextView lastDayTextView = (TextView) findViewById(R.id.text_view_last_day);

        // Shows the stored days in the labels that the selection listeners later overwrite.
        firstDayTextView.setText(settings.getDayName(currentFirstDay));
        lastDayTextView.setText(settings.getDayName(currentLastDay));
        
        //最初の曜日から最後の曜日までを表示
        showDays(currentFirstDay, currentLastDay);
        
        //「設定画面に戻る」ボタンの生成
        Button backButton = (Button) findViewById(R.id.btn_back_to_settings);
        // Listeners get this activity so they can call finish or showDays and find the day labels.
        backButton.setOnClickListener(new WeekBackListener(this));
        
        //「最初の曜日」ボタンリスナーの生成
        firstUpButton.setOnClickListener(new FirstDayPickerListener(this));
        
        //「最後の曜日」ボタンリスナーの生成
        lastUpButton.setOnClickListener(new LastDayPickerListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the activity_settings_week menu; returning true lets it be shown.
        getMenuInflater().inflate(R.menu.activity_settings_week, menu);
        return true;
    }

    /**
     * Same handling as the text size screen: Back slides out to the right and is reported as
     * handled; other keys go to the default handling.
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
