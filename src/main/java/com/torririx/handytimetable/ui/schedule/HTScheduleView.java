/*
 * Panel that shows one of three pages, switched by tab buttons: a free-text memo, the homework
 * list or the exam list. For the lists, a two-screen pager holds the list and the details of the
 * tapped entry. Entries come from the ScheduleManager instance, which also holds the current item
 * type (10 homework, 11 exam) that refreshList reads, so the show methods set the type before
 * rebuilding. Sort order and the subject-grouping toggle are read from SharedPreferences. In
 * subject-list mode the view lists entries of every lesson from the controller plus entries bound
 * to no subject; otherwise it lists only the manager's selected subject. Adding, editing and memo
 * changes open ScheduleEditActivity or EditTextActivity.
 */
package com.torririx.handytimetable.ui.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.HTHorizontalPager;
import com.torririx.handytimetable.ui.OnItemClickListener;
import com.torririx.handytimetable.ui.OptionDialog;
import com.torririx.handytimetable.ui.TimetableController;
import com.torririx.handytimetable.ui.lessonList.Lesson;
import com.torririx.handytimetable.ui.colorList.ColorPalette;

import java.util.ArrayList;
import java.util.Arrays;

public class HTScheduleView extends LinearLayout 
	implements View.OnClickListener, OnItemClickListener, ScheduleRefreshable {

	Activity activity;
    TimetableController uiController;
	ScheduleManager dataManager;
	Context context;
	/**
	 * Only while this is true do the show methods store the last shown page (0 memo, 1 homework, 2
	 * exam) under lastScheduleView.
	 */
	boolean isMainSchedule;
	/**
	 * Chooses the refreshList branch: true lists every lesson's entries with subject headers, and
	 * false lists only the manager's selected subject with no headers.
	 */
	boolean isSubjectView;
	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;

	/**
	 * After any show call, exactly one of these three flags is true; each show method uses its own
	 * flag to skip all work when its page is already visible.
	 */
	boolean isMemoMode;
	boolean isHomeworkMode;
	boolean isExamMode;
	
	View scheduleMainView;
	View memoMainView;
	Button memoButton;
	Button homeworkButton;
	Button examButton;
	
	ImageButton backToListButton;
	ImageButton addScheduleButton;
	ImageButton editScheduleButton;
	ImageButton deleteScheduleButton;
	ImageButton subjectLinkButton;
	ImageButton sortButton;
	Button completeButton;

	ListView scheduleListView;
	TextView memoTextView;
	ScrollView memoScrollView;
	/**
	 * Rows handed to the adapter: header items built from a name and colors, entry items, or a
	 * single placeholder message; refreshList clears and rebuilds it each time.
	 */
	ArrayList itemList;
	ScheduleListAdapter adapter;
	/**
	 * Grouping toggle for subject view, stored as ScheduleListSubjectLink: true sorts entries
	 * within each lesson's group, and false sorts all entries together.
	 */
	boolean subjectLinkEnabled;
	/**
	 * Entry shown on the details screen; edit, delete and the complete toggle there act on it.
	 */
	ScheduleListItem selectedItem;
	
	ImageButton closeScheduleButton;
	
	HTHorizontalPager viewPager;
	ScrollView subDetailScrollView;
	/**
	 * True while the pager shows the details screen (page 1).
	 */
	boolean isContentShown;
	TextView subTitleView;
	TextView subDateView;
	TextView subContentView;

	/**
	 * Also hides the memo tab, so only the homework and exam pages can be reached from the tabs.
	 */
	public void setSubjectListMode() {
		isMainSchedule = false;
		isSubjectView = true;
		memoButton.setVisibility(View.GONE);
	}

	public void resetToMainMode() {
		isMainSchedule = true;
		isSubjectView = false;
	}

	public boolean isViewVisible() {
		return (getVisibility() == View.VISIBLE);
	}
	
	public boolean isMemoMode() {
		return isMemoMode;	
	}

	public boolean isHomeworkMode() {
		return isHomeworkMode;
	}

	public boolean isExamMode() {
		return isExamMode;
	}

	/**
	 * Returns the pager to the list screen without animation before hiding, so the next show
	 * starts on the list.
	 */
	public void hideView() {
		setScreenListView(false);
		setVisibility(View.INVISIBLE);
	}

	public void setMemo(String s) {
		// A null or empty memo shows the no_memo placeholder in light gray (187); real text uses
		// the darker gray (119).
		if(s == null || s.length() == 0) {
			memoTextView.setTextColor(Color.argb(255, 187, 187, 187));
			memoTextView.setText(R.string.no_memo);
		} else {
			memoTextView.setTextColor(Color.argb(255, 119, 119, 119));
			memoTextView.setText(s);
		}
		// Memo changes also refresh the controller's schedule tags.
		uiController.updateScheduleTags();
	}

	/**
	 * base 0, 1 and 2 pick the genDate, date and title comparators; any other base leaves the
	 * array in load order.
	 */
	public void sortSchedules(ScheduleEntry[] scheduleArray, int base, boolean ascending) {
		if(base == 0) {	
			if(ascending) Arrays.sort(scheduleArray, ScheduleEntry.genDateAscComparator);
			else Arrays.sort(scheduleArray, ScheduleEntry.genDateDescComparator);
		} else if(base == 1) {
			if(ascending) Arrays.sort(scheduleArray, ScheduleEntry.dateAscComparator);
			else Arrays.sort(scheduleArray, ScheduleEntry.dateDescComparator);
		} else if(base == 2) {
			if(ascending) Arrays.sort(scheduleArray, ScheduleEntry.titleAscComparator);
			else Arrays.sort(scheduleArray, ScheduleEntry.titleDescComparator);
		}
	}

	@Override
	public void refreshList() {
		itemList.clear();

		// When the settings were never saved, this defaults to base 0 and descending order.
		int sortBase = preferences.getInt("ScheduleListSortingBase", 0);
		boolean sortAsc = preferences.getBoolean("ScheduleListAscending", false);
		// Stays true only if no branch below finds any entries; then one placeholder row is added
		// at the end.
		boolean noEntries = true;

		if(isSubjectView) {
			// Grouped mode adds one header per lesson, in the order loadLessons returns them, and
			// sorts each group on its own. The entries loaded with lesson id -1 for the current
			// timetable then follow as a last "no subject" group.
			if(subjectLinkEnabled) {
				//The item bound to subjects.
				Lesson[] lessonArray = uiController.loadLessons();
				if(lessonArray != null) {
					for(int i = 0; i < lessonArray.length; i++) {
						Lesson lesson = lessonArray[i];
						ScheduleEntry[] scheduleArray = dataManager.loadSchedules(
								lesson.id,
								lesson.timetableId,
								dataManager.getItemType());
						// A lesson whose load returns null gets no header at all.
						if(scheduleArray != null) {
							sortSchedules(scheduleArray, sortBase, sortAsc);
							itemList.add(new ScheduleListItem(this, lesson.name, lesson.mainColor, lesson.subColor));
							for(ScheduleEntry item : scheduleArray) {
								ScheduleListItem newItem = new ScheduleListItem(this, item, lesson.name, lesson.mainColor);
								itemList.add(newItem);
								// Rows are new objects on each refresh, so the old selection is
								// replaced with the new row that has the same schedule id.
								if(selectedItem != null && selectedItem.schedule.id == newItem.schedule.id)
									selectedItem = newItem;
							}
							noEntries = false;
						}
					}
				}

				//The item bound not to subjects.
				ScheduleEntry[] scheduleArray = dataManager.loadSchedules(
						-1,
						uiController.getTimetableId(),
						dataManager.getItemType());
				if(scheduleArray != null) {
					sortSchedules(scheduleArray, sortBase, sortAsc);
					itemList.add(new ScheduleListItem(this, context.getString(R.string.no_subject), ColorPalette.NO_SUBJECT_COLOR, ColorPalette.NO_SUBJECT_TEXT_COLOR));
					for(ScheduleEntry item : scheduleArray) {
						ScheduleListItem newItem = new ScheduleListItem(this, item, context.getString(R.string.no_subject), ColorPalette.NO_SUBJECT_COLOR);
						itemList.add(newItem);
						if(selectedItem != null && selectedItem.schedule.id == newItem.schedule.id)
							selectedItem = newItem;
					}
					noEntries = false;
				}
			} else {
				// Ungrouped mode gathers every entry into one list, sorts it once, and then
				// inserts headers where the subject changes.
				ArrayList finalList = new ArrayList();

				Lesson[] lessonArray = uiController.loadLessons();
				if(lessonArray != null) {
					for(int i = 0; i < lessonArray.length; i++) {

						Lesson lesson = lessonArray[i];
						ScheduleEntry[] scheduleArray = dataManager.loadSchedules(
								lesson.id,
								lesson.timetableId,
								dataManager.getItemType());
						if(scheduleArray != null) {
							for(int j = 0; j < scheduleArray.length; j++) {
								// The lesson's name, main color and sub color are stored in the
								// entry's memo, order and position fields so they stay with it
								// through the sort and can build its header and row below; those
								// entry fields are reassigned here.
								scheduleArray[j].memo = lesson.name;
								scheduleArray[j].order = lesson.mainColor;
								scheduleArray[j].position = lesson.subColor;
								finalList.add(scheduleArray[j]);
							}
						}
					}
				}

				ScheduleEntry[] scheduleArray = dataManager.loadSchedules(
						-1,
						uiController.getTimetableId(),
						dataManager.getItemType());
				if(scheduleArray != null) {
					// Entries with no subject keep their own memo, order and position; the
					// lessonId -1 checks below make sure those fields are never read for them.
					for(int j = 0; j < scheduleArray.length; j++)
						finalList.add(scheduleArray[j]);
				}

				// If nothing was loaded, noEntries stays true and the placeholder is shown.
				if(finalList.size() != 0) {
					ScheduleEntry[] finalArray = new ScheduleEntry[finalList.size()];
					finalList.toArray(finalArray);
					sortSchedules(finalArray, sortBase, sortAsc);

					ScheduleEntry frontItem = null;

					// Headers mark runs of equal lessonId, so one lesson can get several headers.
					// Sorted by date, entries A (lesson 1), B (lesson 2) and C (lesson 1) give:
					// header 1, A, header 2, B, header 1, C.
					for(int i = 0; i < finalArray.length; i++) {
						ScheduleEntry item = finalArray[i];
						//Insert a subject header whenever the subject changes.
						if(frontItem == null || frontItem.lessonId != item.lessonId) {
							if(item.lessonId == -1) {
								itemList.add(new ScheduleListItem(this, context.getString(R.string.no_subject), ColorPalette.NO_SUBJECT_COLOR, ColorPalette.NO_SUBJECT_TEXT_COLOR));
							} else {
								itemList.add(new ScheduleListItem(this, item.memo, item.order, item.position));
							}
						}
						ScheduleListItem newItem = null;
						if(item.lessonId == -1) {
							newItem = new ScheduleListItem(this, item, context.getString(R.string.no_subject), ColorPalette.NO_SUBJECT_COLOR);
						} else {
							newItem = new ScheduleListItem(this, item, item.memo, item.order);
						}
						itemList.add(newItem);
						if(selectedItem != null && selectedItem.schedule.id == newItem.schedule.id)
							selectedItem = newItem;
						frontItem = item;
					}
					noEntries = false;
				}
			}
		} else {
			//The items bound to the selected subject.
			Lesson lesson = dataManager.getSelectedSubject();
			//Do nothing if the lesson has not been identified.
			if(lesson != null) {
				// Single-subject mode adds no header rows, since every row belongs to this lesson.
				ScheduleEntry[] scheduleArray = dataManager.loadSchedules(
						lesson.id,
						lesson.timetableId,
						dataManager.getItemType());

				if(scheduleArray != null) {
					sortSchedules(scheduleArray, sortBase, sortAsc);
					for(ScheduleEntry item : scheduleArray) {
						ScheduleListItem newItem = new ScheduleListItem(this, item, lesson.name, lesson.mainColor);
						itemList.add(newItem);
						if(selectedItem != null && selectedItem.schedule.id == newItem.schedule.id)
							selectedItem = newItem;
					}
					noEntries = false;
				}
			}
		}

		//Show a placeholder item when there are no entries.
		if(noEntries) {
			// Item types other than 10 and 11 leave the list completely empty.
			if(dataManager.getItemType() == 10) {
				itemList.add(new ScheduleListItem(this, context.getString(R.string.assign_view_no_assignment)));
			} else if(dataManager.getItemType() == 11) {
				itemList.add(new ScheduleListItem(this, context.getString(R.string.exam_view_no_exam)));
			}
		}

		adapter.setItems(itemList);
		adapter.notifyDataSetChanged();
		// Jumps back to the first row after each rebuild.
		scheduleListView.setSelection(0);
	}

	public void showSelectedDetail() {
		// With no selection, the detail views keep whatever they showed before.
		if(selectedItem != null) {
			boolean complete = selectedItem.schedule.complete;
			completeButton.setSelected(complete);

			if(isSubjectView) {
				// In subject view, the lesson label is added on a second line in parentheses,
				// because rows from several lessons share the list.
				subTitleView.setText(new StringBuilder(String.valueOf(selectedItem.schedule.title))
				.append("\n( ")
				.append(selectedItem.label)
				.append(" )")
				.toString());
			} else {
				subTitleView.setText(selectedItem.schedule.title);
			}
			subDateView.setText(dataManager.formatDateTime(
					selectedItem.schedule.date,
					selectedItem.schedule.repeat));
			subContentView.setText(selectedItem.schedule.content);
			// Resets the detail scroll so a newly opened entry starts at its top.
			subDetailScrollView.scrollTo(0, 0);
		}
	}

	/**
	 * The details screen swaps the add, sort and link buttons for edit and delete; the complete
	 * toggle appears only in homework mode.
	 */
	private void setScreenContentView(boolean smooth) {
		addScheduleButton.setVisibility(View.GONE);
		editScheduleButton.setVisibility(View.VISIBLE);
		deleteScheduleButton.setVisibility(View.VISIBLE);
		sortButton.setVisibility(View.GONE);
		subjectLinkButton.setVisibility(View.GONE);
		if(isHomeworkMode) {
			completeButton.setVisibility(View.VISIBLE);
		}
		viewPager.setCurrentScreen(1, smooth);
		isContentShown = true;
	}

	/**
	 * The list screen uses the opposite set of buttons, with the subject-link toggle shown only in
	 * subject view.
	 */
	private void setScreenListView(boolean smooth) {
		addScheduleButton.setVisibility(View.VISIBLE);
		editScheduleButton.setVisibility(View.GONE);
		deleteScheduleButton.setVisibility(View.GONE);
		completeButton.setVisibility(View.GONE);
		sortButton.setVisibility(View.VISIBLE);
		if(isSubjectView)
			subjectLinkButton.setVisibility(View.VISIBLE);
		else
			subjectLinkButton.setVisibility(View.GONE);
		viewPager.setCurrentScreen(0, smooth);
		isContentShown = false;
	}

	/**
	 * Both constructors call this. It inflates the layout into this view, so every findViewById
	 * below searches those inflated children and must come after the inflate.
	 */
	private void initViews(Context context) {
		((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		.inflate(R.layout.schedule_view_layout, this, true);

		this.context = context;
		uiController = TimetableController.getInstance();
		dataManager = ScheduleManager.getInstance(context);
		preferences = context.getSharedPreferences("HandyTimetableSettings", Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		memoMainView = findViewById(R.id.memo_main_view);
		scheduleMainView = findViewById(R.id.schedule_main_view);
		memoScrollView = (ScrollView)findViewById(R.id.scroll_view_memo);
		memoTextView = (TextView)findViewById(R.id.text_view_memo);
		scheduleListView = (ListView)findViewById(R.id.schedule_list_view);

		itemList = new ArrayList();
		adapter = new ScheduleListAdapter(this, context);
		adapter.setItems(itemList);
		scheduleListView.setAdapter(adapter);
		scheduleListView.setDividerHeight(1);

		viewPager = (HTHorizontalPager)findViewById(R.id.schedule_view_pager);
		viewPager.setScrollEventLock(true);

		subDetailScrollView = (ScrollView)findViewById(R.id.scroll_view_sub_detail);
		completeButton = (Button)findViewById(R.id.button_schedule_complete);
		subTitleView = (TextView)findViewById(R.id.text_view_sub_title);
		subDateView = (TextView)findViewById(R.id.text_view_sub_date);
		subContentView = (TextView)findViewById(R.id.text_view_sub_content);
		completeButton.setOnClickListener(this);

		memoButton = (Button)findViewById(R.id.button_memo);
		homeworkButton = (Button)findViewById(R.id.button_homework);
		examButton = (Button)findViewById(R.id.button_exam);
		backToListButton = (ImageButton)findViewById(R.id.button_back_to_list);
		memoButton.setOnClickListener(this);
		homeworkButton.setOnClickListener(this);
		examButton.setOnClickListener(this);
		backToListButton.setOnClickListener(this);

		addScheduleButton = (ImageButton)findViewById(R.id.button_add_schedule);
		editScheduleButton = (ImageButton)findViewById(R.id.button_edit_schedule);
		deleteScheduleButton = (ImageButton)findViewById(R.id.button_delete_schedule);
		sortButton = (ImageButton)findViewById(R.id.button_sort_schedule);
		subjectLinkButton = (ImageButton)findViewById(R.id.button_subject_link);
		// The memo edit and close buttons only need the click listener, so they are kept in locals
		// rather than fields.
		ImageButton editMemoButton = (ImageButton)findViewById(R.id.button_edit_memo);
		closeScheduleButton = (ImageButton)findViewById(R.id.button_close_schedule_view);
		ImageButton closeMemoButton = (ImageButton)findViewById(R.id.button_close_memo_view);
		addScheduleButton.setOnClickListener(this);
		editScheduleButton.setOnClickListener(this);
		deleteScheduleButton.setOnClickListener(this);
		sortButton.setOnClickListener(this);
		subjectLinkButton.setOnClickListener(this);
		editMemoButton.setOnClickListener(this);
		closeScheduleButton.setOnClickListener(this);
		closeMemoButton.setOnClickListener(this);
	}

	/**
	 * Does nothing when the memo page is already visible. The activity argument is stored only
	 * while the field is still null, and the click handlers later use it to start activities.
	 */
	public void showMemo(Activity activity) {
		if(!isViewVisible() || !isMemoMode()) {
			if(this.activity == null) this.activity = activity;
			dataManager.setScheduleView(this);

			memoButton.setSelected(true);
			homeworkButton.setSelected(false);
			examButton.setSelected(false);
			memoMainView.setVisibility(View.VISIBLE);
			scheduleMainView.setVisibility(View.INVISIBLE);
			// The memo text is read from the manager each time the page is shown.
			setMemo(dataManager.getMemo());
			setVisibility(View.VISIBLE);
			memoScrollView.scrollTo(0, 0);
			isMemoMode = true;
			isHomeworkMode = false;
			isExamMode = false;

			if(isMainSchedule) {
				preferencesEditor.putInt("lastScheduleView", 0);
				preferencesEditor.commit();
			}
		}
	}

	public void showHomework(Activity activity) {
		if(!isViewVisible() || !isHomeworkMode()) {
			if(this.activity == null) this.activity = activity;
			dataManager.setScheduleView(this);
			//10: homework
			dataManager.setItemType(10);

			if(isMainSchedule) {
				dataManager.setPendingAction(100);
			} else {
				dataManager.setPendingAction(101);
			}

			memoButton.setSelected(false);
			homeworkButton.setSelected(true);
			examButton.setSelected(false);
			memoMainView.setVisibility(View.INVISIBLE);
			scheduleMainView.setVisibility(View.VISIBLE);
			// In subject view, the link toggle is read again from settings each time a list page
			// opens, defaulting to true.
			if(isSubjectView) {
				subjectLinkEnabled = preferences.getBoolean("ScheduleListSubjectLink", true);
				subjectLinkButton.setSelected(subjectLinkEnabled);
			}

			// Runs after setItemType(10) above, because the loads and the placeholder text read
			// the item type.
			refreshList();
			// A list page always opens on the list screen, without animation.
			setScreenListView(false);
			setVisibility(View.VISIBLE);
			isMemoMode = false;
			isHomeworkMode = true;
			isExamMode = false;

			if(isMainSchedule) {
				preferencesEditor.putInt("lastScheduleView", 1);
				preferencesEditor.commit();
			}
		}
	}

	/**
	 * Same steps as showHomework, but with item type 11 and stored page index 2.
	 */
	public void showExam(Activity activity) {
		if(!isViewVisible() || !isExamMode()) {
			if(this.activity == null) this.activity = activity;
			dataManager.setScheduleView(this);
			//11: exam
			dataManager.setItemType(11);

			if(isMainSchedule) {
				dataManager.setPendingAction(100);
			} else {
				dataManager.setPendingAction(101);
			}

			memoButton.setSelected(false);
			homeworkButton.setSelected(false);
			examButton.setSelected(true);
			memoMainView.setVisibility(View.INVISIBLE);
			scheduleMainView.setVisibility(View.VISIBLE);
			if(isSubjectView) {
				subjectLinkEnabled = preferences.getBoolean("ScheduleListSubjectLink", true);
				subjectLinkButton.setSelected(subjectLinkEnabled);
			}

			refreshList();
			setScreenListView(false);
			setVisibility(View.VISIBLE);
			isMemoMode = false;
			isHomeworkMode = false;
			isExamMode = true;

			if(isMainSchedule) {
				preferencesEditor.putInt("lastScheduleView", 2);
				preferencesEditor.commit();
			}
		}
	}

	public HTScheduleView(Context context) {
		super(context);
		initViews(context);
	}

	public HTScheduleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	@Override
	public void onItemClick(OptionDialog dialog, int index) {
		// Index 0 is the delete option, added first in the delete dialog; index 1 (cancel) matches
		// nothing and does nothing.
		if(index == 0) {
			dataManager.deleteSchedule(selectedItem.schedule);
			refreshList();
			setScreenListView(true);
			TimetableController.getInstance().updateScheduleTags();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id) {
		case R.id.button_back_to_list: {
			setScreenListView(true);
			break;
		} case R.id.button_homework: {
			showHomework(activity);
			break;
		} case R.id.button_exam: {
			showExam(activity);
			break;
		} case R.id.button_schedule_item: {
			// Row buttons carry their ScheduleListItem as the view tag.
			selectedItem = (ScheduleListItem)v.getTag();
			showSelectedDetail();
			setScreenContentView(true);
			break;
		} case R.id.button_schedule_item_complete: {
			ScheduleListItem item = (ScheduleListItem)v.getTag();
			// The list-row toggle flips the flag, updates only that button and tells the manager;
			// unlike the details-screen toggle, it does not notify the adapter.
			boolean check = (item.schedule.complete == true ? false : true);

			item.schedule.complete = check;
			v.setSelected(check);
			dataManager.notifyItemChanged(item.schedule);
			break;
		} case R.id.button_memo: {
			showMemo(activity);
			break;
		} case R.id.button_edit_memo: {
			// Mode 1 makes EditTextActivity load and save the memo instead of entry details.
			Intent intent = new Intent(activity, EditTextActivity.class);
			intent.putExtra("mode", 1);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
			break;
		} case R.id.button_close_memo_view: {
			hideView();
			break;
		} case R.id.button_add_schedule: {
			// Unlike the edit case, no entry is handed to the manager here; reset runs before the
			// editor opens.
			dataManager.reset();
			Intent intent = new Intent(activity, ScheduleEditActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		} case R.id.button_edit_schedule: {
			// Passes the selected row's schedule, label and background color to the manager before
			// the editor opens.
			dataManager.beginEdit(selectedItem.schedule, selectedItem.label, selectedItem.backgroundColor);
			Intent intent = new Intent(activity, ScheduleEditActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		} case R.id.button_delete_schedule: {
			OptionDialog dialog = new OptionDialog(getContext());
			dialog.setListener(this);
			dialog.useVerticalLayout();
			dialog.setMessage(new StringBuilder(String.valueOf(selectedItem.schedule.title))
			.append("\n\n( ")
			.append(selectedItem.label)
			.append(" )")
			.toString());
			// The option text follows the entry's own type: 10 gives the homework text, and any
			// other type gives the exam text.
			if(selectedItem.schedule.type == 10)
				dialog.addItemText(getContext().getString(R.string.assign_view_delete_assignment));
			else
				dialog.addItemText(getContext().getString(R.string.exam_view_delete_exam));
			dialog.addItemText(getContext().getString(R.string.cancel_button));
			// Option 0 (delete) is shown in red and option 1 (cancel) in gray; onItemClick acts
			// only on index 0.
			dialog.setRedIndex(0);
			dialog.setGrayIndex(1);
			dialog.show();
			break;
		} case R.id.button_schedule_complete: {
			boolean check = (selectedItem.schedule.complete == true ? false : true);
			selectedItem.schedule.complete = check;
			completeButton.setSelected(check);
			dataManager.notifyItemChanged(selectedItem.schedule);
			// Redraws the list so the row's own complete toggle matches the details screen.
			adapter.notifyDataSetChanged();
			break;
		} case R.id.button_subject_link: {
			// The toggle is saved at once, then the list is rebuilt with the new grouping.
			subjectLinkEnabled = (subjectLinkEnabled == true ? false : true);
			preferencesEditor.putBoolean("ScheduleListSubjectLink", subjectLinkEnabled);
			preferencesEditor.commit();
			subjectLinkButton.setSelected(subjectLinkEnabled);
			refreshList();
			break;
		} case R.id.button_sort_schedule: {
			SortDialog dialog = new SortDialog(getContext());
			dialog.setListener(this);
			dialog.show();
			break;
		} case R.id.button_close_schedule_view: {
			hideView();
			break;
		}
		}
	}
}
