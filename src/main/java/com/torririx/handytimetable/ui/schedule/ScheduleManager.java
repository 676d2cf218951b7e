/*
 * One shared holder for the schedule screens: the entry and subject being edited, the edit mode,
 * the item type (10 for homework, anything else for exam), a pending action, and references to the
 * open edit activity and the list view. reset or beginEdit fills the editing objects, the edit
 * activity changes them in place, and saveSchedule inserts or updates the homework or exam table
 * and then asks the list view to refresh. It also loads the entries for one lesson and timetable,
 * formats dates and weekly repeats for display, and reads or writes the selected subject's memo.
 * getInstance must be given a Context before any database or string work, since init sets both on
 * first use.
 */
package com.torririx.handytimetable.ui.schedule;

import android.content.Context;
import android.database.Cursor;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.database.TimetableDatabase;
import com.torririx.handytimetable.ui.TimetableController;
import com.torririx.handytimetable.ui.lessonList.Lesson;
import com.torririx.handytimetable.ui.colorList.ColorPalette;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ScheduleManager {
	
	public static final int MODE_ADD = 0;
	public static final int MODE_EDIT = 1;
	
	public static final int ACTION_SHOW_MEMO = 101;
	
	/**
	 * Created eagerly; every caller gets this same object, so all state below is shared between
	 * screens.
	 */
	private static ScheduleManager instance = new ScheduleManager();
	
	private TimetableDatabase dbHelper;
	private ScheduleEditActivity editActivity;
	private ScheduleRefreshable scheduleView;
	private Lesson selectedSubject;
	private Context context;
	private int editMode = MODE_ADD;
	private int itemType = 10;
	private int pendingAction = ACTION_SHOW_MEMO;
	
	private ScheduleManager() {
	}
	
	public static ScheduleManager getInstance(Context context) {
		instance.init(context);
		return instance;
	}
	
	/**
	 * Later contexts are ignored once the helper exists, so formatRepeat draws its strings from
	 * the first caller's context.
	 */
	public void init(Context context) {
		if (dbHelper == null) {
			this.context = context;
			dbHelper = TimetableDatabase.getInstance(context);
		}
	}
	
	DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT, Locale.getDefault());
	DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
	DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
	
	/**
	 * These two objects are reused: reset, beginEdit and setEditingSubject overwrite their fields
	 * rather than replacing them, so any holder of these references sees the changes.
	 */
	public Lesson editingSubject = new Lesson();
	public ScheduleEntry editingSchedule = new ScheduleEntry();
	
	public void setSelectedSubject(Lesson subject) {
		selectedSubject = subject;
	}
	
	public void setScheduleView(ScheduleRefreshable view) {
		scheduleView = view;
	}
	
	public void setEditActivity(ScheduleEditActivity activity) {
		editActivity = activity;
	}
	
	public int getEditMode() {
		return editMode;
	}
	
	/**
	 * Null means "no subject": id and lessonId become -1 and the current timetable id is
	 * used. Otherwise the schedule's lessonId takes the subject's id and timetableId takes
	 * its timetableId, the pairing beginEdit reverses.
	 */
	public void setEditingSubject(Lesson subject) {
		if (subject == null) {
			int currentTimetableId = TimetableController.getInstance().getTimetableId();
			editingSubject.name = "";
			editingSubject.mainColor = ColorPalette.defaultColor;
			editingSubject.subColor = ColorPalette.defaultColor;
			editingSubject.id = -1;
			editingSubject.timetableId = currentTimetableId;
			editingSchedule.lessonId = -1;
			editingSchedule.timetableId = currentTimetableId;
		} else {
			editingSubject.name = subject.name;
			editingSubject.mainColor = subject.mainColor;
			editingSubject.subColor = subject.subColor;
			editingSubject.id = subject.id;
			editingSubject.timetableId = subject.timetableId;
			editingSchedule.lessonId = subject.id;
			editingSchedule.timetableId = subject.timetableId;
		}
		// The activity is told even for null, and showSubject shows null as no subject.
		if (editActivity != null) {
			editActivity.showSubject(subject);
		}
	}
	
	public void setItemType(int type) {
		itemType = type;
	}
	
	public int getItemType() {
		return itemType;
	}
	
	/**
	 * The memo is written only when a subject is selected, but the list view's memo text is
	 * updated either way.
	 */
	public void saveMemo(String memoStr) {
		if (selectedSubject != null) {
			dbHelper.saveMemo(memoStr, selectedSubject.id, selectedSubject.timetableId);
		}
		
		if (scheduleView != null) {
			scheduleView.setMemo(memoStr);
		}
	}
	
	public Lesson getSelectedSubject() {
		return selectedSubject;
	}
	
	public void setDetails(String details) {
		editingSchedule.content = details;
		if (editActivity != null) {
			editActivity.showDetails(details);
		}
	}
	
	/**
	 * Nothing is written unless both the helper and the list view exist, so the refresh below
	 * always has a view. MODE_ADD inserts and MODE_EDIT updates, into homework when itemType is 10
	 * and into exam otherwise.
	 */
	public void saveSchedule() {
		if (dbHelper == null || scheduleView == null) {
			return;
		}
		
		if (editMode == MODE_ADD) {
			if (itemType == 10) {
				dbHelper.insertHomework(editingSchedule);
			} else {
				dbHelper.insertExam(editingSchedule);
			}
		} else if (editMode == MODE_EDIT) {
			if (itemType == 10) {
				dbHelper.updateHomework(editingSchedule);
			} else {
				dbHelper.updateExam(editingSchedule);
			}
		}
		
		scheduleView.refreshList();
		scheduleView.showSelectedDetail();
	}
	
	/**
	 * The table is chosen by the entry's own type rather than itemType; a null entry is ignored,
	 * and no list refresh follows.
	 */
	public void deleteSchedule(ScheduleEntry entry) {
		if (entry == null) {
			return;
		}
		if (entry.type == 10) {
			dbHelper.deleteHomework(entry.id);
		} else {
			dbHelper.deleteExam(entry.id);
		}
	}
	
	/**
	 * Returns to add mode with an empty title and details, the current time, no repeat and no
	 * subject in the current timetable. Fields not set here, such as editingSchedule.id and
	 * editingSubject.subColor, keep the values from earlier edits.
	 */
	public void reset() {
		int currentTimetableId = TimetableController.getInstance().getTimetableId();
		editMode = MODE_ADD;
		editingSubject.name = "";
		editingSubject.mainColor = ColorPalette.defaultColor;
		editingSubject.id = -1;
		editingSubject.timetableId = currentTimetableId;
		editingSchedule.title = "";
		editingSchedule.content = "";
		editingSchedule.date = Calendar.getInstance(Locale.getDefault());
		editingSchedule.repeat = -1;
		editingSchedule.complete = false;
		editingSchedule.lessonId = -1;
		editingSchedule.timetableId = currentTimetableId;
	}
	
	/**
	 * Copies the entry into the shared editing objects and gives the date its own Calendar, so
	 * changes made in the editor leave the listed entry untouched until saved.
	 */
	public void beginEdit(ScheduleEntry entry, String subjectName, int subjectColor) {
		editMode = MODE_EDIT;
		editingSubject.name = subjectName;
		editingSubject.mainColor = subjectColor;
		editingSubject.id = entry.lessonId;
		editingSubject.timetableId = entry.timetableId;
		editingSchedule.title = new String(entry.title);
		editingSchedule.content = new String(entry.content);
		editingSchedule.date = Calendar.getInstance(Locale.getDefault());
		editingSchedule.date.setTime(entry.date.getTime());
		editingSchedule.repeat = entry.repeat;
		editingSchedule.complete = entry.complete;
		editingSchedule.id = entry.id;
		editingSchedule.lessonId = entry.lessonId;
		editingSchedule.timetableId = entry.timetableId;
	}
	
	public ScheduleEntry[] loadSchedules(int lessonId, int timetableId, int type) {
		// The database is opened before the query and closed after the cursor, so each call is
		// self-contained.
		dbHelper.openDatabase();
        
        Cursor cursor;
        if (type == 10) {
        	cursor = dbHelper.rawQuery("SELECT id, title, content, date, repeat, complete, lessonID, timetableID, genDate FROM homework WHERE lessonID=? AND timetableID=?",
        		new String[] {""+lessonId,""+timetableId});
        } else {
        	cursor = dbHelper.rawQuery("SELECT id, title, content, date, repeat, complete, lessonID, timetableID, genDate FROM exam WHERE lessonID=? AND timetableID=?",
            		new String[] {""+lessonId,""+timetableId});
        }
        
        // Stays null when no rows match, so callers get null rather than an empty array.
        ScheduleEntry[] nItems = null;
        
        int cnt = cursor.getCount();
        if (cnt != 0) {
	        nItems = new ScheduleEntry[cnt];
	
	        int i = 0;

	        while(cursor.moveToNext()) {
	        	ScheduleEntry entry = new ScheduleEntry();
	        	entry.type = type;
	        	entry.id = cursor.getInt(0);
	        	entry.title = cursor.getString(1);
	        	entry.content = cursor.getString(2);
	        	entry.date = Calendar.getInstance(Locale.getDefault());
	        	entry.date.setTimeInMillis(cursor.getLong(3));
	        	entry.repeat = cursor.getInt(4);
	        	// Any nonzero value in the complete column counts as done.
	        	if (cursor.getInt(5) == 0) {
	        		entry.complete = false;
	        	} else {
	        		entry.complete = true;
	        	}
	        	entry.lessonId = cursor.getInt(6);
	        	entry.timetableId = cursor.getInt(7);
	        	entry.genDate = cursor.getLong(8);
	        	entry.dateValue = cursor.getLong(3);
	        	nItems[i] = entry;
	        	i++;
	        }
        }
        
        cursor.close();
        dbHelper.closeDatabase();
        
        return nItems;
	}
	
	/**
	 * Repeat 0 to 6 gives the every-week text plus a weekday, Sunday through Saturday, e.g. 5
	 * gives Friday. -1 gives the full date of cal, or empty text when cal is null. Any other value
	 * also gives empty text.
	 */
	public String formatRepeat(Calendar cal, int repeat) {
		String days = "";
		switch (repeat) {
		case 0:
			days = context.getString(R.string.every_week_front) + context.getString(R.string.sunday);
			break;
		case 1:
			days = context.getString(R.string.every_week_front) + context.getString(R.string.monday);
			break;
		case 2:
			days = context.getString(R.string.every_week_front) + context.getString(R.string.tuesday);
			break;
		case 3:
			days = context.getString(R.string.every_week_front) + context.getString(R.string.wednesday);
			break;
		case 4:
			days = context.getString(R.string.every_week_front) + context.getString(R.string.thursday);
			break;
		case 5:
			days = context.getString(R.string.every_week_front) + context.getString(R.string.friday);
			break;
		case 6:
			days = context.getString(R.string.every_week_front) + context.getString(R.string.saturday);
			break;
		case -1:
			if (cal != null) {
				days = dateFormat.format(cal.getTime());
			} else {
				days = "";
			}
			break;
		}
		return days;
	}

	/**
	 * A null calendar gives empty text. A one-off entry shows full date and short time; a weekly
	 * one shows the weekday label, two spaces, then the short time, leaving out the calendar's
	 * date.
	 */
	public String formatDateTime(Calendar cal, int repeat) {
		if (cal == null) {
			return "";
		}
		if (repeat == -1) {
			return dateTimeFormat.format(cal.getTime());
		} else {
			return new StringBuilder().append(formatRepeat(null, repeat))
									  .append("  ")
									  .append(timeFormat.format(cal.getTime())).toString();
		}
	}
	
	public void setPendingAction(int action) {
		pendingAction = action;
	}
	
	public int getPendingAction() {
		return pendingAction;
	}
	
	/**
	 * Finishes the activity directly, without closeScreen's slide animation, and drops the
	 * reference.
	 */
	public void closeEditor() {
		if (editActivity != null) {
			editActivity.finish();
		}
		editActivity = null;
	}
	
	/**
	 * Only homework completion is stored; exam entries and a missing helper are ignored.
	 */
	public void notifyItemChanged(ScheduleEntry entry) {
		if (entry.type == 10) {
			if (dbHelper != null) {
				dbHelper.updateHomeworkComplete(entry);
			}
		}
	}
	
	public String getMemo() {
		if (selectedSubject != null) {
			return dbHelper.getMemoContent(selectedSubject.id);
		} else {
			return "";
		}
	}
	
	/**
	 * The memo is looked up by the selected subject's id, as in getMemo.
	 */
	public boolean hasMemo() {
		if (selectedSubject != null) {
			String memo = dbHelper.getMemoContent(selectedSubject.id);
			return (memo.length() > 0);
		} else {
			return false;
		}
	}
	
	/**
	 * Matches on lessonID alone across all timetables, unlike loadSchedules, which also filters by
	 * timetable.
	 */
	public boolean hasHomework() {
		boolean bHasHomework = false;
		if (selectedSubject != null) {
			dbHelper.openDatabase();
			Cursor cursor = dbHelper.rawQuery("SELECT id FROM homework WHERE lessonID=?", new String[] {""+selectedSubject.id});
	        bHasHomework = cursor.getCount() > 0;
	        cursor.close();
	        dbHelper.closeDatabase();
		}
		return bHasHomework;
	}
	
	/**
	 * Same lessonID-only check as hasHomework, against the exam table.
	 */
	public boolean hasExam() {
		boolean bHasExam = false;
		if (selectedSubject != null) {
			dbHelper.openDatabase();
			Cursor cursor = dbHelper.rawQuery("SELECT id FROM exam WHERE lessonID=?", new String[] {""+selectedSubject.id});
	        bHasExam = cursor.getCount() > 0;
	        cursor.close();
	        dbHelper.closeDatabase();
		}
		return bHasExam;
	}
}
