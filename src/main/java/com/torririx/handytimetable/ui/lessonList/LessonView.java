/*
 * Shows a lesson's name on its main colour in its sub colour, next to a delete button that stays
 * hidden until setDeleteMode(true). setLesson must be called before the row is shown or read,
 * since the click handler and getLesson rely on the stored lesson. A tap on the button hands the
 * whole row, not the lesson, to the registered listener, which reads the lesson back with
 * getLesson.
 */
package com.torririx.handytimetable.ui.lessonList;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.TimetableController;

/**
 * One row of LessonListDialog: the lesson's name in its colours and, in delete mode, a delete
 * button that passes the row to the listener. The row's id is 99, which the dialog matches for
 * taps.
 */
public class LessonView extends LinearLayout implements View.OnClickListener {
	private Lesson lesson;
	private LessonDeleteListener listener;
	private TextView nameView;
	private Button deleteButton;

	public LessonView(Context context) {
		super(context);
		setId(99);
		setGravity(Gravity.CENTER_VERTICAL);
		// Twelve units are converted to pixels by the controller and used on all four sides of the
		// name.
		int padding = TimetableController.getInstance().toPx(12);
		nameView = new TextView(context);
		nameView.setPadding(padding, padding, padding, padding);
		// Width 0 with weight 1 lets the name fill whatever width the button leaves.
		addView(nameView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		deleteButton = new Button(context);
		deleteButton.setText(R.string.delete_button);
		deleteButton.setTextColor(Color.WHITE);
		deleteButton.setBackgroundResource(R.drawable.dialog_item_red_selector);
		// GONE rather than INVISIBLE, so outside delete mode the name gets the full row width.
		deleteButton.setVisibility(View.GONE);
		deleteButton.setOnClickListener(this);
		addView(deleteButton);
	}

	public void setLesson(Lesson lesson) {
		this.lesson = lesson;
		nameView.setText(lesson.name);
		nameView.setBackgroundColor(lesson.mainColor);
		nameView.setTextColor(lesson.subColor);
	}

	public Lesson getLesson() {
		return lesson;
	}

	public void setEventListener(LessonDeleteListener listener) {
		this.listener = listener;
	}

	public void setDeleteMode(boolean deleteMode) {
		deleteButton.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, a tap on the button does nothing.
		if (listener != null)
			listener.onLessonDeleteRequested(this);
	}
}
