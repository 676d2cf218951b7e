/*
 * Add or edit screen for one homework or exam entry, working directly on ScheduleManager's shared
 * editingSchedule and editingSubject. onCreate registers the activity with the manager, so that
 * later setEditingSubject and setDetails calls come back through showSubject and showDetails. It
 * then fills the fields from the editing entry and takes that entry's own Calendar as the one the
 * pickers change. The date, time and repeat controls change that calendar and the repeat field in
 * place. Save stores the title, persists through the manager and refreshes the timetable tags;
 * Cancel, a successful Save and Back all leave through closeScreen, which unregisters before
 * finishing.
 */
package com.torririx.handytimetable.ui.schedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.OptionDialog;
import com.torririx.handytimetable.ui.TimetableController;
import com.torririx.handytimetable.ui.lessonList.Lesson;
import com.torririx.handytimetable.ui.colorList.ColorPalette;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ScheduleEditActivity extends Activity implements
		OnClickListener {
	TextView titleView;
	TextView subjectNameView;
	TextView detailsView;
	EditText nameEditText;
	View colorTagView;
	Button cancelButton;
	Button saveButton;
	Button subjectNameButton;
	Button dateButton;
	Button timeButton;
	Button repeatButton;
	Button detailsButton;
	
	/**
	 * Full-style date text, written to the date button when the date picker sets a new day.
	 */
	DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
	DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
	
	/**
	 * onCreate replaces this with the editing entry's Calendar.
	 */
	Calendar calendar = Calendar.getInstance(Locale.getDefault());
	
	ScheduleManager scheduleManager;
	
	/**
	 * Setting only year, month and day keeps the hour and minute already on the calendar.
	 */
	OnDateSetListener dateSetListener = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			calendar.set(year, monthOfYear, dayOfMonth);
			dateButton.setText(dateFormat.format(calendar.getTime()));
		}
	};

	/**
	 * Only hour and minute change; seconds and milliseconds keep their earlier values.
	 */
	OnTimeSetListener timeSetListener = new OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calendar.set(Calendar.MINUTE, minute);
			timeButton.setText(timeFormat.format(calendar.getTime()));
		}
	};

	/**
	 * With repeat -1 the date button shows the full date; with 0 to 6 it shows only the weekly
	 * label, e.g. repeat 1 gives the every-week text plus Monday.
	 */
	public void updateDateTimeButtons() {
		dateButton.setText(scheduleManager.formatRepeat(calendar, scheduleManager.editingSchedule.repeat));
		timeButton.setText(timeFormat.format(calendar.getTime()));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_edit);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// getInstance runs init each time, but init records a context only on the first call, when
		// the helper is still null.
		scheduleManager = ScheduleManager.getInstance(this);
		// While registered, setEditingSubject and setDetails also update this screen's subject row
		// and details text.
		scheduleManager.setEditActivity(this);

		titleView = (TextView) findViewById(R.id.text_view_top_bar_title);
		subjectNameView = (TextView) findViewById(R.id.text_view_subject_name);
		detailsView = (TextView) findViewById(R.id.text_view_details);
		nameEditText = (EditText) findViewById(R.id.edit_text_schedule_name);
		colorTagView = findViewById(R.id.view_color_tag);

		cancelButton = (Button) findViewById(R.id.button_cancel);
		saveButton = (Button) findViewById(R.id.button_save);
		subjectNameButton = (Button) findViewById(R.id.button_subject_name);
		dateButton = (Button) findViewById(R.id.button_date);
		timeButton = (Button) findViewById(R.id.button_time);
		repeatButton = (Button) findViewById(R.id.button_repeat);
		detailsButton = (Button) findViewById(R.id.button_details);

		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		subjectNameButton.setOnClickListener(this);
		dateButton.setOnClickListener(this);
		timeButton.setOnClickListener(this);
		repeatButton.setOnClickListener(this);
		detailsButton.setOnClickListener(this);
		
		// Edit mode shows whatever editingSubject already holds; the mode and the item type decide
		// the title and hint strings.
		if (scheduleManager.getEditMode() == ScheduleManager.MODE_EDIT) { // 수정
			// A subject whose id is -1 shows as "no subject".
			showSubject(scheduleManager.editingSubject);
			if (scheduleManager.getItemType() == 10) {
				titleView.setText(getString(R.string.assign_view_edit_assignment));
				nameEditText.setHint(getString(R.string.assign_view_assignment_title));
			} else {
				titleView.setText(getString(R.string.exam_view_edit_exam));
				nameEditText.setHint(getString(R.string.exam_view_exam_title));
			}
		} else { // 생성
			// Action 100 preselects the selected subject; setEditingSubject copies its ids into
			// the schedule and, now that this activity is registered, redraws the subject row.
			if (scheduleManager.getPendingAction() == 100) {
				scheduleManager.setEditingSubject(scheduleManager.getSelectedSubject());
			} else {
				// This only changes the display; the schedule's lessonId stays whatever the
				// manager already holds.
				showSubject(null);
			}
			if (scheduleManager.getItemType() == 10) {
				titleView.setText(getString(R.string.assign_view_add_assignment));
				nameEditText.setHint(getString(R.string.assign_view_assignment_title));
			} else {
				titleView.setText(getString(R.string.exam_view_add_exam));
				nameEditText.setHint(getString(R.string.exam_view_exam_title));
			}
		}
		
		nameEditText.setText(scheduleManager.editingSchedule.title);
		nameEditText.setSelection(nameEditText.length());
		
		// The reference is shared, not copied, so every picker change writes straight into
		// editingSchedule.date.
		calendar = scheduleManager.editingSchedule.date;
		updateDateTimeButtons();
		
		// showDetails also writes the text back into content, which here stores the value it just
		// read.
		showDetails(scheduleManager.editingSchedule.content);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_schedule_add, menu);
		return true;
	}

	/**
	 * An id of -1 is the "no subject" marker set by reset and setEditingSubject(null), so it
	 * shows like null.
	 */
	public void showSubject(Lesson subject) {
		if (subject == null || subject.id == -1) {
			subjectNameView.setText(getString(R.string.no_subject));
			colorTagView.setBackgroundColor(ColorPalette.defaultColor);
		} else {
			subjectNameView.setText(subject.name);
			colorTagView.setBackgroundColor(subject.mainColor);
		}
	}

	/**
	 * Null or empty details show a placeholder chosen by item type, homework or exam; otherwise
	 * the text itself is shown.
	 */
	public void showDetails(String details) {
		scheduleManager.editingSchedule.content = details;
		if (details == null || details.length() == 0) {
			if (scheduleManager.getItemType() == 10) {
				detailsView.setText(getString(R.string.assign_view_details));
			} else {
				detailsView.setText(getString(R.string.exam_view_details));
			}
		} else {
			detailsView.setText(details);
		}
	}
	
	/**
	 * Unregistering first keeps manager callbacks from reaching an activity that is finishing.
	 */
	public void closeScreen() {
		scheduleManager.setEditActivity(null);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_subject_name) {
			SubjectPickerView view = new SubjectPickerView(this);
			view.show();
		} else if (v.getId() == R.id.button_date) {
			new DatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
		} else if (v.getId() == R.id.button_time) {
			// The 24-hour or 12-hour clock follows the device setting.
			new TimePickerDialog(this, timeSetListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), android.text.format.DateFormat.is24HourFormat(this)).show();
		} else if (v.getId() == R.id.button_repeat) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Eight choices: no repeat first, then the seven weekly labels, from formatRepeat with
			// a null calendar so no date is included.
			String[] items = new String[8];
			items[0] = getString(R.string.no_repeat);
			for (int i = 1; i < 8; i++) {
				items[i] = scheduleManager.formatRepeat(null, i - 1);
			}
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Row index maps to repeat value by subtracting one, e.g. row 3 gives repeat
					// 2, Tuesday; row 0 gives -1, no repeat.
					if (which == 0) {
						scheduleManager.editingSchedule.repeat = -1;
					} else {
						scheduleManager.editingSchedule.repeat = which - 1;
					}
					updateDateTimeButtons();
				}
			});
			builder.setTitle(R.string.date_repeat);
			builder.show();
		} else if (v.getId() == R.id.button_details) {
			Intent geIntent = new Intent(this, EditTextActivity.class);
			geIntent.putExtra("mode", 0);
			startActivity(geIntent);
			overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
		} else if (v.getId() == R.id.button_cancel) {
			closeScreen();
		} else if (v.getId() == R.id.button_save) {
			// An empty title blocks saving and shows a one-button notice instead; a title of only
			// spaces still passes.
			if (nameEditText.getText().toString().length() > 0) {
				scheduleManager.editingSchedule.title = nameEditText.getText().toString();
				scheduleManager.editingSchedule.date = calendar;
				// saveSchedule writes nothing when the manager has no helper or list view, yet
				// this screen still closes.
				scheduleManager.saveSchedule();
				TimetableController.getInstance().updateScheduleTags();
				closeScreen();
			} else {
				OptionDialog dlg = new OptionDialog(this);
				if (scheduleManager.getItemType() == 10) {
					dlg.setMessage(getString(R.string.assign_view_no_title));
				} else {
					dlg.setMessage(getString(R.string.exam_view_no_title));
				}
				dlg.addItemText(getString(R.string.ok_button));
				dlg.setGrayIndex(0);
				dlg.show();
			}
		}
	}

    
    /**
     * Back closes with the slide animation and is consumed; other keys go to the default handling.
     */
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        switch(keyCode) { 
            case KeyEvent.KEYCODE_BACK:
            	closeScreen();
                break;
            default: 
                return super.onKeyDown(keyCode, event);
        }    
        return true; 
    }
}
