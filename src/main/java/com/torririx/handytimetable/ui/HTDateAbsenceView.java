/*
 * Both constructors inflate the same layout into this view and then run init, which finds the
 * child views, wires the count button and fills in the date. showAbsenceView takes the selected
 * lesson from ScheduleManager and must run before the button or the change callbacks do anything,
 * since each returns early while currentLesson is null. The count dialog gets the lesson's current
 * counts and this view as its listener; each change callback updates the lesson object, its text
 * and that lesson's database row.
 */
package com.torririx.handytimetable.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.database.TimetableDatabase;
import com.torririx.handytimetable.ui.lessonList.Lesson;
import com.torririx.handytimetable.ui.schedule.ScheduleManager;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shows today's date and the selected lesson's absence and lateness counts. Changes are written to
 * TimetableDatabase, keyed by the lesson's id.
 */
public class HTDateAbsenceView extends LinearLayout implements View.OnClickListener,
		AttendanceChangeListener {

	private TextView dateText; // long-format date text
	private TextView weekdayText; // weekday name text
	private Button absenceCountButton; // opens the absence/lateness count dialog
	private TextView absenceCountText; // shows absence count of the selected lesson
	private TextView latenessCountText; // shows lateness count of the selected lesson
	private View absenceView;

	Context context;
	TimetableDatabase absenceRepository;
	Lesson currentLesson;
	ScheduleManager scheduleStore;

	public HTDateAbsenceView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_date_absence_view, this, true);
		init(context);
	}

	public HTDateAbsenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_date_absence_view, this, true);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		absenceRepository = TimetableDatabase.getInstance(context);
		scheduleStore = ScheduleManager.getInstance(context);

		absenceView = findViewById(R.id.absence_view); // used when set visibility
		absenceCountText = (TextView) findViewById(R.id.text_view_absence_count);
		latenessCountText = (TextView) findViewById(R.id.text_view_lateness_count);
		absenceCountButton = (Button) findViewById(R.id.button_absence_count);

		absenceCountButton.setOnClickListener(this);

		dateText = (TextView) findViewById(R.id.text_view_date);
		weekdayText = (TextView) findViewById(R.id.text_view_weekday);
		absenceView = findViewById(R.id.absence_view);
		updateDate();
	}

	// shows today's date and weekday
	public void updateDate() {
		// The date uses the default locale's long format and the weekday the full name from the
		// pattern EEEE; both reflect the moment of the call and change only when updateDate runs
		// again.
		Calendar calendar = Calendar.getInstance();
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG,
				Locale.getDefault());
		String dateString = dateFormat.format(calendar.getTime());
		String weekdayString = android.text.format.DateFormat.format("EEEE", calendar).toString();
		dateText.setText(dateString);
		weekdayText.setText(weekdayString);
	}

	@Override
	public void onAbsenceChanged(int absenceCount) {
		if (currentLesson == null)
			return;
		currentLesson.absenceCount = absenceCount;
		// Appending an empty string turns the count into text; passing the int alone to setText
		// would make it look up a string resource id.
		absenceCountText.setText(absenceCount + "");
		absenceRepository.updateLessonAbsenceCount(absenceCount,
				currentLesson.id);
	}

	/**
	 * Only hides the view; currentLesson stays set, so the callbacks still update the lesson and
	 * the database.
	 */
	public void hideAbsenceView() {
		absenceView.setVisibility(View.GONE);
	}

	@Override
	public void onLatenessChanged(int latenessCount) {
		if (currentLesson == null)
			return;
		currentLesson.latenessCount = latenessCount;
		latenessCountText.setText(latenessCount + "");
		absenceRepository.updateLessonLatenessCount(latenessCount, currentLesson.id);
	}

	public void showAbsenceView() {
		currentLesson = scheduleStore.getSelectedSubject();
		if (currentLesson != null) {
			absenceCountText.setText(currentLesson.absenceCount + "");
			latenessCountText.setText(currentLesson.latenessCount + "");
		}
		absenceView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (currentLesson == null)
			return;
		// A new dialog is made on each click, showing the lesson's present counts with this view
		// registered as its listener.
		AttendanceCountDialog dialog = new AttendanceCountDialog(context);
		dialog.setListener(this);
		dialog.setCounts(currentLesson.absenceCount, currentLesson.latenessCount);
		dialog.show();
	}

}
