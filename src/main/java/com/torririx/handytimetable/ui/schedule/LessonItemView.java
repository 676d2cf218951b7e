package com.torririx.handytimetable.ui.schedule;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.TimetableController;
import com.torririx.handytimetable.ui.colorList.ColorPalette;
import com.torririx.handytimetable.ui.lessonList.Lesson;

/**
 * One row of the subject picker: the lesson's name in its colours, or "no subject" for a null
 * lesson. A tap hands the lesson to the picker.
 */
public class LessonItemView extends Button implements View.OnClickListener {

	private Lesson lesson;
	private SubjectPickerView parentView;

	public LessonItemView(Context context) {
		super(context);
		int padding = TimetableController.getInstance().toPx(12);
		setPadding(padding, padding, padding, padding);
		setOnClickListener(this);
	}

	public void setLesson(Lesson lesson) {
		this.lesson = lesson;
		if (lesson == null) {
			setText(R.string.no_subject);
			setBackgroundColor(ColorPalette.defaultColor);
			setTextColor(ColorPalette.NO_SUBJECT_TEXT_COLOR);
		} else {
			setText(lesson.name);
			setBackgroundColor(lesson.mainColor);
			setTextColor(lesson.subColor);
		}
	}

	public void setParentView(SubjectPickerView parentView) {
		this.parentView = parentView;
	}

	@Override
	public void onClick(View v) {
		if (parentView != null) {
			parentView.selectSubject(lesson);
		}
	}
}
