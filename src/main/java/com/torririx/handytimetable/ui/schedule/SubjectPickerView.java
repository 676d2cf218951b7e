/*
 * Dialog content that lists a "no subject" row followed by each lesson from TimetableController,
 * every row a LessonItemView linked back to this picker. selectSubject hands the chosen lesson, or
 * null, to ScheduleManager.setEditingSubject and closes the dialog. show must run first, because
 * dismiss does nothing while dialog is null.
 */
package com.torririx.handytimetable.ui.schedule;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.TimetableController;
import com.torririx.handytimetable.ui.lessonList.Lesson;

public class SubjectPickerView extends LinearLayout implements
		OnClickListener {

	Context context;
	
	private LinearLayout listContainer;
	private Button closeButton;
	AlertDialog dialog;
	
	public SubjectPickerView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_simple_lesson_list, this, true);
		initViews(context);
	}
	
	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(this);
		dialog = builder.show();
	}
	
	public void initViews(Context context) {
		setBackgroundColor(0xFF000000);
		
		// show and selectSubject both read this stored context.
		this.context = context;
		
		listContainer = (LinearLayout) findViewById(R.id.list_view);
		closeButton = (Button) findViewById(R.id.button_close);
		
		closeButton.setOnClickListener(this);

		// A null lesson stands for no subject; choosing it makes setEditingSubject set lessonId to
		// -1.
		LessonItemView noSub = new LessonItemView(context);
		noSub.setLesson(null);
		noSub.setParentView(this);
		listContainer.addView(noSub);
		
		Lesson[] list = TimetableController.getInstance().loadLessons();
			
		int i = 0;
		// When loadLessons returns null, only the no-subject row is listed.
		if (list != null) {
			for (i = 0; i < list.length; i++) {
				LessonItemView listItem = new LessonItemView(context);
				listItem.setLesson(list[i]);
				listItem.setParentView(this);
				listContainer.addView(listItem);
			}
		}
	}
	
	public void selectSubject(Lesson subject) {
		ScheduleManager.getInstance(context).setEditingSubject(subject);
		dismiss();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_close) {
			dismiss();
		}
	}
}
