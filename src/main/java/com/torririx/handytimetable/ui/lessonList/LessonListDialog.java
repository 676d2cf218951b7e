/*
 * Lists every saved lesson as a LessonView row and lets the user open one for editing, or delete
 * one or all of them. A toggle button switches a delete mode that is pushed to every row and
 * reveals the delete-all button. In normal mode, a row click sets the controller's editing lesson
 * and closes the dialog. Each deletion goes through an OptionDialog confirmation whose result
 * code, 10 for all and 20 for one, tells onItemClick which action was confirmed. lessonViews
 * mirrors the rows in listLayout and must be kept in step with it.
 */
package com.torririx.handytimetable.ui.lessonList;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.OnItemClickListener;
import com.torririx.handytimetable.ui.OptionDialog;
import com.torririx.handytimetable.ui.TimetableController;

import java.util.ArrayList;

public class LessonListDialog extends Dialog implements View.OnClickListener, LessonDeleteListener, OnItemClickListener {
	private LinearLayout listLayout;
	private Button deleteLessonButton;
	private Button deleteAllButton;

	/**
	 * Parallel to listLayout's children and used to push delete mode to each row. It is created in
	 * onCreate, so the methods that use it must not run before the dialog is created.
	 */
	private ArrayList lessonViews;
	boolean deleteMode;
	/**
	 * The row whose deletion awaits confirmation, set by onLessonDeleteRequested and read in
	 * onItemClick.
	 */
	LessonView pendingLesson;

	public LessonListDialog(Context context) {
		super(context);
	}

	@Override
	public void onLessonDeleteRequested(LessonView lessonView) {
		Context context = getContext();
		pendingLesson = lessonView;
		Lesson lesson = lessonView.getLesson();

		OptionDialog dialog = new OptionDialog(getContext());
		// Result code 20 marks this confirmation as a single-lesson delete for onItemClick.
		dialog.setResult(20);
		dialog.useVerticalLayout();
		dialog.setListener(this);
		dialog.setMessage(context.getString(R.string.message_delete_item_1) + lesson.name 
			+ context.getString(R.string.message_delete_item_2));
		dialog.addItemText(context.getString(R.string.button_delete_this_lesson));
		dialog.addItemText(context.getString(R.string.cancel_button));
		// Option 0 is the destructive choice, which onItemClick treats as confirmation, and option
		// 1 cancels.
		dialog.setRedIndex(0);
		dialog.setGrayIndex(1);
		dialog.show();
	}
	
	@Override
	public void onItemClick(OptionDialog dialog, int index) {
		// Any other index, such as the cancel option 1, deletes nothing but still leaves delete
		// mode below.
		if (index == 0) {
			int result = dialog.getResult();
			
			if (result == 10) {	// delete all lessons
				TimetableController controller = TimetableController.getInstance();
				controller.deleteLessons();
				// The views and the mirror list are cleared together, so the next setDeleteMode2
				// call walks no removed rows.
				listLayout.removeAllViews();
				lessonViews.clear();
				
			} else if (result == 20) {	// delete one lesson
				if (pendingLesson != null) {
					TimetableController controller = TimetableController.getInstance();
					
					Lesson lesson = pendingLesson.getLesson();
					controller.deleteLesson(lesson);
					listLayout.removeView(pendingLesson);
					lessonViews.remove(pendingLesson);
				}
			}
		}
		
		// Delete mode is switched off after every choice, whether confirmed or not.
		setDeleteMode2(false);
	}	
	
	public void setDeleteMode2(boolean mode) {
		deleteMode = mode;
		deleteLessonButton.setSelected(mode);
		
		// INVISIBLE keeps the delete-all button's space, so the layout does not shift when delete
		// mode is toggled.
		if (mode) {
			deleteAllButton.setVisibility(View.VISIBLE);
		} else {
			deleteAllButton.setVisibility(View.INVISIBLE);
		}
		
		for (int i = 0; i < lessonViews.size(); ++i) {
			LessonView lessonView = (LessonView) lessonViews.get(i);
			lessonView.setDeleteMode(mode);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_close:
			dismiss();
			break;
			
		case R.id.button_delete_lesson:
			setDeleteMode2(!deleteMode);
			break;	
			
		case R.id.button_delete_all:
			Context context = getContext();

			OptionDialog dialog = new OptionDialog(getContext());
			dialog.setResult(10);
			dialog.useVerticalLayout();
			dialog.setListener(this);
			dialog.setMessage(context.getString(R.string.message_delete_all_lessons));
			dialog.addItemText(context.getString(R.string.button_delete_all_lessons));
			dialog.addItemText(context.getString(R.string.cancel_button));
			dialog.setRedIndex(0);
			dialog.setGrayIndex(1);
			dialog.show();
			break;
			
		// Lesson rows are handled through the id 99 and then cast to LessonView. While delete mode
		// is on, a row click does nothing here.
		case 99:	// for lesson views
			if (!deleteMode) {
				Lesson lesson = ((LessonView) v).getLesson();
				TimetableController controller = TimetableController.getInstance();
				controller.setEditingLesson(lesson);
				dismiss();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.lesson_list_dialog);
		
		listLayout = (LinearLayout) findViewById(R.id.list_view);
		deleteLessonButton = (Button) findViewById(R.id.button_delete_lesson);
		deleteAllButton = (Button) findViewById(R.id.button_delete_all);
		deleteLessonButton.setOnClickListener(this);
		deleteAllButton.setOnClickListener(this);
		
		ImageButton button = (ImageButton) findViewById(R.id.button_close);
		button.setOnClickListener(this);
	
		lessonViews = new ArrayList();

		// A null result leaves the list empty. Otherwise the rows keep the order the controller
		// returns.
		Lesson[] lessons = TimetableController.getInstance().loadLessons();

		if (lessons != null) {
			for (int i = 0; i < lessons.length; ++i) {
				Lesson lesson = lessons[i];

				LessonView lessonView = new LessonView(getContext());
				lessonView.setLesson(lesson);
				// Each row reports delete requests through setEventListener and plain clicks
				// through setOnClickListener, both to this dialog.
				lessonView.setEventListener(this);
				lessonView.setOnClickListener(this);
				listLayout.addView(lessonView);
				lessonViews.add(lessonView);
			}
		}

		// Every fresh creation starts outside delete mode with nothing pending.
		deleteMode = false;
		pendingLesson = null;
	}
	
}
