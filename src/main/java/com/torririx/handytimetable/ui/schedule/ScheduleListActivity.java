/*
 * Shows a memo page, a schedule list and a schedule detail page on a three-page pager, backed by
 * the shared ScheduleManager. The manager holds the pending action, item type, selected subject
 * and memo; this activity registers itself as the manager's schedule view and implements its
 * refresh callbacks. A tab click stores a pending action and item type on the manager, rebuilds
 * the list rows, then switches page. A row click stores the selected row and opens the detail
 * page. Add and edit go to ScheduleEditActivity, delete is confirmed through an OptionDialog, and
 * onDataChanged rebuilds the list and returns to it.
 */
package com.torririx.handytimetable.ui.schedule;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.admixer.AdInfo;
import com.admixer.AdView;
import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.HTHorizontalPager;
import com.torririx.handytimetable.ui.OnDataChangedListener;
import com.torririx.handytimetable.ui.OnItemClickListener;
import com.torririx.handytimetable.ui.OptionDialog;
import com.torririx.handytimetable.ui.TimetableController;
import com.torririx.handytimetable.ui.colorList.ColorPalette;
import com.torririx.handytimetable.ui.lessonList.Lesson;

import java.util.ArrayList;

public class ScheduleListActivity extends Activity implements View.OnClickListener, OnDataChangedListener, ScheduleRefreshable, OnItemClickListener
{
	TextView titleView;
	Button memoButton, homeworkButton, examButton;
	Button backButton;
	
	HTHorizontalPager pager;

	/**
	 * The two mode bars are swapped as a pair: the list-mode bar holds the tab buttons and the
	 * content-mode bar holds the back button.
	 */
	View listModeBar, contentModeBar, completeTagView, addEditTagView, deleteTagView;
	
	/**
	 * True only while the detail page is shown; the back key uses it to choose between returning
	 * to the list and closing the screen.
	 */
	boolean inSubView;
	
	ScrollView subDetailScroll;
	TextView subTitleView, subDateView, subContentView;
	Button completeButton;
	
	Button addButton, editButton, deleteButton;
	Button backToListButton;
	Button closeButton;
	
	TextView memoView;
	
	ScheduleManager scheduleManager;
	
	/**
	 * The same list object is handed to the adapter, so refreshList clears and refills it in
	 * place.
	 */
	ArrayList items;
	/**
	 * The row last opened from the list; refreshList re-points it at the rebuilt row with the same
	 * schedule id.
	 */
	ScheduleListItem selectedItem;
	
	ScheduleListAdapter adapter;
	ListView scheduleListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    
		setContentView(R.layout.activity_schedule_list);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Registering here is undone in closeScreen, which passes null to the same setter.
		scheduleManager = ScheduleManager.getInstance(this);
		scheduleManager.setScheduleView(this);
		
		AdInfo adInfo = new AdInfo( "YOUR_ADMIXER_APP_ID" );
        adInfo.setTestMode(false);
        AdView adView = (AdView) findViewById( R.id.ad_view );
        adView.setAdInfo(adInfo, this) ;
		
		scheduleListView = ( ListView ) findViewById( R.id.schedule_list_view );		
		items = new ArrayList();
		
		adapter = new ScheduleListAdapter( this, this );
		adapter.setItems( items );
		scheduleListView.setAdapter( adapter );
		
		// Runs before the pending-action check below, so the first build uses whatever pending
		// action and item type the manager already holds.
		refreshList();
		
		pager = ( HTHorizontalPager ) findViewById( R.id.horizontal_pager );
		// Pages are switched only through setCurrentScreen calls here. Page 0 is the memo, 1 is the list
		// and 2 is the detail.
		pager.setScrollEventLock( true );
		
		subDetailScroll = (ScrollView)findViewById(R.id.scroll_view_sub_detail);
		completeButton = ( Button ) findViewById( R.id.button_complete_in_sub_view );
		completeTagView = findViewById(R.id.tag_view_complete);
		subTitleView = ( TextView ) findViewById( R.id.text_view_sub_title );
		subDateView = ( TextView ) findViewById( R.id.text_view_sub_date );
		subContentView = ( TextView ) findViewById( R.id.text_view_sub_content );
		
		completeButton.setOnClickListener( this );
		
		listModeBar = ( View ) findViewById( R.id.top_bar_list_mode );
		contentModeBar = ( View ) findViewById( R.id.top_bar_content_mode );
		
		titleView = (TextView)findViewById(R.id.text_view_top_bar_title);
		memoButton = ( Button ) findViewById( R.id.button_top_bar_memo );
		homeworkButton = ( Button ) findViewById( R.id.button_top_bar_homework );
		examButton = ( Button ) findViewById( R.id.button_top_bar_exam );		
		backButton = (Button)findViewById(R.id.button_back_to_list);
		
		listModeBar.setVisibility(View.VISIBLE);
		contentModeBar.setVisibility(View.GONE);

		memoButton.setOnClickListener( this );
		homeworkButton.setOnClickListener( this );
		examButton.setOnClickListener( this );
		backButton.setOnClickListener( this );
		
		
		addButton = ( Button )findViewById(R.id.button_add_schedule);
		editButton = ( Button )findViewById(R.id.button_edit_schedule);
		deleteButton = ( Button )findViewById(R.id.button_delete_schedule);
		closeButton = ( Button )findViewById(R.id.button_close);
		
		addEditTagView = findViewById( R.id.tag_add_edit );
		deleteTagView = findViewById( R.id.tag_delete );
		
		addButton.setOnClickListener( this );
		editButton.setOnClickListener( this );
		deleteButton.setOnClickListener( this );
		closeButton.setOnClickListener( this );
		
		memoView = (TextView)findViewById(R.id.text_view_memo);
		setMemo(scheduleManager.getMemo());
		
		// With pending action 101 the tabs are hidden and the list opens straight away for the
		// manager's current item type. Any other value hides the title and starts on the memo tab.
		if(scheduleManager.getPendingAction() == 101)
		{
			memoButton.setVisibility(View.GONE);
			homeworkButton.setVisibility(View.GONE);
			examButton.setVisibility(View.GONE);
			
			pager.setCurrentScreen(1, false);
			if(scheduleManager.getItemType() == 10)
			{
				titleView.setText(getString(R.string.assign_view_title));
				backButton.setText(getString(R.string.assign_view_title));
			}
			else
			{
				titleView.setText(getString(R.string.exam_view_title));
				backButton.setText(getString(R.string.exam_view_title));
				
				// Item types other than 10 take the exam title here and get no complete toggle,
				// the same as the exam tab.
				completeButton.setVisibility(View.GONE);
				completeTagView.setVisibility(View.GONE);
			}
		}
		else
		{
			titleView.setVisibility(View.GONE);
			selectMemoTab();
		}

		inSubView = false;	
	}

	/**
	 * Memo page: only edit is shown, which opens the memo editor because the memo tab is then
	 * selected.
	 */
	private void showMemoPage(boolean anim)
	{
		addButton.setVisibility(View.GONE);
		editButton.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the delete button's space in the layout, so the other
		// buttons stay where they are.
		deleteButton.setVisibility(View.INVISIBLE);
		deleteTagView.setVisibility(View.INVISIBLE);
		
		listModeBar.setVisibility(View.VISIBLE);
		contentModeBar.setVisibility(View.GONE);
		
		pager.setCurrentScreen( 0, anim );
	}
	
	private void showListPage(boolean anim)
	{
		addButton.setVisibility(View.VISIBLE);
		editButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.INVISIBLE);
		deleteTagView.setVisibility(View.INVISIBLE);
		
		listModeBar.setVisibility(View.VISIBLE);
		contentModeBar.setVisibility(View.GONE);
		
		pager.setCurrentScreen( 1, anim );

		inSubView = false;
	}
	
	private void showSubDetailPage(boolean anim)
	{
		addButton.setVisibility(View.GONE);
		editButton.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.VISIBLE);
		deleteTagView.setVisibility(View.VISIBLE);
		
		listModeBar.setVisibility(View.GONE);
		contentModeBar.setVisibility(View.VISIBLE);
		
		pager.setCurrentScreen( 2, anim );

		inSubView = true;
	}

	/**
	 * Unlike the other tabs, this one is ignored while the pager is still moving.
	 */
	private void selectMemoTab()
	{
		if( pager.isIdle() )
		{
			memoButton.setSelected(true);
			homeworkButton.setSelected(false);
			examButton.setSelected(false);
			
			scheduleManager.setPendingAction(102);

			showMemoPage( false );
		}
	}
	
	private void selectHomeworkTab()
	{
		memoButton.setSelected(false);
		homeworkButton.setSelected(true);
		examButton.setSelected(false);

		scheduleManager.setPendingAction(100);
		// The homework tab uses item type 10 and the exam tab uses 11. refreshList and the
		// empty-list text both key on these values.
		scheduleManager.setItemType(10);
		
		backButton.setText(getString(R.string.assign_view_title));
		
		completeButton.setVisibility(View.VISIBLE);
		completeTagView.setVisibility(View.VISIBLE);

		refreshList();
		showListPage( false );
	}
	
	private void selectExamTab()
	{
		memoButton.setSelected(false);
		homeworkButton.setSelected(false);
		examButton.setSelected(true);
		
		scheduleManager.setPendingAction(100);
		scheduleManager.setItemType(11);
		
		backButton.setText(getString(R.string.exam_view_title));
		
		completeButton.setVisibility(View.GONE);
		completeTagView.setVisibility(View.GONE);

		refreshList();
		showListPage( false );
	}
	
	/**
	 * Detaches this activity from the shared manager before finishing, then plays the fade-in and
	 * slide-out-bottom exit animation.
	 */
	private void closeScreen()
	{
		scheduleManager.setScheduleView(null);
		finish();
		overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_bottom);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_schedule_list, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back returns true; other keys fall through to the default handling.
		switch( keyCode )
		{
		case KeyEvent.KEYCODE_BACK:
			// Back from the detail page returns to the list with animation; from the list or memo
			// page it closes the screen.
			if(inSubView)
			{
				showListPage( true );
			}
			else
			{
				closeScreen();
			}
			break;
			
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onDataChanged()
	{
		refreshList();
		showListPage( true );
		
		TimetableController.getInstance().updateScheduleTags();
	}
	
	@Override
	public void setMemo(String memo)
	{
		// A null or empty memo shows the memo placeholder string in light grey; real memo text is
		// drawn in a darker grey.
		if(memo == null || memo.length() == 0)
		{
			memoView.setTextColor(Color.argb(0xff,0xbb,0xbb,0xbb));
			memoView.setText(R.string.memo);
		}
		else
		{
			memoView.setTextColor(Color.argb(0xff,0x77,0x77,0x77));
			memoView.setText(memo);
		}
		
		// Timetable tags are refreshed after each memo change.
		TimetableController.getInstance().updateScheduleTags();		
	}
	
	@Override
	public void refreshList()
	{
		// Builds one header row per subject, followed by its schedule rows. If nothing at all was
		// added, one placeholder row is added instead.
		boolean empty = false;
		items.clear();
		
		// Pending action 101 collects schedules from every lesson and then from the entries with
		// no subject (id -1). Any other action lists only the manager's selected subject.
		if(scheduleManager.getPendingAction() == 101)
		{
			Lesson[] subs = TimetableController.getInstance().loadLessons();
			if(subs != null)
			{
				// Starts true and becomes false once any lesson returns schedules. For example,
				// three lessons that all return null leave it true, unless the no-subject query
				// below finds entries.
				empty = true;
				for(int i=0; i<subs.length; i++)
				{
					Lesson sub = subs[i];
					ScheduleEntry[] schedules = scheduleManager.loadSchedules(sub.id, sub.timetableId, scheduleManager.getItemType());
					if(schedules == null)
					{
						// A lesson with no schedules gets no header row at all.
						continue;
					}
					ScheduleListItem subItem = new ScheduleListItem(this, sub.name, sub.mainColor, sub.subColor);
					items.add(subItem);
					int ii, len = schedules.length;
					for(ii=0; ii<len; ii++)
					{
						// This branch adds entries in reverse array order: an array [A, B, C]
						// gives rows C, B, A. The selected-subject branch below keeps array order.
						ScheduleListItem item = new ScheduleListItem(this, schedules[len-ii-1], sub.name, sub.mainColor);
						items.add(item);
						
						if(selectedItem != null)
						{
							// The old selected row belongs to the list being discarded. Switching
							// to the rebuilt row with the same schedule id keeps the detail page
							// and its complete toggle working on current rows.
							if(selectedItem.schedule.id == item.schedule.id)
							{
								selectedItem = item;
							}
						}
					}
				
					empty = false;
				}
			}
			else
			{
				empty = true;
			}

			TimetableController session = TimetableController.getInstance();
			ScheduleEntry[] schedules = scheduleManager.loadSchedules(-1, session.getTimetableId(), scheduleManager.getItemType());
			if(schedules != null)
			{
				ScheduleListItem subItem = new ScheduleListItem(this, getString(R.string.no_subject), ColorPalette.NO_SUBJECT_COLOR, ColorPalette.NO_SUBJECT_ACCENT_COLOR);
				items.add(subItem);
				int ii, len = schedules.length;
				for(ii=0; ii<len; ii++)
				{
					ScheduleListItem item = new ScheduleListItem(this, schedules[len-ii-1], getString(R.string.no_subject),ColorPalette.NO_SUBJECT_COLOR);
					items.add(item);
					
					if(selectedItem != null)
					{
						if(selectedItem.schedule.id == item.schedule.id)
						{
							selectedItem = item;
						}
					}
				}
				
				empty = false;
			}
		}
		else
		{
			Lesson sub = scheduleManager.getSelectedSubject();
			if(sub != null)
			{
				ScheduleEntry[] schedules = scheduleManager.loadSchedules(sub.id, sub.timetableId, scheduleManager.getItemType());
				if(schedules != null)
				{
					ScheduleListItem subItem = new ScheduleListItem(this, sub.name, sub.mainColor, sub.subColor);
					items.add(subItem);
					int ii, len = schedules.length;
					for(ii=0; ii<len; ii++)
					{
						ScheduleListItem item = new ScheduleListItem(this, schedules[ii], sub.name, sub.mainColor);
						items.add(item);
						
						if(selectedItem != null)
						{
							if(selectedItem.schedule.id == item.schedule.id)
							{
								selectedItem = item;
							}
						}
					}
				}
				else
				{
					empty = true;
				}
			}
			else
			{
				empty = true;
			}
		}
		
		if(empty)
		{
			// Only item types 10 and 11 have placeholder text; any other type leaves the list
			// empty.
			if(scheduleManager.getItemType() == 10)
			{
				ScheduleListItem subItem = new ScheduleListItem(this, getString(R.string.assign_view_no_assignment));
				items.add(subItem);
			}
			else if(scheduleManager.getItemType() == 11)
			{
				ScheduleListItem subItem = new ScheduleListItem(this, getString(R.string.exam_view_no_exam));
				items.add(subItem);
			}
		}
		
		adapter.setItems( items );
		adapter.notifyDataSetChanged();		
	}
	
	@Override
	public void showSelectedDetail()
	{
		if(selectedItem != null)
		{
			// The complete state sets both the button's selected state and the tag colour, the
			// same way the complete toggle in onClick does.
			boolean done = selectedItem.schedule.complete;
			completeButton.setSelected(done);
			if(done)
			{
				completeTagView.setBackgroundColor(ColorPalette.COMPLETE_TAG_COLOR);
			}
			else
			{
				completeTagView.setBackgroundColor(ColorPalette.INCOMPLETE_TAG_COLOR);
			}
			subTitleView.setText(selectedItem.schedule.title);
			subDateView.setText(scheduleManager.formatDateTime(selectedItem.schedule.date, selectedItem.schedule.repeat));
			subContentView.setText(selectedItem.schedule.content);
			
			// Resets the scroll position so each newly opened detail starts at the top.
			subDetailScroll.scrollTo(0, 0);
		}
	}

	/**
	 * Index 0 is the delete button of the confirmation; Cancel does nothing.
	 */
	@Override
	public void onItemClick(OptionDialog dialog, int index)
	{
		if(index == 0)
		{
			// Deletes the schedule of the row currently open on the detail page. onDataChanged
			// then rebuilds the list, returns to it and updates the timetable tags.
			scheduleManager.deleteSchedule(selectedItem.schedule);
			onDataChanged();
		}
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
		case R.id.button_top_bar_memo:
			selectMemoTab();
			break;
			
		case R.id.button_top_bar_homework:
			selectHomeworkTab();
			break;
			
		case R.id.button_top_bar_exam:
			selectExamTab();
			break;

		case R.id.button_back_to_list:
			showListPage(true);
			break;
			
		case R.id.button_complete_in_sub_view:
		{
			// Flips the flag on the schedule object the selected row holds. Because the adapter
			// shows these same rows, notifyDataSetChanged is enough to redraw the list.
			boolean done = !selectedItem.schedule.complete;
			selectedItem.schedule.complete = done;
			completeButton.setSelected(done);
			
			if(done)
			{
				completeTagView.setBackgroundColor(ColorPalette.COMPLETE_TAG_COLOR);
			}
			else
			{
				completeTagView.setBackgroundColor(ColorPalette.INCOMPLETE_TAG_COLOR);
			}

			scheduleManager.notifyItemChanged(selectedItem.schedule);
			adapter.notifyDataSetChanged();
			break;
		}
			
		case R.id.button_add_schedule:
			// Clears the manager's edit state before opening the editor, so the editor starts on a
			// new entry rather than the last edited one.
			scheduleManager.reset();
			startActivity(new Intent(this, ScheduleEditActivity.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
			
		case R.id.button_edit_schedule:
		{
			// The edit button serves two pages: with the memo tab selected it opens the text
			// editor with the "mode" extra set to 1. Otherwise it hands the open schedule, its
			// label and its colour to the manager before opening the schedule editor.
			if(memoButton.isSelected())
			{
				Intent intent = new Intent(this, EditTextActivity.class);
				intent.putExtra("mode", 1);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
			}
			else
			{
				scheduleManager.beginEdit(selectedItem.schedule, selectedItem.label, selectedItem.backgroundColor);
				startActivity(new Intent(this, ScheduleEditActivity.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			break;
		}
			
		case R.id.button_delete_schedule:
			OptionDialog dialog = new OptionDialog(this);
			// The delete wording follows the schedule's own type, so type 10 gets the homework
			// text and every other type gets the exam text.
			if(selectedItem.schedule.type == 10)
			{
				dialog.addItemText(getString(R.string.assign_view_delete_assignment));
			}
			else
			{
				dialog.addItemText(getString(R.string.exam_view_delete_exam));
			}
			dialog.addItemText(getString(R.string.cancel_button));
			// Index 0, the delete entry, is drawn in red; onItemClick acts only on that index.
			dialog.setRedIndex(0);
			
			// Dialog button clicks are delivered back through onItemClick.
			dialog.setListener(this);
			// The message shows the schedule title, then the row label in parentheses after a
			// blank line.
			dialog.setMessage(selectedItem.schedule.title+"\n\n( "+selectedItem.label+" )");
			dialog.show();
			break;
			
		case R.id.button_close:
			closeScreen();
			break;
			
		case R.id.button_schedule_item:
			// Each row button carries its ScheduleListItem as the view tag. The detail views are
			// filled before the page slides in.
			selectedItem = (ScheduleListItem)view.getTag();
			showSelectedDetail();
			showSubDetailPage(true);
			break;
			
		case R.id.button_schedule_item_complete:
		{
			// The row's own complete button flips the flag and updates only the clicked view and
			// the manager. The selected row and the detail page are left as they are.
			ScheduleListItem item = (ScheduleListItem)view.getTag();
			boolean done = !item.schedule.complete;
			item.schedule.complete = done;
			view.setSelected(done);
			scheduleManager.notifyItemChanged(item.schedule);
			break;
		}
		}
	}	
}
