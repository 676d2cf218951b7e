/*
 * Holds the app-wide timetable state in one eagerly created singleton. It keeps the id of the
 * timetable being shown, cached settings, derived pixel sizes, the colour scheme, and references
 * to the live activities and week views. init must run first: it binds the database and context,
 * derives divider, column, gutter and cell sizes, and fills the class-hour table; many other
 * methods then dereference what it or the set methods stored. Settings live in two layers: the
 * readX methods query the database on every call, while loadSettings copies values into fields
 * that the setters edit and saveSettings writes back before running init again.
 */
package com.torririx.handytimetable.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.format.DateFormat;

import com.torririx.handytimetable.PeriodTable;
import com.torririx.handytimetable.R;
import com.torririx.handytimetable.classpop.ui.ThreadListActivity;
import com.torririx.handytimetable.database.TimetableDatabase;
import com.torririx.handytimetable.ui.colorList.ColorPalette;
import com.torririx.handytimetable.ui.schedule.ScheduleManager;
import com.torririx.handytimetable.ui.settings.SettingsActivity;
import com.torririx.handytimetable.ui.lessonList.Lesson;

import java.util.Calendar;

public class TimetableController {
    
    /**
     * Set by setEditingLesson, which also switches the main activity into edit mode for that
     * lesson.
     */
    public Lesson editingLesson;
    
    private TimetableDatabase database;
    private Context context;
    private MainActivity mainActivity;
    private SettingsActivity settingsActivity;
    /**
     * Both week views must be supplied through setViews before refreshClassViews or
     * refreshLessonView run, because those methods call them without a null check.
     */
    private HTClassMain week1View;
    private HTClassMain week2View;
    /**
     * classHourTable follows the current period range and is rebuilt by init. classHourCache is
     * the editable copy that loadSettings fills and saveSettings writes; init creates it once.
     */
    private PeriodTable classHourTable;
    private PeriodTable classHourCache;
    private String selectedRoom;
    
    private boolean initialized = false;
    /**
     * Starts at 0, is set back to 0 by resetViewState, is 1 after setViewStateAdding and is 2
     * after setViewStateEditing.
     */
    private int viewState = 0;
    private int zoomLevel = 0;
    /**
     * Stays -1 until init reads the starting timetable id. Every query and insert in this class is
     * keyed by this id.
     */
    private int timetableId = -1;
    
    /**
     * These fields are the editable copy of the settings, filled by loadSettings and persisted by
     * saveSettings. The readX methods ignore them and go to the database.
     */
    private String timetableName;
    private int firstDay;
    private int lastDay;
    private int firstPeriod;
    private int lastPeriod;
    private int numWeeks;
    private boolean useHalfPeriods;
    private int textSize;
    private int selectedRoomIndex;
    private int roomCount;
    private int colorIndex;
    private int colorMain;
    private int colorSub;
    private int colorAccent;
    
    /**
     * These pixel sizes are derived in init. cellHeight is also recomputed by setZoom and
     * refreshCellHeight.
     */
    private int dividerWidth;
    private int headerWidth;
    private int gutterWidth;
    private int screenWidth;
    private int columnWidth;
    private int cellHeight;
    private int minCellHeight;
    private int maxCellHeight;
    private int gridLineWidth;
    private float density;
    
    /**
     * The instance is created when the class loads, so getInstance never returns null. Its fields
     * stay unset until init runs.
     */
    private static TimetableController instance = new TimetableController();
    private TimetableController() {        
    }
    
    public static TimetableController getInstance() {
        return instance;        
    }
    
    /*
     * returns the real number of days (from Firstday to Lastday)
     * (both inclusive)
     */  
    public int getDayCount() {
        // Both days are read from the database on every call, not taken from the cached firstDay
        // and lastDay.
        return countDays(readFirstDay(), readLastDay());
    }
    
    public int getPeriodCount() {
        // Uses database values as well. For example, periods 1 to 8 with half periods give 16.
        return countPeriods(readFirstPeriod(), readLastPeriod(), readUseHalfPeriods());
    }
    
    /*
     * return the width of the screen
     */   
    public int getScreenWidth() {
        return screenWidth;
    }
    
    /*
     * return the width of one day column
     */   
    public int getColumnWidth() {
        return columnWidth;
    }
    
    /*
     * return the height of one period  
     */
    public int getCellHeight() {
        return cellHeight;
    }
    
    public int getMinCellHeight() {
        return minCellHeight;
    }

    public int getGridLineWidth() {
        return gridLineWidth;
    }
    
    public int getDividerWidth() {
        return dividerWidth;
    }
    
    public int getHeaderWidth() {
        return headerWidth;
    }
    
    /*
     * return the width of the gutter left of the day columns
     */
    public int getGutterWidth() {
        return gutterWidth;
    }
       
    
    /*
     * Load global settings from the database
     */
    public void loadSettings() {
        // Copies the current database values into the cached fields. It needs init first, because
        // classHourCache is created there. The cache's range is reset to 0 through 20 with half
        // periods on, then filled from the stored class-hour rows.
        timetableName = getTimetableTitle();
        firstDay = readFirstDay();
        lastDay = readLastDay();
        firstPeriod = readFirstPeriod();
        lastPeriod = readLastPeriod();
        numWeeks = readNumWeeks();
        useHalfPeriods = readUseHalfPeriods();
        textSize = readTextSize();
        classHourCache.setRange(0, 20, true);
        loadClassHours(classHourCache);
    }
    
    public String getTimetableName() {
        return timetableName;
    }
    
    public int getFirstDay() {
        return firstDay;
    }
    
    public int getLastDay() {
        return lastDay;
    }
    
    public int getFirstPeriod() {
        return firstPeriod;
    }
    
    public int getLastPeriod() {
        return lastPeriod;
    }
    
    public int getNumWeeks() {
        return numWeeks;
    }
    
    public boolean getUseHalfPeriods() {
        return useHalfPeriods;
    }
    
    public int getTextSize() {
        return textSize;
    }
    
    public PeriodTable getClassHourCache() {
        return classHourCache;
    }
    
    /*
     * Write the loaded settings and class hours back to the database
     */
    public void saveSettings() {
        // Without a database, only the activity refresh and the broadcast below run.
        if (database != null) {
            // Class hours are replaced as a whole. All rows of this timetable are deleted, then
            // one row is inserted per cache entry, skipping any entry that has a time field equal
            // to -99.
            database.deleteClassHours(timetableId);
            for (int i = 0; i < classHourCache.getCount(); i++) {
                float period = classHourCache.getPeriod(i);
                int beginHour = classHourCache.getBeginHour(i);
                int beginMin = classHourCache.getBeginMin(i);
                int endHour = classHourCache.getEndHour(i);
                int endMin = classHourCache.getEndMin(i);
                if (beginHour != -99 && beginMin != -99 && endHour != -99 && endMin != -99) {
                    database.insertClassHour("", -10, period, beginHour, beginMin, endHour, endMin, timetableId);
                }
            }
            ContentValues values = new ContentValues();
            values.put("name", timetableName);
            values.put("firstDay", Integer.valueOf(firstDay));
            values.put("lastDay", Integer.valueOf(lastDay));
            values.put("firstPeriod", Integer.valueOf(firstPeriod));
            values.put("lastPeriod", Integer.valueOf(lastPeriod));
            values.put("useHalfPeriods", Boolean.valueOf(useHalfPeriods));
            values.put("numWeeks", Integer.valueOf(numWeeks));
            values.put("textSize", Integer.valueOf(textSize));
            database.updateTimetable(values, timetableId);
            // After the timetable row is updated, init re-reads it. This makes the day count,
            // column width, cell height and classHourTable match the new settings before the
            // activity redraws.
            init(this.context);
        }
        // mainActivity must already be set here. These three calls rebuild the second-week page,
        // the axis views and the lesson cells.
        mainActivity.updateSecondWeekPage();
        mainActivity.resetAxisViews();
        mainActivity.refreshLessons();
        
        //update widget
        this.context.sendBroadcast(new Intent("com.torririx.handytimetable.widget.WIDGET_UPDATE"));
    }
        
    
    /*
     * Methods for counting number and size of view components
     */
    
    /*
     * returns the real number of days (from Firstday to Lastday)
     * (both inclusive)
     */
    public int countDays(int first, int last) {
        // In the common case, first 1 and last 5 give 4, plus 1 for inclusive counting, so 5 days.
        int numDays = last - first;
        if (numDays < 0) //case last day wraps past the end of the week
            numDays += 8;
        else             //case first = monday, last = monday -> return 1
            numDays += 1;
        return numDays;
    }
    
    /*
     * returns the real number of periods (from Firstperiod to Lastperiod)
     * (both inclusive)
     */
    public int countPeriods(int first, int last, boolean useHalfPeriods) {
        // The count is inclusive and doubled with half periods. For example, 3 to 6 gives 4
        // periods, or 8 with half periods.
        int numPeriods = last - first + 1;
        if (useHalfPeriods) {
            numPeriods += numPeriods;
        }
        return numPeriods;
    }
    
    /*
     * convert integer value dp to px
     */
    public int dpToPx(int value, Context context) {
        // Rounds to the nearest pixel by adding 0.5 before truncating; for example, 1dp at density
        // 1.5 gives 1.5 + 0.5 = 2px. At density 1 the value is returned unchanged.
        float density = context.getResources().getDisplayMetrics().density;
        if (density != 1.0f) {
            value = (int)(value * density + 0.5);
        }
        return value;
    }
    
    
    public void refreshClassViews() {
        // Clears the selection in both week views, so setViews must have been called.
        this.week1View.deselectAll();
        this.week2View.deselectAll();
    }
    
    public void showColorPicker() {
        mainActivity.showColorPicker();
    }
    
    public void updateScheduleTags() {
        mainActivity.updateScheduleTags();
    }
    
    public void openThreadList() {
        // The thread list slides in from the bottom while the main screen fades out.
        mainActivity.startActivity(new Intent(mainActivity, ThreadListActivity.class));
        mainActivity.overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
    }
    
    /*
     * Methods for interacting with database
     */
    
    /*
     * create an empty lesson for the current timetable
     */
    public Lesson createLesson() {
        // Text fields start as empty strings rather than null, colours as 0, weight as 1 and both
        // counters as 0. The rowid field id is not set here.
        Lesson lesson = new Lesson();
        lesson.name = "";
        lesson.room1 = "";
        lesson.room2 = "";
        lesson.room3 = "";
        lesson.colorLabel = "";
        lesson.fontColorLabel = "";
        lesson.accentColorLabel = "";
        lesson.mainColor = 0;
        lesson.subColor = 0;
        lesson.accentColor = 0;
        lesson.weight = 1.0f;
        lesson.absenceCount = 0;
        lesson.latenessCount = 0;
        // The current timetable id is set here, as it also is in loadLessons.
        lesson.timetableId = timetableId;
        
        return lesson;
    }    
    
    public long insertClassTime(int week, int day, float period, String room, int lessonID) {
        return database.insertClass(week, day, period, room, lessonID);
    }
    
    public long insertRecord(String professorName, String room, String tel, String phone, int lessonID) {
        return database.insertProfessor(professorName, room, tel, phone, lessonID);
    }
    
    public void setZoom(int zoom) {
        // A new zoom is applied only while the stored zoomLevel is below 50; once it is 50 or
        // more, this method changes nothing. A zoom of 0 or less gives a cellHeight of 0.
        if (zoomLevel < 50) {
            zoomLevel = zoom;
            cellHeight = computeCellHeight(zoom);
            if (mainActivity != null) {
                mainActivity.refreshLessons();
            }
        }
    }
    
    public void applyColorScheme(int id, int customMain, int customColorIndex) {
        colorIndex = id;
        // A non-negative id selects palette entries. A negative id keeps customMain as the main
        // colour and derives sub and accent colours from customColorIndex. colorIndex keeps the
        // id, including a negative one.
        if (id >= 0) {
            colorMain = ColorPalette.mainColorAt(id);
            colorSub = ColorPalette.subColorAt(id);
            colorAccent = ColorPalette.accentColorAt(id);
        }
        else {
            colorMain = customMain;
            colorSub = ColorPalette.customSubColor(customColorIndex);
            colorAccent = ColorPalette.customAccentColor(customColorIndex);
        }
    }
    
    public void init(Context context) {
        // The database and context must be stored before the toPx and getDayCount calls below.
        // toPx returns 0 and the readX methods return defaults while these are unset.
        database = TimetableDatabase.getInstance(context);
        this.context = context;
        timetableId = database.getStartingTimetableId();
        density = context.getResources().getDisplayMetrics().density;
        // Below density 1.5 the table uses a 1px divider and 2px grid lines; otherwise 2px
        // and 4.
        if (density < 1.5) {
            dividerWidth = 1;
            gridLineWidth = 2;
        } else {
            dividerWidth = 2;
            gridLineWidth = 4;
        }
        // The day count is read from the database and used below as a divisor.
        int dayCount = getDayCount();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The 38dp header and 1dp are removed, and the rest is split evenly over the days,
        // dropping any remainder. Example at density 2, width 720px, five days: (720 - 76 - 2) / 5
        // = 642 / 5 = 128px.
        columnWidth = (screenWidth - toPx(38) - toPx(1))/dayCount;
        // minCellHeight and maxCellHeight are set before computeCellHeight runs, because it clamps
        // against them; dividerWidth is already set above.
        minCellHeight = toPx(48);
        maxCellHeight = toPx(96);
        cellHeight = computeCellHeight(zoomLevel);
        headerWidth = toPx(38);
        // This is whatever the day columns and divider leave over, header included. Continuing
        // the example: 720 - 5 * 128 - 2 = 78px.
        gutterWidth = screenWidth - dayCount*columnWidth - dividerWidth;
        // The first call builds the table for the current period range. Later calls reuse it and
        // only reset its range; in both cases its times are then reloaded from the database.
        if (classHourTable == null) {
            classHourTable = new PeriodTable(this.context, readFirstPeriod(), readLastPeriod(), readUseHalfPeriods());
        } else {
            classHourTable.setRange(readFirstPeriod(), readLastPeriod(), readUseHalfPeriods());
        }
        loadClassHours(classHourTable);
        // The cache is created only once and is not filled here; loadSettings fills it.
        if (classHourCache == null) {
            classHourCache = new PeriodTable(context);
        }
        initialized = true;
    }
    
    public void setViews(HTClassMain week1View, HTClassMain week2View) {
        this.week1View = week1View;
        this.week2View = week2View;
    }
    
    public void setMainActivity(MainActivity act) {
        // Switching to a different main activity finishes the old one and resets the view state;
        // registering the same activity again keeps the state. Any open settings activity is
        // always finished and dropped, and the schedule editor is closed.
        if (this.mainActivity != null && this.mainActivity != act) {
            this.mainActivity.finish();
            resetViewState();
        }
        if (settingsActivity != null) {
            settingsActivity.finish();
            settingsActivity = null;
        }
        ScheduleManager.getInstance(act).closeEditor();
        this.mainActivity = act;
    }
    
    public void setSettingsActivity(SettingsActivity act) {
        this.settingsActivity = act;
    }
    
    public void setSelectedRoom(String room) {
        this.selectedRoom = room;
    }
    
    public void setEditingLesson(Lesson lesson) {
        editingLesson = lesson;
        // mainActivity must be set, since edit mode starts on it directly.
        mainActivity.startEditMode(editingLesson);
    }
    
    public void refreshLessonView(Lesson lesson, String room) {
        // Shows the lesson's details with the given room and highlights the lesson in both week
        // views.
        mainActivity.showSubjectInfo(lesson, room);
        week1View.selectSubject(lesson);
        week2View.selectSubject(lesson);
    }
    
    public void loadClassHours(PeriodTable table) {
        // The database is opened before the query and closed after it. Only the period and the
        // four time columns are applied. A row with any time field equal to -99 is skipped; every
        // other row sets its times on the table by period.
        database.openDatabase();
        String classQuery = "SELECT name, day, period, beginHour, beginMin, " +
                         "endHour, endMin FROM classhour " +
                         "WHERE timetableID=?";
        String[] args = new String[1];
        args[0] = String.valueOf(timetableId);
        Cursor c = database.rawQuery(classQuery, args);

        if (c.getCount() != 0) {
            while (c.moveToNext()) {
                c.getString(0);
                c.getInt(1);
                float period = c.getFloat(2);
                int beginHour = c.getInt(3);
                int beginMin = c.getInt(4);
                int endHour = c.getInt(5);
                int endMin = c.getInt(6);
                if (beginHour != -99 && beginMin != -99 && endHour != -99 && endMin != -99) {
                    table.setTimesByPeriod(period, beginHour, beginMin, endHour, endMin);
                }
            }
        }
        c.close();
        database.closeDatabase();
    }
    
    
    public void setUseHalfPeriods(boolean useHalfPeriods) {
        this.useHalfPeriods = useHalfPeriods;
    }
    
    public void deleteLessons() {
        database.openDatabase();
        String classQuery = "SELECT rowid FROM lesson " +
                         "WHERE timetableID=?";
        String[] args = new String[1];
        args[0] = String.valueOf(timetableId);
        Cursor c = database.rawQuery(classQuery, args);
        // Each lesson of the current timetable is deleted by rowid and passed to clearSubjectId,
        // one at a time.
        if (c.getCount() != 0) {
            while (c.moveToNext()) {
                int lessonID = c.getInt(0);
                database.deleteLesson(lessonID);
                // mainActivity must be set. Each deleted id is passed to it so the view drops that
                // subject.
                mainActivity.clearSubjectId(lessonID);
            }
        }
        c.close();
        
        database.closeDatabase();
        
        //update widget
        Intent intent = new Intent("com.torririx.handytimetable.widget.WIDGET_UPDATE");
        context.sendBroadcast(intent);
    }
    
    public Lesson[] loadLessons() {
        // Returns null, not an empty array, when the timetable has no lessons, so callers must
        // check for null. A single open covers the lesson query and both nested per-lesson
        // queries.
        database.openDatabase();
        
        String classQuery = "SELECT name, room1, room2, room3, color, fontColor, absenceCount, latenessCount, rowid " +
                         "FROM lesson WHERE timetableID=?";
        String[] args = new String[1];
        args[0] = String.valueOf(timetableId);
        Cursor c = database.rawQuery(classQuery, args);
        Lesson[] result = null;
        int numLessons = c.getCount();
        if (numLessons != 0) {
            result = new Lesson[numLessons];
            int lessonIndex = 0;
            while (c.moveToNext()) {
                Lesson lesson = new Lesson();
                lesson.name = c.getString(0);
                lesson.room1 = c.getString(1);
                lesson.room2 = c.getString(2);
                lesson.room3 = c.getString(3);
                lesson.colorLabel = c.getString(4);
                lesson.fontColorLabel = c.getString(5);
                lesson.absenceCount = c.getInt(6);
                lesson.latenessCount = c.getInt(7);
                // id holds the lesson rowid. It is the lessonID key for the professor and
                // classes queries, and for updateLessonRecord and deleteLesson.
                lesson.id = c.getInt(8);
                lesson.timetableId = timetableId;
                // accentColorLabel copies fontColorLabel, so subColor and accentColor are both parsed from the
                // fontColor column.
                lesson.accentColorLabel = lesson.fontColorLabel;
                lesson.mainColor = ColorPalette.parseMainColor(lesson.colorLabel);
                lesson.subColor = ColorPalette.parseSubColor(lesson.fontColorLabel);
                lesson.accentColor = ColorPalette.parseAccentColor(lesson.accentColorLabel);
                // Only the first professor row is used; when there is none, the lesson gets an
                // empty string.
                Cursor c2 = database.rawQuery("SELECT name FROM professor WHERE lessonID=?", new String[] {"" + lesson.id});
                if (c2.getCount() == 0)
                    lesson.professor = "";
                else {
                    c2.moveToFirst();
                    lesson.professor = c2.getString(0);
                }
                c2.close();
                
                // Each row in classes becomes one slot through addSlot(week, day, period, room). A
                // lesson without rows there gets no slots.
                c2 = database.rawQuery("SELECT week, day, period, room FROM classes WHERE lessonID=?", new String[] {"" + lesson.id});
                if (c2.getCount() != 0) {
                    while (c2.moveToNext()) {
                        lesson.addSlot(c2.getInt(0), c2.getInt(1), c2.getFloat(2), c2.getString(3));
                    }
                }
                c2.close();
                result[lessonIndex++] = lesson;
            }
        }
        c.close();
        
        database.closeDatabase();
        
        return result;
    }
 
    public int getDayFontSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.day_font_size);
    }
    
    public void setTimetableName(String newName) {
        timetableName = newName;
    }
    
    public long insertLesson(Lesson lesson) {
        // The insert uses this controller's timetableId, not lesson.timetableId. Only the name,
        // the three rooms and the two colour labels are stored.
        return database.insertLesson(lesson.name, lesson.room1, lesson.room2, lesson.room3, lesson.colorLabel,
                lesson.fontColorLabel, timetableId);
    }
    
    public int computeCellHeight(int heightLevel) {
        int cellHeight = 0;
        // A level of 0 or less returns 0 without clamping.
        if (heightLevel > 0) {
            int numPeriods = getPeriodCount();
            // getPeriodCount must be nonzero. Example at density 2 (min 96px, max 192px): level
            // 1000 with dividerWidth 2 and 10 periods gives 998 / 10 = 99px. With half periods, 20
            // periods give 49, which is raised to 96.
            cellHeight = (heightLevel - dividerWidth)/numPeriods;
            if (cellHeight < minCellHeight) {
                cellHeight = minCellHeight;
            } else if (cellHeight > maxCellHeight) {
                cellHeight = maxCellHeight;
            }
        }
        return cellHeight;
    }
    
    public void refreshCellHeight() {
        // The height is recomputed only when the stored zoomLevel is above 50; at 50 or below,
        // cellHeight is left as it is.
        if (zoomLevel > 50) {
            cellHeight = computeCellHeight(zoomLevel);
            if (mainActivity != null) {
                mainActivity.refreshLessons();
            }
        }
    }
    
    
    public int getPeriodFontSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.period_font_size);
    }
    
    public int updateLessonRecord(Lesson lesson) {
        // Updates by lesson rowid. Counters, professor and slots are not written here;
        // removeProfessor and removeClasses clear those rows separately.
        return database.updateLesson(lesson.name, lesson.room1, lesson.room2, lesson.room3, lesson.colorLabel,
                lesson.fontColorLabel, lesson.id);
    }
    
    public PeriodTable getClassHourTable() {
        return classHourTable;
    }
    
    public void addRoom(String room) {
        mainActivity.addRoom(room);
    }
    
    public void applyColor(int id) {
        setColorIndex(id);
        // The palette colours are stored before the main activity repaints with the new index.
        mainActivity.changeColor(id);
    }
    
    public int getPeriodHalfFontSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.period_half_font_size);
    }
    
    public void resetViewState() {
        viewState = 0;
    }
    
    public void deleteLesson(Lesson subject) {
        // id carries the lesson rowid set by loadLessons.
        database.deleteLesson(subject.id);
        // The lesson is removed from the main activity's view after its row is deleted.
        mainActivity.clearSubject(subject);        
        
        //update widget
        Intent intent = new Intent("com.torririx.handytimetable.widget.WIDGET_UPDATE");
        context.sendBroadcast(intent);
    }
    
    public void setColorIndex(int index) {
        colorIndex = index;
        // Always uses palette lookups; unlike applyColorScheme, there is no branch for custom
        // colours.
        colorMain = ColorPalette.mainColorAt(index);
        colorSub = ColorPalette.subColorAt(index);
        colorAccent = ColorPalette.accentColorAt(index);
    }
    
    public int getBeginTimeFontSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.begin_time_font_size);
    }
    
    public void setSelectedRoomIndex(int index) {
        selectedRoomIndex = index;
    }
    
    public void setViewStateAdding() {
        viewState = 1;
    }
    
    public int getEndTimeFontSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.end_time_font_size);
    }
    
    public void setViewStateEditing() {
        viewState = 2;
    }
    
    public void setRoomCount(int roomCount) {
        this.roomCount = roomCount;
    }
    
    public int getViewState() {
        return viewState;
    }
    
    public int getSubjectNameFontSize(Context context) {
        // Reads the text size from the database on each call, not from the cached textSize. The
        // values 5, 10 and 15 map to the smaller, medium and larger sizes. Any other value falls
        // back to the smaller size, including -1 when there is no database.
        int textsize = readTextSize();
        if (textsize == 5)
            return context.getResources().getDimensionPixelSize(R.dimen.subject_name_font_size_smaller);
        else if (textsize == 10)
            return context.getResources().getDimensionPixelSize(R.dimen.subject_name_font_size_medium);
        else if (textsize == 15)
            return context.getResources().getDimensionPixelSize(R.dimen.subject_name_font_size_larger);
        else
            return context.getResources().getDimensionPixelSize(R.dimen.subject_name_font_size_smaller);
    }
    
    public void setFirstDay(int day) {
        firstDay = day;
    }
    
    public int getTimetableId() {
        return timetableId;
    }
    
    public int getRoomNameFontSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.room_name_font_size);
    }
    
    public void setLastDay(int day) {
        lastDay = day;
    }
    
    public void openSchedule() {
        // These open methods do nothing when no main activity is registered.
        if (mainActivity != null) {
            mainActivity.openSchedule();
        }
    }
    
    public void setFirstPeriod(int period) {
        firstPeriod = period;
    }
    
    public void openAllLessons() {
        if (mainActivity != null) {
            mainActivity.openAllLessons();
        }
    }
    
    public void setLastPeriod(int period) {
        lastPeriod = period;
    }
    
    public void openSettings() {
        if (mainActivity != null) {
            mainActivity.openSettings();
        }
    }
    
    public void setNumWeeks(int week) {
        numWeeks = week;
    }
 
    public int getColorIndex() {
        return colorIndex;
    }
    
    public void setTextSize(int size) {
        textSize = size;
    }
    
    public int getColorMain() {
        return colorMain;
    }
    
    public void removeClasses(int lessonID) {
        // Deletes all class slots of the lesson with this rowid.
        database.deleteClasses(lessonID);
    }
    
    public int getColorSub() {
        return colorSub;
    }
    
    public void removeProfessor(int lessonID) {
        // Deletes the professor rows of the lesson with this rowid.
        database.deleteProfessor(lessonID);
    }
    
    public int getColorAccent() {
        return colorAccent;
    }
            
    public String saveTimetableImage(int day) {
        // Rendering is delegated to the main activity with the given value. Callers treat a null
        // return as a failed save.
        return mainActivity.saveTimetableImage(day);
    }
    
    public String getSelectedRoom() {
        return selectedRoom;
    }
    
    public String getDayName(int dayWeek) {
        // Calendar numbers DAY_OF_WEEK from Sunday as 1, so dayWeek 0 gives Sunday and 1 gives
        // Monday. The "E" pattern formats the abbreviated day name in the default locale.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, dayWeek + 1);
        return DateFormat.format("E", calendar).toString();
    }
    
    public int getSelectedRoomIndex() {
        return selectedRoomIndex;
    }
    
    public int toPx(int value) {
        // Returns 0 until init has stored a context. The rounding is the same as in dpToPx.
        if (context == null) { return 0; }
        float density = context.getResources().getDisplayMetrics().density;
        if (density != 1.0f) {
            value = (int)(value * density + 0.5);
        }
        return value;
    }
    
    public int getRoomCount() {
        return roomCount;
    }
    
    
    public String getTimetableTitle() {
        // Without a database, the defaults are an empty title, -1 for the days, periods and text
        // size, 1 week, and no half periods. With a database, each call queries it for the current
        // timetableId.
        if (database == null) {
            return "";
        }
        return database.getTimetableName(timetableId);
    }
    public int readFirstDay() {
        return database == null ? -1 : database.getFirstDay(timetableId);
    }
    public int readLastDay() {
        return database == null ? -1 : database.getLastDay(timetableId);
    }
    public int readFirstPeriod() {
        return database == null ? -1 : database.getFirstPeriod(timetableId);
    }
    public int readLastPeriod() {
        return database == null ? -1 : database.getLastPeriod(timetableId);
    }
    public int readNumWeeks() {
        return database == null ? 1 : database.getNumWeeks(timetableId);
    }
    public boolean readUseHalfPeriods() {
        // Half periods are stored as an integer, and only the value 1 counts as true.
        return database == null ? false : (database.getUseHalfPeriods(timetableId) == 1);
    }
    public int readTextSize() {
        return database == null ? -1 : database.getTextSize(timetableId);
    }
}
