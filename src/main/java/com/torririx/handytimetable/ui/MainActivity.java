/*
 * Runs the main timetable screen. It shows one or two week grids in a horizontal pager and a panel
 * for the chosen lesson, and it moves that panel between read, add and edit modes. Shared state
 * lives in the TimetableController and ScheduleManager singletons: the view state (1 while adding,
 * 2 while editing), the selected room, the room count and the colour index. The room methods and
 * saveSubject keep the room buttons and both week grids in step with that state. When the screen
 * is opened with a VIEW intent for an importable file, onCreate asks first, and
 * importTimetableFile then copies the content to a temporary file and hands its path to the
 * database.
 */
package com.torririx.handytimetable.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.admixer.AdInfo;
import com.admixer.AdMixerManager;
import com.admixer.AdView;
import com.torririx.handytimetable.R;
import com.torririx.handytimetable.database.TimetableDatabase;
import com.torririx.handytimetable.ui.lessonList.Lesson;
import com.torririx.handytimetable.ui.lessonList.LessonListDialog;
import com.torririx.handytimetable.ui.colorList.ColorPalette;
import com.torririx.handytimetable.ui.colorList.ColorPickerDialog;
import com.torririx.handytimetable.ui.colorList.HTColorButton;
import com.torririx.handytimetable.ui.schedule.HTScheduleView;
import com.torririx.handytimetable.ui.schedule.ScheduleManager;
import com.torririx.handytimetable.ui.settings.SettingsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The activity is the one click listener for every button registered in onCreate, and onClick
 * dispatches on the view id.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	private ImageButton addSubjectButton;
	private ImageButton editSubjectButton;
	private ImageButton classpopButton;
	
	public static boolean isActive=false;
	
	/**
	 * The top bar has two alternative views: menuModeView holds the main buttons and titleModeView
	 * holds the title with cancel and save. showTitle and showMenuMode switch between them.
	 */
	private View menuModeView;
	private View titleModeView;
	private ImageButton moreMenuButton;
	private TextView titleText;
	private ImageButton topMenuCancelButton;
	private ImageButton topMenuSaveButton;
	
	/**
	 * Its absence part is shown in read mode and hidden by showEditMode and hideSubjectInfo.
	 */
	private HTDateAbsenceView dateAbsenceView;

	/**
	 * One panel serves read, add and edit modes. showReadMode and showEditMode swap which of its
	 * child views are visible.
	 */
	private View subjectInfoView;

	/**
	 * The read-mode texts are visible only after showReadMode. The edit fields below are visible
	 * only after showEditMode.
	 */
	private TextView subjectNameView;
	private TextView professorNameView;
	private TextView roomNameView;

	private EditText subjectNameEdit;
	private EditText professorNameEdit;
	private LinearLayout roomSelectorLayout;

	/**
	 * Up to three room buttons. The filled ones stay contiguous from room1, and their count is
	 * kept in timetableState.getRoomCount instead of being read back from the views.
	 */
	private Button room1Button;
	private Button room2Button;
	private Button room3Button;
	private ImageButton addRoomButton;
    private ImageButton removeRoomButton;
	
	private HTColorButton colorButton;
	private ImageButton closeInfoButton;
	private View memoScheduleLayout;
	private ImageButton memoScheduleButton;
	private View yellowTagView;
	private View greenTagView;
	private View blueTagView;

	/**
	 * The field keeps the second page so that updateSecondWeekPage can put it back into the pager
	 * after removing it.
	 */
	private LinearLayout secondTimetableLayout;
	private Button indexAButton;
	private Button indexBButton;

	/**
	 * Created in onCreate, registered in onResume and unregistered in onPause.
	 */
	private BroadcastReceiver dateChangeReceiver;
	private ScheduleManager scheduleState;
	private TimetableController timetableState;
	private InputMethodManager inputMethodManager;
	private SharedPreferences settingsPrefs;

	/**
	 * Each pair holds the view for the first and the second week. The scroll views are linked to
	 * each other in onCreate.
	 */
	private HTTopAxisView topAxisWeek1;
	private HTTopAxisView topAxisWeek2;
	private HTClassMain classesWeek1;
	private HTClassMain classesWeek2;
	private HTVerticalScrollView scrollWeek1;
	private HTVerticalScrollView scrollWeek2;
	private HTHorizontalPager horizontalPager;
	
	/**
	 * scheduleView belongs to the selected lesson and is cycled by toggleSchedule.
	 * allLessonsScheduleView is put into subject list mode in onCreate.
	 */
	private HTScheduleView scheduleView;
	private HTScheduleView allLessonsScheduleView;
	
	/**
	 * Set from the intent data in onCreate. Both isImportableIntent and importTimetableFile read
	 * it, so it must be set before either runs.
	 */
	private Uri importUri;
	/**
	 * A file URI is accepted without a name check. A content URI is accepted only if its display
	 * name ends in ".htable": "week.htable" and "a.b.htable" pass, while "notes.txt", "htable" and
	 * ".HTABLE" fail because the comparison is exact. Any other scheme returns false, and so does
	 * any exception thrown inside the try, such as one from a null scheme or a null cursor.
	 */
	private boolean isImportableIntent(Intent intent) {
		boolean isImportable = false;
		try {
			String scheme = intent.getScheme();

			if (scheme.equals("content")) {
				// The query uses importUri, not intent.getData(), so the two must refer to the
				// same content.
				Cursor cursor = this.getContentResolver().query(importUri,
						new String[] { MediaColumns.DISPLAY_NAME }, null, null,
						null);

				// If the cursor has no row, reading the name throws, and the catch turns that into
				// false.
				cursor.moveToFirst();
				int nameIndex = cursor.getColumnIndex(MediaColumns.DISPLAY_NAME);

				String name = null;
				// getColumnIndex returns -1 when the provider has no display-name column. name
				// then stays null and the method returns false.
				if (nameIndex >= 0){
					name = cursor.getString(nameIndex);
				}
				cursor.close();

				if (name == null)
					return false;

				// The extension is taken from the last dot, so only the final suffix counts.
				int extensionPos = name.lastIndexOf(".");
				if (extensionPos == -1)
					return false;

				String extension = name.substring(extensionPos);
				if (!extension.equals(".htable"))
					return false;
			} else if (!scheme.equals("file")) {
				return false;
			}

			isImportable = true;
		} catch (Exception e) {

		}

		return isImportable;
	}
	
	/**
	 * Copies the content behind importUri to HT_TEMP/ImportFile.htable on external storage and
	 * passes that path to TimetableDatabase.importTimetable. The code it returns decides the
	 * outcome: 10 reloads the pager, panel and both grids, and any other code is shown in an error
	 * dialog. An exception anywhere in the copy or the import closes both streams, deletes the
	 * temporary file and reports 11.
	 */
	final void importTimetableFile() {
		int result;
		
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		
		String tempFileName = null;
		
		try {
			// The path is fixed, so each import replaces the temporary file left by the previous
			// one.
			tempFileName = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "HT_TEMP" + File.separator + "ImportFile.htable";
			
			File tempFile = new File(tempFileName);
			// mkdirs creates HT_TEMP when it is missing. An old file is deleted so the copy starts
			// from nothing.
			tempFile.getParentFile().mkdirs();
			if (tempFile.exists()){
				tempFile.delete();
			}
			
			inputStream = this.getContentResolver().openInputStream(importUri);
			fileOutputStream = new FileOutputStream(tempFileName);

			int length;
			byte[] buffer = new byte[4096];

			// read returns -1 at the end of the stream, which ends the loop. A 10000-byte file,
			// for example, is written as 4096, 4096 and 1808 bytes.
			while ((length = inputStream.read(buffer)) > 0) {
				fileOutputStream.write(buffer, 0, length);
			}

			// Both streams are closed before the import, so the database reads the complete copy.
			fileOutputStream.close();
			inputStream.close();
			
			TimetableDatabase tdb = TimetableDatabase.getInstance(this);
			result = tdb.importTimetable(tempFileName);
		} catch (Exception e) {
			// Failures while closing are ignored on this path so that the temporary file is still
			// deleted and result is still set.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e1) {
				}
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (Exception e1) {
				}
			}
			
			if (tempFileName != null){
				File temp = new File(tempFileName);
				temp.delete();
			}

			// The error dialog shows this code, for example as "(11)".
			result = 11;
		}

		// 10 means the import succeeded
		if (result == 10) {
			// The pager returns to the first screen before init. The imported timetable can have
			// one week, and updateSecondWeekPage then removes the second page.
			horizontalPager.setCurrentScreen(0, false);
			// init is run again, as in onCreate. updateSecondWeekPage and refreshLessons after it
			// read the reloaded state.
			timetableState.init(this);
			updateSecondWeekPage();
			hideSubjectInfo();
			refreshLessons();
			
			// The same broadcast is sent after saveSubject, so other components get the changed
			// data.
			Intent intent = new Intent("com.torririx.handytimetable.widget.WIDGET_UPDATE");
			sendBroadcast(intent);
		} else {
			OptionDialog msgDialog = new OptionDialog(this);
			// The code returned by the import is added in parentheses, so every failure code other
			// than 10 can be told apart in the message.
			msgDialog.setMessage(getString(R.string.error_message_wrong_data)+" ("+result+")");
			msgDialog.addItemText(getString(R.string.ok_button));
			msgDialog.setGrayIndex(0);
			msgDialog.show();
		}
	}

	/**
	 * Both week headers are updated, not only the visible page, because the pager can switch to
	 * the other page at any time.
	 */
	final void resetAxisViews() {
		topAxisWeek1.updateToday();
		topAxisWeek2.updateToday();
		dateAbsenceView.updateDate();
	}

	/**
	 * On each grid the settings are applied before the lessons are set, in the same order as in
	 * saveTimetableImage. The headers reload their settings last.
	 */
	public void refreshLessons() {
		classesWeek1.applySettings(this);
		classesWeek2.applySettings(this);
		classesWeek1.setLessons(this);
		classesWeek2.setLessons(this);
		
		topAxisWeek1.loadSettings(this);
		topAxisWeek2.loadSettings(this);
	}

	/**
	 * The subject is cleared in both week grids because a lesson can have slots in either week.
	 */
	public void clearSubjectId(int subjectId) {
		classesWeek1.clearSubjectId(subjectId);
		classesWeek2.clearSubjectId(subjectId);
	}

	public void clearSubject(Lesson lesson) {
		classesWeek1.clearSubject(lesson);
		classesWeek2.clearSubject(lesson);
	}

	/**
	 * The room is passed in separately because a lesson holds up to three rooms and the caller
	 * picks the one to show.
	 */
	public void showSubjectInfo(Lesson lesson, String room) {
		showReadMode();
		
		subjectNameView.setText(lesson.name);
		professorNameView.setText(lesson.professor);
		roomNameView.setText(room);
		
		// update schedule
		scheduleState.setSelectedSubject(lesson);
		// The tags come from scheduleState, so they are updated after setSelectedSubject has
		// selected this lesson.
		updateScheduleTags();
		dateAbsenceView.showAbsenceView();
		
		subjectInfoView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the main menu bar. showMenuMode restores it.
	 */
	public void showTitle(String title) {
		titleModeView.setVisibility(View.VISIBLE);
		menuModeView.setVisibility(View.GONE);

		titleText.setText(title);
	}
	
	/**
	 * Adds or removes the second-week page so the pager's child count matches readNumWeeks. It
	 * only acts when the two disagree, so repeated calls do nothing.
	 */
	public void updateSecondWeekPage() {
		// For example, after importing a one-week timetable while two pages are shown, the pager
		// first moves to screen 0 so it is not left on the page being removed. indexAButton is
		// hidden because the button leads to screen 1, which no longer exists.
		if (timetableState.readNumWeeks()==1 && horizontalPager.getChildCount()==2){
			horizontalPager.setCurrentScreen(0, false);
			horizontalPager.removeView(secondTimetableLayout);
			indexAButton.setVisibility(View.INVISIBLE);
		} else if (timetableState.readNumWeeks()==2 && horizontalPager.getChildCount()==1){
			horizontalPager.addView(secondTimetableLayout);
			indexAButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Selects one of the three room buttons and copies its text into the controller. For example,
	 * with roomCount 2, selectRoom(2) changes nothing and the earlier selection stays.
	 */
	public void selectRoom(int index) {
		// roomCount is the number of filled room buttons, from 0 to 3. An index at or beyond that
		// count, or outside 0..2, is ignored. The selected index is stored with
		// setSelectedRoomIndex, and -1 means no room.
		int roomCount = timetableState.getRoomCount();
		
		if (index == 0) {
			if (roomCount > 0) {
				room1Button.setSelected(true);
				room2Button.setSelected(false);
				room3Button.setSelected(false);

				timetableState.setSelectedRoom(room1Button.getText().toString());
				timetableState.setSelectedRoomIndex(0);
			}
		} else if (index == 1) {
			if (roomCount > 1) {
				room1Button.setSelected(false);
				room2Button.setSelected(true);
				room3Button.setSelected(false);
                
				timetableState.setSelectedRoom(room2Button.getText().toString());
				timetableState.setSelectedRoomIndex(1);
			}
		} else if (index == 2) {
			if (roomCount > 2) {
				room1Button.setSelected(false);
				room2Button.setSelected(false);
				room3Button.setSelected(true);
                
				timetableState.setSelectedRoom(room3Button.getText().toString());
				timetableState.setSelectedRoomIndex(2);
			}
		}
	}
	
	/**
	 * Puts the controller into editing state, view state 2, which saveSubject, cancelEdit and
	 * onKeyDown test. It marks the lesson in both grids and loads its name, professor, rooms and
	 * colours into the edit fields. The room count is set before selectRoom(0) because selectRoom
	 * ignores any index that is not below the count.
	 */
	public void startEditMode(Lesson lesson) {
		timetableState.setViewStateEditing();
		timetableState.refreshClassViews();

		classesWeek1.markSubject(lesson);
		classesWeek2.markSubject(lesson);

		showTitle(getString(R.string.title_bar_edit_mode));
		showEditMode();

		subjectNameEdit.setText(lesson.name);
		professorNameEdit.setText(lesson.professor);
		
		room1Button.setText(lesson.room1);
		room2Button.setText(lesson.room2);
		room3Button.setText(lesson.room3);

		// The number of visible rooms is set by the last non-empty field. A lesson whose room3 is
		// set shows all three buttons, even when room1 or room2 is empty.
		if (lesson.room3 != null && lesson.room3.length() > 0) {
			room1Button.setVisibility(View.VISIBLE);
			room2Button.setVisibility(View.VISIBLE);
			room3Button.setVisibility(View.VISIBLE);
			addRoomButton.setVisibility(View.GONE);
            removeRoomButton.setVisibility(View.VISIBLE);
            
			timetableState.setRoomCount(3);
			selectRoom(0);
		} else if (lesson.room2 != null && lesson.room2.length() > 0) {
			room1Button.setVisibility(View.VISIBLE);
			room2Button.setVisibility(View.VISIBLE);
			room3Button.setVisibility(View.GONE);
			addRoomButton.setVisibility(View.VISIBLE);
			removeRoomButton.setVisibility(View.VISIBLE);
            
			timetableState.setRoomCount(2);
			selectRoom(0);
		} else if (lesson.room1 != null && lesson.room1.length() > 0) {
			room1Button.setVisibility(View.VISIBLE);
			room2Button.setVisibility(View.GONE);
			room3Button.setVisibility(View.GONE);
			addRoomButton.setVisibility(View.VISIBLE);
			removeRoomButton.setVisibility(View.VISIBLE);
            
			timetableState.setRoomCount(1);
			selectRoom(0);
		} else {
			// With no rooms, the selection is reset to "" and -1. removeRoomButton is made
			// INVISIBLE, so it keeps its space in the row.
			room1Button.setVisibility(View.GONE);
			room2Button.setVisibility(View.GONE);
			room3Button.setVisibility(View.GONE);
			addRoomButton.setVisibility(View.VISIBLE);
			removeRoomButton.setVisibility(View.INVISIBLE);
            
			timetableState.setSelectedRoom("");
			timetableState.setSelectedRoomIndex(-1);
			timetableState.setRoomCount(0);
		}
		
		colorButton.setSubjectColor(lesson.mainColor);
		colorButton.setTextColor(lesson.subColor);
		
		subjectInfoView.setVisibility(View.VISIBLE);
        
		// Both the palette index and the raw colours are passed on. saveSubject's edit branch
		// handles a negative index from the controller by labelling the stored colours instead.
		int colorIndex = ColorPalette.findColorIndex(lesson.mainColor);
		timetableState.applyColorScheme(colorIndex, lesson.mainColor, lesson.subColor);
	}

	/**
	 * Ignores an empty name and shows a dialog for a name that matches any of the three buttons.
	 * Otherwise it fills the next free button and selects it. For example, with rooms "A" and "B",
	 * adding "C" fills room3, sets the count to 3, selects index 2 and hides the add button.
	 */
	public void addRoom(String room) {
		if (room == null || room.length() == 0)
			return;

		// Hidden buttons are compared too. Their text is empty, and an empty name has already
		// returned above.
		if (room1Button.getText().equals(room) || room2Button.getText().equals(room)
				|| room3Button.getText().equals(room)) {
			OptionDialog msgDialog = new OptionDialog(this);
			msgDialog.setMessage(getString(R.string.same_room_message));
			msgDialog.addItemText(getString(R.string.ok_button));
			msgDialog.setGrayIndex(0);
			msgDialog.show();

			return;
		}

		// roomCount is read once, before any branch changes it. The three ifs therefore act like
		// a chain, and only one of them runs. At 3 rooms nothing is added; the add button is
		// hidden in that state.
		int roomCount = timetableState.getRoomCount();
		if (roomCount == 0) {
            room1Button.setText(room);
			timetableState.setRoomCount(1);
			selectRoom(0);
            room1Button.setVisibility(View.VISIBLE);
            room2Button.setVisibility(View.GONE);
            room3Button.setVisibility(View.GONE);
            addRoomButton.setVisibility(View.VISIBLE);
            removeRoomButton.setVisibility(View.VISIBLE);
            
            // Each branch passes the new name to both week grids through setEmptyRoomNameTo.
            classesWeek1.setEmptyRoomNameTo(room);
            classesWeek2.setEmptyRoomNameTo(room);
        }
		if (roomCount == 1) {
			room2Button.setText(room);
			timetableState.setRoomCount(2);
			selectRoom(1);
            room1Button.setVisibility(View.VISIBLE);
            room2Button.setVisibility(View.VISIBLE);
            room3Button.setVisibility(View.GONE);
            addRoomButton.setVisibility(View.VISIBLE);
            removeRoomButton.setVisibility(View.VISIBLE);
            
            classesWeek1.setEmptyRoomNameTo(room);
            classesWeek2.setEmptyRoomNameTo(room);
        }
		if (roomCount == 2) {
			room3Button.setText(room);
			timetableState.setRoomCount(3);
			selectRoom(2);
            room1Button.setVisibility(View.VISIBLE);
            room2Button.setVisibility(View.VISIBLE);
            room3Button.setVisibility(View.VISIBLE);
            addRoomButton.setVisibility(View.GONE);
            removeRoomButton.setVisibility(View.VISIBLE);
            
            classesWeek1.setEmptyRoomNameTo(room);
            classesWeek2.setEmptyRoomNameTo(room);
        }
	}

	/**
	 * Sizes the panel's text and edit views and the room buttons from the screen width. For
	 * example, on a 1080 px screen where toPx(135) is 405 and toPx(46) is 138, the fields get 675
	 * px and each room button gets (675 - 138) / 3 = 179 px.
	 */
	public void layoutRoomButtons() {
		int width = (timetableState.getScreenWidth() - timetableState.toPx(135));

		ViewGroup.LayoutParams subjectNameViewParams = subjectNameView.getLayoutParams();
		ViewGroup.LayoutParams professorNameViewParams = professorNameView.getLayoutParams();
		
		ViewGroup.LayoutParams roomNameViewParams = roomNameView.getLayoutParams();

		ViewGroup.LayoutParams subjectNameEditParams = subjectNameEdit.getLayoutParams();
		ViewGroup.LayoutParams professorNameEditParams = professorNameEdit.getLayoutParams();
                        
		ViewGroup.LayoutParams roomSelectorLayoutParams = roomSelectorLayout.getLayoutParams();

		subjectNameViewParams.width = width;
		professorNameViewParams.width = width;
		roomNameViewParams.width = width;

		subjectNameEditParams.width = width;
		professorNameEditParams.width = width;
		roomSelectorLayoutParams.width = width;

		subjectNameView.setLayoutParams(subjectNameViewParams);
		professorNameView.setLayoutParams(professorNameViewParams);
		roomNameView.setLayoutParams(roomNameViewParams);

		subjectNameEdit.setLayoutParams(subjectNameEditParams);
		professorNameEdit.setLayoutParams(professorNameEditParams);	
		roomSelectorLayout.setLayoutParams(roomSelectorLayoutParams);
		
		// Integer division drops the remainder, so the three buttons together can be up to 2 px
		// narrower than the space left for them.
		width = (width - timetableState.toPx(46)) / 3;

		ViewGroup.LayoutParams room1btnParam = room1Button.getLayoutParams();
		ViewGroup.LayoutParams room2btnParam = room2Button.getLayoutParams();
		ViewGroup.LayoutParams room3btnParam = room3Button.getLayoutParams();
		ViewGroup.LayoutParams addRoombtnParam = addRoomButton.getLayoutParams();

		room1btnParam.width = width;
		room2btnParam.width = width;
		room3btnParam.width = width;
		// The add button gets the same width as one room button. removeRoomButton keeps the width
		// from its layout.
		addRoombtnParam.width = width;

		room1Button.setLayoutParams(room1btnParam);
		room2Button.setLayoutParams(room2btnParam);
		room3Button.setLayoutParams(room3btnParam);
		addRoomButton.setLayoutParams(addRoombtnParam);
	}
	
	/**
	 * Updates only the colour button and the cell states in both grids. The colour index itself is
	 * not stored here.
	 */
	public void changeColor(int colorIndex) {
		colorButton.setSubjectColor(ColorPalette.getSubjectColor(colorIndex));
		colorButton.setTextColor(ColorPalette.getTextColor(colorIndex));
		
		classesWeek1.resetCellStates();
		classesWeek2.resetCellStates();
	}
	
	/**
	 * Builds an off-screen copy of the timetable, draws it into a bitmap at twice its size and
	 * inserts it into the device's image store. It returns the stored URI as a string, or null.
	 * weekIndex 0 draws the first week labelled "A", 1 draws the second week labelled "B", -1
	 * draws the first week with no label, and 2 draws both side by side. No other value lays out
	 * the view.
	 */
	public String saveTimetableImage(int weekIndex) {
		View screenView = null;
		TextView timetableNameTextView = null;
		TextView indexTextView1 = null;
		TextView indexTextView2 = null;
		
		HTClassMain weekView1 = null;
		HTClassMain weekView2 = null;
		
		HTTopAxisView topAxisView1 = null;
		HTTopAxisView topAxisView2 = null;
		
		View topAxisFrame1 = null;
		View topAxisFrame2 = null;
		
		int classHeight = timetableState.getCellHeight();
		int bottomWhiteSpace = timetableState.getDividerWidth();
		int screenWidth = timetableState.getScreenWidth();
		// The top axis height reuses the header width, so the corner that holds the index letter
		// is square.
		int topAxisHeight = timetableState.getHeaderWidth();
		int headerWidth = timetableState.getHeaderWidth();
		
		// top axis, all periods and the white space below them
		int classesHeight = topAxisHeight + (classHeight * timetableState.getPeriodCount() + bottomWhiteSpace);
		int headerHeight = timetableState.dpToPx(40, this);
		int padding = timetableState.dpToPx(8, this);
		// Padding is added on both sides, and one header row goes above (the title) and one below
		// (the app name). With a 1080 px screen, 24 px padding and 120 px headers, that gives 1128
		// by 1293 + 240 = 1533.
		int totalWidth = screenWidth + padding + padding; 
		int totalHeight = classesHeight + headerHeight + headerHeight;
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		screenView = inflater.inflate(R.layout.layout_save_image, null, false);

		if (weekIndex == 0 || weekIndex == -1 || weekIndex == 1){
			// The inflated view is never attached to a window, so every child is placed by hand
			// with layout(). Without that, its width and height stay 0.
			screenView.layout(0, 0, totalWidth, totalHeight);
	
			timetableNameTextView = (TextView)screenView.findViewById(R.id.top_timetable_name_view);
			timetableNameTextView.layout(0, 0, totalWidth, headerHeight);
			timetableNameTextView.setText(timetableState.getTimetableTitle());
			
			topAxisFrame1 = screenView.findViewById(R.id.top_axis_frame_1);
			topAxisFrame2 = screenView.findViewById(R.id.top_axis_frame_2);
			
			topAxisFrame1.layout(padding, headerHeight, padding + screenWidth, headerHeight + topAxisHeight);
			topAxisFrame2.setVisibility(View.INVISIBLE);
			
			topAxisView1 = (HTTopAxisView)screenView.findViewById(R.id.top_axis_view_1);
			topAxisView1.layout(0, 0, screenWidth, topAxisHeight);
			topAxisView1.loadSettings(this);
	
			indexTextView1 = (TextView)screenView.findViewById(R.id.index_view_1);
			// The letter sits in the square corner, shifted down by toPx(4).
			indexTextView1.layout(0, timetableState.toPx(4), headerWidth, topAxisHeight);
			
			if (weekIndex==0){
				indexTextView1.setText("A");
				indexTextView1.setTextColor(ColorPalette.indexATextColor);
			} else if (weekIndex==1){
				indexTextView1.setText("B");
				indexTextView1.setTextColor(ColorPalette.indexBTextColor);
			} else {
				indexTextView1.setVisibility(View.INVISIBLE);
			}
			
			weekView1 = (HTClassMain)screenView.findViewById(R.id.classes_view_1);
			weekView2 = (HTClassMain)screenView.findViewById(R.id.classes_view_2);
	
			weekView1.layout(padding, headerHeight + topAxisHeight, padding + screenWidth, headerHeight + classesHeight);
			if (weekIndex==1){
				// Week number 1 draws the second week. Both 0 and -1 draw the first.
				weekView1.setWeekNo(1);
			} else {
				weekView1.setWeekNo(0);
			}
			weekView1.applySettings(this);
			weekView1.setLessons(this);
			
			// The second grid and its header frame stay in the layout but are hidden, so only one
			// week is drawn.
			weekView2.setVisibility(View.INVISIBLE);
			
			screenView.findViewById(R.id.bottom_app_name_view).layout(0, headerHeight + classesHeight, totalWidth, totalHeight);
		} else if (weekIndex == 2){
			// A second column is added: 1128 + 1080 + 24 = 2232 in the example above. The second
			// grid spans from 24 + 24 + 1080 = 1128 to (24 + 1080) * 2 = 2208, which leaves 24 px
			// of right padding.
			totalWidth = totalWidth + screenWidth + padding;
			screenView.layout(0, 0, totalWidth, totalHeight);
			
			timetableNameTextView = (TextView)screenView.findViewById(R.id.top_timetable_name_view);
			timetableNameTextView.layout(0, 0, totalWidth, headerHeight);
			timetableNameTextView.setText(timetableState.getTimetableTitle());
			
			topAxisFrame1 = screenView.findViewById(R.id.top_axis_frame_1);
			topAxisFrame2 = screenView.findViewById(R.id.top_axis_frame_2);
			
			topAxisFrame1.layout(padding, headerHeight, padding + screenWidth, headerHeight + topAxisHeight);
			topAxisFrame2.layout(padding + padding + screenWidth, headerHeight, (padding + screenWidth) * 2, headerHeight + topAxisHeight);
			
			topAxisView1 = (HTTopAxisView)screenView.findViewById(R.id.top_axis_view_1);
			topAxisView2 = (HTTopAxisView)screenView.findViewById(R.id.top_axis_view_2);
			
			topAxisView1.layout(0, 0, screenWidth, topAxisHeight);
			topAxisView2.layout(0, 0, screenWidth, topAxisHeight);
			topAxisView1.loadSettings(this);
			topAxisView2.loadSettings(this);
	
			indexTextView1 = (TextView)screenView.findViewById(R.id.index_view_1);
			indexTextView2 = (TextView)screenView.findViewById(R.id.index_view_2);
			indexTextView1.layout(0, timetableState.toPx(4), headerWidth, topAxisHeight);
			indexTextView2.layout(0, timetableState.toPx(4), headerWidth, topAxisHeight);
			indexTextView1.setText("A");
			indexTextView2.setText("B");
			indexTextView1.setTextColor(ColorPalette.indexATextColor);
			indexTextView2.setTextColor(ColorPalette.indexBTextColor);
			
			weekView1 = (HTClassMain)screenView.findViewById(R.id.classes_view_1);
			weekView2 = (HTClassMain)screenView.findViewById(R.id.classes_view_2);
	
			weekView1.layout(padding, headerHeight + topAxisHeight, padding + screenWidth, headerHeight + classesHeight);
			weekView2.layout(padding + padding + screenWidth, headerHeight + topAxisHeight, (padding + screenWidth) * 2, headerHeight + classesHeight);
			
			weekView1.setWeekNo(0);
			weekView2.setWeekNo(1);
			weekView1.applySettings(this);
			weekView2.applySettings(this);
			weekView1.setLessons(this);
			weekView2.setLessons(this);
	
			screenView.findViewById(R.id.bottom_app_name_view).layout(0, headerHeight + classesHeight, totalWidth, totalHeight);
		}

		Bitmap returnBmp = Bitmap.createBitmap(screenView.getWidth(),
				screenView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnBmp);
		screenView.draw(canvas);
		
		// Each side is doubled, so 1128 by 1533 becomes 2256 by 3066.
		Bitmap saveBitmap = Bitmap.createScaledBitmap(returnBmp,
				totalWidth*2, totalHeight*2, true);
		
		// insertImage returns the content URI as a string, or null when it fails. The toast is
		// shown only on success.
		String result = MediaStore.Images.Media.insertImage(getApplicationContext() 
                .getContentResolver(), saveBitmap, "timetable", null);
		
		if (result != null){
			Toast.makeText(this, 
					getString(R.string.save_image_message)+"    "+
					result, Toast.LENGTH_SHORT).show();
		}

		return result;
	}
	
	/**
	 * Also closes the schedule view, so every caller gets both the panel and the schedule closed.
	 */
	public void hideSubjectInfo() {
		dateAbsenceView.hideAbsenceView();
		subjectInfoView.setVisibility(View.GONE);
		
        timetableState.refreshClassViews();
		scheduleView.hideView();
	}
    
    /**
     * showReadMode and showEditMode switch exactly the same views in opposite directions. The
     * background colour shows which mode is active.
     */
    public void showReadMode() {
        subjectNameView.setVisibility(View.VISIBLE);
        professorNameView.setVisibility(View.VISIBLE);
        roomNameView.setVisibility(View.VISIBLE);
        memoScheduleLayout.setVisibility(View.VISIBLE);
        
        subjectNameEdit.setVisibility(View.GONE);
		professorNameEdit.setVisibility(View.GONE);
		roomSelectorLayout.setVisibility(View.GONE);
		colorButton.setVisibility(View.GONE);
        
		closeInfoButton.setVisibility(View.VISIBLE);
        
        subjectInfoView.setBackgroundColor(getResources().getColor(R.color.subject_information_background_normal));
    }
    
    /**
     * closeInfoButton is made INVISIBLE rather than GONE so the layout does not shift. Focus is
     * cleared from the fields and the absence view is hidden.
     */
    public void showEditMode() {
        subjectNameView.setVisibility(View.GONE);
        professorNameView.setVisibility(View.GONE);
        roomNameView.setVisibility(View.GONE);
        memoScheduleLayout.setVisibility(View.GONE);
        
        subjectNameEdit.setVisibility(View.VISIBLE);
		professorNameEdit.setVisibility(View.VISIBLE);
		roomSelectorLayout.setVisibility(View.VISIBLE);
		colorButton.setVisibility(View.VISIBLE);
        
		closeInfoButton.setVisibility(View.INVISIBLE);
        
        subjectInfoView.setBackgroundColor(getResources().getColor(R.color.subject_information_background_edit_mode));
		
		subjectNameEdit.clearFocus();
		professorNameEdit.clearFocus();
		
		dateAbsenceView.hideAbsenceView();
    }

	public void showMenuMode() {
		titleModeView.setVisibility(View.GONE);
		menuModeView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The picker opens at the controller's current colour index. The keyboard is hidden and the
	 * fields lose focus so the dialog is not covered.
	 */
	public void showColorPicker() {
		int colorIndex = timetableState.getColorIndex();
		ColorPickerDialog colorDialog = new ColorPickerDialog(this, colorIndex);
		colorDialog.show();
		
		inputMethodManager.hideSoftInputFromWindow(subjectNameEdit.getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(professorNameEdit.getWindowToken(), 0);

		subjectNameEdit.clearFocus();
		professorNameEdit.clearFocus();
	}
	
	/**
	 * Puts the controller into adding state, view state 1, and clears the form. The colour button
	 * and setColorIndex(0) both use palette entry 0, so what is shown matches what saveSubject
	 * will store. The form starts with no rooms.
	 */
	public void startAddMode() {
		timetableState.setViewStateAdding();
		timetableState.refreshClassViews();

		classesWeek1.refreshSubjectViews();
		classesWeek2.refreshSubjectViews();

		showTitle(getString(R.string.title_bar_add_mode));

		showEditMode();

		subjectNameEdit.setText("");
		professorNameEdit.setText("");
		room1Button.setText("");
		room2Button.setText("");
		room3Button.setText("");
        
        room1Button.setVisibility(View.GONE);
		room2Button.setVisibility(View.GONE);
		room3Button.setVisibility(View.GONE);
		addRoomButton.setVisibility(View.VISIBLE);
        removeRoomButton.setVisibility(View.INVISIBLE);
        
		colorButton.setSubjectColor(ColorPalette.getSubjectColor(0));
		colorButton.setTextColor(ColorPalette.getTextColor(0));
		
		subjectInfoView.setVisibility(View.VISIBLE);
        
		timetableState.setColorIndex(0);
        
        timetableState.setSelectedRoom("");
        timetableState.setSelectedRoomIndex(-1);
        timetableState.setRoomCount(0);
	}
    
    /**
     * Shows the homework list of the all-lessons schedule view.
     */
    public void openSchedule() {
        allLessonsScheduleView.showHomework(this);
    }
    
    /**
     * Shows the exam list of the all-lessons schedule view.
     */
    public void openAllLessons() {
        allLessonsScheduleView.showExam(this);
    }

	/**
	 * The panel is closed and the settings are loaded before SettingsActivity starts, which slides
	 * in from the bottom.
	 */
	public void openSettings() {
		hideSubjectInfo();
		timetableState.loadSettings();
        
		Intent i = new Intent(this, SettingsActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
	}

	/**
	 * Undoes the grid marks for the current mode: updateBlocks for adding (1) and
	 * updateBlocksCompact for editing (2), each with false and null. resetViewState runs after
	 * that branch because the branch reads the view state.
	 */
	public void cancelEdit() {
		subjectInfoView.setVisibility(View.GONE);
		showMenuMode();
        
        showReadMode();
        
		if (timetableState.getViewState() == 1) {
			classesWeek1.updateBlocks(false, null);
			classesWeek2.updateBlocks(false, null);
		} else if (timetableState.getViewState() == 2) {
			classesWeek1.updateBlocksCompact(false, null);
			classesWeek2.updateBlocksCompact(false, null);
		}
		timetableState.resetViewState();

		inputMethodManager.hideSoftInputFromWindow(subjectNameEdit.getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(professorNameEdit.getWindowToken(), 0);
	}

	/**
	 * An empty name shows a dialog and leaves the form open. Otherwise, adding (view state 1)
	 * inserts a new lesson with the palette colours of the current index, and editing (view state
	 * 2) rewrites the controller's editingLesson with its current colours. In any other state
	 * nothing is stored, but the panel still closes and the update broadcast is still sent.
	 */
	public void saveSubject() {
		String name = subjectNameEdit.getText().toString();
		// getText().toString() gives "" for an empty field. A name made only of spaces is not
		// empty and passes this check.
		if (name == null || name.length() == 0){
			OptionDialog msgDialog = new OptionDialog(this);
			msgDialog.setMessage(getString(R.string.subject_name_empty_message));
			msgDialog.addItemText(getString(R.string.ok_button));
			msgDialog.setGrayIndex(0);
			msgDialog.show();
			
			return;
		}
		
		subjectInfoView.setVisibility(View.GONE);
		showMenuMode();
        
        showReadMode();
		
		Lesson lesson;
		
		if (timetableState.getViewState() == 1) {
			// The four colours and labels all come from the same palette index, so a new lesson
			// always uses one palette entry.
			int colorIndex = timetableState.getColorIndex();

			String professorName = professorNameEdit.getText().toString();
			if (professorName == null)
				professorName = "";
			
			lesson = timetableState.createLesson();
			lesson.name = subjectNameEdit.getText().toString();
			lesson.professor = professorName;
			lesson.room1 = room1Button.getText().toString();
			lesson.room2 = room2Button.getText().toString();
			lesson.room3 = room3Button.getText().toString();

			lesson.mainColor = ColorPalette.getSubjectColor(colorIndex);
			lesson.subColor = ColorPalette.getTextColor(colorIndex);
			
			lesson.accentColor = ColorPalette.getAccentColor(colorIndex);
			lesson.colorLabel = ColorPalette.colorLabelAt(colorIndex);
			lesson.fontColorLabel = ColorPalette.fontColorLabelAt(colorIndex);
			lesson.accentColorLabel = ColorPalette.accentColorLabelAt(colorIndex);
			lesson.weight = 1;
			
			// The id returned by insertLesson is stored in id. That value is the key passed
			// to insertRecord here and used by the edit branch below.
			long id = timetableState.insertLesson(lesson);
			lesson.id = (int) id;
			
			timetableState.insertRecord(lesson.professor, "", "", "", lesson.id);
			
			classesWeek1.applySubjects(lesson);
			classesWeek1.updateBlocks(true, lesson);
            
			classesWeek2.applySubjects(lesson);
			classesWeek2.updateBlocks(true, lesson);
		} else if (timetableState.getViewState() == 2) {
			int colorIndex = timetableState.getColorIndex();
			String colorLabel = ColorPalette.colorLabelAt(colorIndex);
			String fontColorLabel = ColorPalette.fontColorLabelAt(colorIndex);
			
			// A negative index has no palette entry, so the labels are taken from the actual main
			// and sub colours.
			if (colorIndex < 0) {
				colorLabel = ColorPalette.getColorLabel(timetableState.getColorMain());
				fontColorLabel = ColorPalette.getColorLabel(timetableState.getColorSub());
			}
			
			String professorName = professorNameEdit.getText().toString();
            if (professorName == null)
                professorName = "";
            
			// editingLesson is changed in place, so the object held by the controller now has the
			// new values.
			lesson = timetableState.editingLesson;
			lesson.name = subjectNameEdit.getText().toString();
			lesson.professor = professorName;
			lesson.room1 = room1Button.getText().toString();
			lesson.room2 = room2Button.getText().toString();
			lesson.room3 = room3Button.getText().toString();
			
			lesson.mainColor = timetableState.getColorMain();
			lesson.subColor = timetableState.getColorSub();

			lesson.accentColor = timetableState.getColorAccent();
			lesson.colorLabel = colorLabel;
			lesson.fontColorLabel = fontColorLabel;
			lesson.accentColorLabel = fontColorLabel;
			lesson.weight = 1;

			lesson.clearSlots();

			// The professor and class hour rows keyed by id are removed before the new
			// record is inserted, so the lesson ends up with a single professor row.
			timetableState.updateLessonRecord(lesson);
			timetableState.removeClasses(lesson.id);
			timetableState.removeProfessor(lesson.id);
			timetableState.insertRecord(professorName, "", "", "", lesson.id);
			
			classesWeek1.applySubjects(lesson);
			classesWeek1.updateBlocksCompact(true, lesson);
			
			classesWeek2.applySubjects(lesson);
			classesWeek2.updateBlocksCompact(true, lesson);
		}
		
		// The view state is reset only after the branch that read it.
		timetableState.resetViewState();
		
		Intent intent = new Intent("com.torririx.handytimetable.widget.WIDGET_UPDATE");
		sendBroadcast(intent);
		
		// The keyboard is hidden for both fields because either one may have had focus.
		inputMethodManager.hideSoftInputFromWindow(subjectNameEdit.getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(professorNameEdit.getWindowToken(), 0);
	}
	
	/**
	 * Does nothing when no subject is selected. Otherwise each tag is selected when its kind of
	 * entry exists, and the schedule button is selected when any kind exists. For example,
	 * homework alone selects only the green tag and the button.
	 */
	public void updateScheduleTags(){
	    if (scheduleState.getSelectedSubject() == null) return;
		
	    boolean hasSchedule = false;
	    
		if (scheduleState.hasMemo()){
			yellowTagView.setSelected(true);
			hasSchedule = true;
		} else {
		    yellowTagView.setSelected(false);	
		}
		if (scheduleState.hasHomework()){
			greenTagView.setSelected(true);
			hasSchedule = true;
		} else {
		    greenTagView.setSelected(false);	
		}
		if (scheduleState.hasExam()){
			blueTagView.setSelected(true);
			hasSchedule = true;
		} else {
		    blueTagView.setSelected(false);
		}
        
        memoScheduleButton.setSelected(hasSchedule);
	}

	@Override
	public void onClick(View v) {
		// Each index button leads to the other page: index A moves to screen 1 and index B to
		// screen 0.
		if (v.getId() == R.id.button_index_a) {
			horizontalPager.setCurrentScreen(1, true);
			
		} else if (v.getId() == R.id.button_index_b) {
			horizontalPager.setCurrentScreen(0, true);
			
		} else if (v.getId() == R.id.button_add_subject) {
		    startAddMode();
			
		} else if (v.getId() == R.id.button_edit_subject) {
		    hideSubjectInfo();
		    
			LessonListDialog llDialog = new LessonListDialog(this);
			llDialog.show();
					
		} else if (v.getId() == R.id.button_classpop) {
			timetableState.openThreadList();
			
		} else if (v.getId() == R.id.button_more_menu) {
			// The menu dialog is shown first, and the subject panel is closed after it.
			MoreMenuDialog menuDialog = new MoreMenuDialog(this);
			menuDialog.show();
			
			hideSubjectInfo();
		} else if (v.getId() == R.id.button_memo_schedule) {
			toggleSchedule();
			
		} else if (v.getId() == R.id.button_close_subject_information_view) {
			hideSubjectInfo();
			
		} else if (v.getId() == R.id.button_top_menu_cancel) {
			cancelEdit();
			
		} else if (v.getId() == R.id.button_top_menu_save) {
			saveSubject();
			
		} else if (v.getId() == R.id.button_room1) {
			selectRoom(0);
			
		} else if (v.getId() == R.id.button_room2) {
			selectRoom(1);
			
		} else if (v.getId() == R.id.button_room3) {
			selectRoom(2);
			
		} else if (v.getId() == R.id.button_add_room) {
			// Item 0 is the cancel button, shown in gray, and item 1 is the add button. The
			// listener is attached after show().
			OptionDialog roomPopup = new OptionDialog(this);
			roomPopup.useInputMode();		
			roomPopup.setTitle(getString(R.string.add_room_dialog_title));
			roomPopup.addItemText(getString(R.string.cancel_button));
			roomPopup.addItemText(getString(R.string.add_button));
			roomPopup.setGrayIndex(0);
			roomPopup.show();
			
			roomPopup.setListener(new AddRoomListener(this));
		} else if (v.getId() == R.id.button_remove_room) {
			removeRoom();
		}
	}
	
	/**
	 * Removing a room shifts the rooms after it down one button, so the filled buttons always stay
	 * contiguous from room1. Each branch reads the removed name for clearSelectedRoom before overwriting
	 * any text.
	 */
	public void removeRoom() {
        int roomCount = timetableState.getRoomCount();
        int selectedIndex = timetableState.getSelectedRoomIndex();

        // With one room, removal happens only while index 0 is selected. removeRoomButton is then
        // hidden and only the add button is left.
        if (roomCount == 1) {
            if (selectedIndex == 0) {
                classesWeek1.clearSelectedRoom(room1Button.getText().toString());
                classesWeek2.clearSelectedRoom(room1Button.getText().toString());
                
                room1Button.setText("");
                
                room1Button.setVisibility(View.GONE);
                removeRoomButton.setVisibility(View.GONE);
                
                timetableState.setRoomCount(0);
                timetableState.setSelectedRoomIndex(-1);
                timetableState.setSelectedRoom("");
            }
        } else if (roomCount == 2) {
            // For example, with "A" and "B" and index 0 selected: "A" is cleared from both grids,
            // room1 takes "B", the count becomes 1 and "B" is selected.
            if (selectedIndex == 0) {
                classesWeek1.clearSelectedRoom(room1Button.getText().toString());
                classesWeek2.clearSelectedRoom(room1Button.getText().toString());
                
                room1Button.setText(room2Button.getText());
                room2Button.setText("");
                
                room2Button.setVisibility(View.GONE);
                
                timetableState.setRoomCount(1);
                selectRoom(0);
            } else if (selectedIndex == 1) {
                classesWeek1.clearSelectedRoom(room2Button.getText().toString());
                classesWeek2.clearSelectedRoom(room2Button.getText().toString());
                
                room2Button.setText("");
                
                room2Button.setVisibility(View.GONE);
                
                timetableState.setRoomCount(1);
                selectRoom(0);
            }        
        } else if (roomCount == 3) {
            // For example, with "A", "B" and "C" and index 1 selected: "B" is cleared, room2 takes
            // "C", the count becomes 2 and index 1 now selects "C". The add button returns because
            // the count dropped below 3.
            if (selectedIndex == 0) {
                classesWeek1.clearSelectedRoom(room1Button.getText().toString());
                classesWeek2.clearSelectedRoom(room1Button.getText().toString());
                
                room1Button.setText(room2Button.getText());
                room2Button.setText(room3Button.getText());
                room3Button.setText("");
                
                room3Button.setVisibility(View.GONE);
                addRoomButton.setVisibility(View.VISIBLE);
                
                timetableState.setRoomCount(2);
                selectRoom(0);
            } else if (selectedIndex == 1) {
                classesWeek1.clearSelectedRoom(room2Button.getText().toString());
                classesWeek2.clearSelectedRoom(room2Button.getText().toString());
                
                room2Button.setText(room3Button.getText());
                room3Button.setText("");
                
                room3Button.setVisibility(View.GONE);
                addRoomButton.setVisibility(View.VISIBLE);
               
                timetableState.setRoomCount(2);
                selectRoom(1);
                
            } else if (selectedIndex == 2) {
                // With the last room selected, nothing shifts. The selection moves to index 1,
                // which is the new last room.
                classesWeek1.clearSelectedRoom(room3Button.getText().toString());
                classesWeek2.clearSelectedRoom(room3Button.getText().toString());
                
                room3Button.setText("");
                
                room3Button.setVisibility(View.GONE);
                addRoomButton.setVisibility(View.VISIBLE);
                
                timetableState.setRoomCount(2);
                selectRoom(1);
            }
        }
	}
    
	/**
	 * The steps need this order. The database is upgraded before the controller is initialised,
	 * the views are found before they are wired, the grids are handed to the controller before
	 * refreshCellHeight, and the pager is trimmed before the saved page is restored. A VIEW intent
	 * is handled last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// The screen is kept in portrait orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		AdMixerManager.getInstance().setAdapterDefaultAppCode("admob", "YOUR_ADMOB_APP_CODE");
		AdMixerManager.getInstance().setAdapterDefaultAppCode("inmobi", "YOUR_INMOBI_APP_CODE");
		
		AdInfo adInfo = new AdInfo("YOUR_ADMIXER_APP_KEY");
		// Test mode is off, and the ad view is set to be shown at all times.
		adInfo.setTestMode(false);
		
		AdView adView = (AdView)findViewById(R.id.ad_view);
		adView.setAdInfo(adInfo, this);
		adView.setAlwaysShowAdView(true);
		
		TimetableDatabase timetableDB = TimetableDatabase.getInstance(this);
		timetableDB.upgradeIfNeeded(this);

		timetableState = TimetableController.getInstance();
		// The controller is given this activity before init.
		timetableState.setMainActivity(this);
		timetableState.init(this);
		
		scheduleState = ScheduleManager.getInstance(this);
		settingsPrefs = getSharedPreferences("HandyTimetableSettings", Context.MODE_PRIVATE);

		titleModeView = findViewById(R.id.view_top_bar_title_mode);
		
		topMenuCancelButton = (ImageButton)findViewById(R.id.button_top_menu_cancel);
		topMenuSaveButton = (ImageButton)findViewById(R.id.button_top_menu_save);
		
		titleText = (TextView)findViewById(R.id.top_menu_title);
		menuModeView = findViewById(R.id.view_top_bar_menu_mode);
		
		dateAbsenceView = (HTDateAbsenceView) findViewById(R.id.date_absenece_view);
		
		addSubjectButton = (ImageButton)findViewById(R.id.button_add_subject);
		editSubjectButton = (ImageButton)findViewById(R.id.button_edit_subject);
		classpopButton = (ImageButton)findViewById(R.id.button_classpop);
		moreMenuButton = (ImageButton)findViewById(R.id.button_more_menu);
		
		addSubjectButton.setOnClickListener(this);
		editSubjectButton.setOnClickListener(this);
		classpopButton.setOnClickListener(this);
		moreMenuButton.setOnClickListener(this);
		
		topMenuCancelButton.setOnClickListener(this);
		topMenuSaveButton.setOnClickListener(this);
		
		// getCountry returns the region code of the locale, not the language, so the classpop
		// button depends on the region setting.
		String lang = getResources().getConfiguration().locale.getCountry();
		if (lang.equals("KR") || lang.equals("JP")) {
			classpopButton.setVisibility(View.VISIBLE);
		} else {
			classpopButton.setVisibility(View.GONE);
		}

		subjectInfoView = findViewById(R.id.subject_information_view);

		subjectNameView = (TextView)findViewById(R.id.subject_name);
		professorNameView = (TextView)findViewById(R.id.professor_name);
		roomNameView = (TextView)findViewById(R.id.room_name);
		
		subjectNameEdit = (EditText)findViewById(R.id.button_subject_name);
		professorNameEdit = (EditText)findViewById(R.id.button_professor_name);
		roomSelectorLayout = (LinearLayout)findViewById(R.id.layout_room_selector);
		
		room1Button = (Button)findViewById(R.id.button_room1);
		room2Button = (Button)findViewById(R.id.button_room2);
		room3Button = (Button)findViewById(R.id.button_room3);
		addRoomButton = (ImageButton)findViewById(R.id.button_add_room);
	    removeRoomButton = (ImageButton)findViewById(R.id.button_remove_room);
		
		room1Button.setOnClickListener(this);
		room2Button.setOnClickListener(this);
		room3Button.setOnClickListener(this);
		addRoomButton.setOnClickListener(this);
		removeRoomButton.setOnClickListener(this);
		
		colorButton = (HTColorButton)findViewById(R.id.button_color);
		closeInfoButton = (ImageButton)findViewById(R.id.button_close_subject_information_view);
		closeInfoButton.setOnClickListener(this);
		
		memoScheduleLayout = findViewById(R.id.layout_memo_schedule_button);
		memoScheduleButton = (ImageButton)findViewById(R.id.button_memo_schedule);

		yellowTagView = findViewById(R.id.tag_schedule_yellow);
		greenTagView = findViewById(R.id.tag_schedule_green);
		blueTagView = findViewById(R.id.tag_schedule_blue);
		
		memoScheduleButton.setOnClickListener(this);
		
		// Needs the panel views found above and a controller that knows the screen width.
		layoutRoomButtons();

		topAxisWeek1 = (HTTopAxisView)findViewById(R.id.top_axis_view_week_1);
		topAxisWeek2 = (HTTopAxisView)findViewById(R.id.top_axis_view_week_2);
		topAxisWeek1.loadSettings(this);
		topAxisWeek2.loadSettings(this);

		classesWeek1 = (HTClassMain)findViewById(R.id.classes_view_week_1);
		// The week numbers 0 and 1 choose which week each grid draws, the same values
		// saveTimetableImage uses.
		classesWeek1.setWeekNo(0);
		classesWeek2 = (HTClassMain)findViewById(R.id.classes_view_week_2);
		classesWeek2.setWeekNo(1);

		timetableState.setViews(classesWeek1, classesWeek2);
		timetableState.refreshCellHeight();

		indexAButton = (Button)findViewById(R.id.button_index_a);
		indexBButton = (Button)findViewById(R.id.button_index_b);
		indexAButton.setOnClickListener(this);
		indexBButton.setOnClickListener(this);

		scrollWeek1 = (HTVerticalScrollView)findViewById(R.id.scroll_view_week_1);
		scrollWeek2 = (HTVerticalScrollView)findViewById(R.id.scroll_view_week_2);

		// Each scroll view points to the other, so both pages keep the same vertical position.
		scrollWeek1.setSyncScrollView(scrollWeek2);
		scrollWeek2.setSyncScrollView(scrollWeek1);
        
        scheduleView = (HTScheduleView)findViewById(R.id.schedule_view);
        allLessonsScheduleView = (HTScheduleView)findViewById(R.id.schedule_view_all_lessons);
        
        scheduleView.resetToMainMode();
        allLessonsScheduleView.setSubjectListMode();
        
		secondTimetableLayout = (LinearLayout)findViewById(R.id.second_timetable);

		horizontalPager = (HTHorizontalPager)findViewById(R.id.horizontal_pager);
		
		// A one-week timetable has its second page removed here.
		updateSecondWeekPage();
		
		// Restores the page that onDestroy saved, but only when a second page exists.
		if (timetableState.readNumWeeks() == 2 && TimetableDatabase.getInstance(this).getLastWeekIndex()==1){
			horizontalPager.setCurrentScreen(1, false);
		}

		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		dateChangeReceiver = new DateChangeReceiver(this);
		
		Intent intent = getIntent();
		String action = intent.getAction();
		importUri = intent.getData();

		// An invalid file shows an error with "(-1)" and returns. That is the last step of
		// onCreate, so the rest of the screen is already set up. A valid file asks for
		// confirmation first, with cancel as the gray item 0.
		if ("android.intent.action.VIEW".equals(action)) {
			if (importUri == null || !isImportableIntent(intent)){
				OptionDialog msgDialog = new OptionDialog(this);
				msgDialog.setMessage(getString(R.string.error_message_wrong_file)+" (-1)");
				msgDialog.addItemText(getString(R.string.ok_button));
				msgDialog.setGrayIndex(0);
				msgDialog.show();
				
				return;
			}

			OptionDialog importDialog = new OptionDialog(this);
			importDialog.useHorizontalLayout();
			importDialog.setTitle(getString(R.string.import_title));
			importDialog.setMessage(getString(R.string.import_message));
			importDialog.addItemText(getString(R.string.cancel_button));
			importDialog.addItemText(getString(R.string.button_import));
			importDialog.setGrayIndex(0);
			importDialog.show();

			importDialog.setListener(new ImportListener(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		Log.d("", horizontalPager.getCurrentScreen() + "CURRENT SCREEN !!");
		
		TimetableDatabase timetableDB = TimetableDatabase.getInstance(this);
		// The current page is saved so that the next onCreate can reopen it.
		timetableDB.setLastWeekIndex(horizontalPager.getCurrentScreen());

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here and returns true; other keys go to the default handling. Back in
		// add or edit mode cancels the edit instead of closing the activity.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			
			// 1: adding a subject, 2: editing a subject
			if (timetableState.getViewState() == 1 ||
				timetableState.getViewState() == 2){
				
				cancelEdit();
			} else {
				// Outside add and edit modes, Back closes the activity.
				finish();
			}
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	@Override
	protected void onPause() {
		// Pairs with the registration in onResume, so the receiver is registered only while the
		// activity is in the foreground.
		unregisterReceiver(dateChangeReceiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The receiver reacts only to the system date-change broadcast.
		registerReceiver(dateChangeReceiver, new IntentFilter("android.intent.action.DATE_CHANGED"));
		
		Intent intent = getIntent();
	    if (intent.getBooleanExtra("openClasspop", false)){
	    	// The extra is reset on the intent this activity keeps, so a later onResume does not
	    	// open the thread list again.
	    	intent.putExtra("openClasspop", false);
	    	timetableState.openThreadList();
	    }
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		com.a.a.a.a(this, "YOUR_ANALYTICS_API_KEY");
	}

	@Override
	protected void onStop() {
		com.a.a.a.a(this);
		super.onStop();
	}
	
	/**
	 * While the schedule view is visible, each call moves to the next kind: memo, then homework,
	 * then exam, then memo again, and an unknown mode goes to memo. While it is hidden, the kind
	 * stored under "lastScheduleView" is opened: 0 is memo, 1 is homework, 2 is exam, and a
	 * missing or other value opens memo.
	 */
	public void toggleSchedule(){
	    if (scheduleView.isViewVisible()) {
	        if (scheduleView.isMemoMode()) { 
	            scheduleView.showHomework(this); 
	        } else if (scheduleView.isHomeworkMode()) {
	            scheduleView.showExam(this);
	        } else if (scheduleView.isExamMode()) {
	            scheduleView.showMemo(this);
	        } else {
	            scheduleView.showMemo(this);
	        }
	    } else {
	        int lastScheduleView = settingsPrefs.getInt("lastScheduleView", 0);
	        if (lastScheduleView == 0) {
	            scheduleView.showMemo(this);
	        } else if (lastScheduleView == 1) {
	            scheduleView.showHomework(this);
	        } else if (lastScheduleView == 2) {
	            scheduleView.showExam(this);
	        } else {
	            scheduleView.showMemo(this);
	        }
	    }
	}
}
