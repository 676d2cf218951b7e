/*
 * Keeps the app's SQLite data behind one shared instance. Callers get it through getInstance, and
 * most public methods open the database through the helper, read or write the timetable, lesson,
 * classes, classhour, professor, memo, homework, exam or app_settings tables, then close it again.
 * Because of that open-and-close pattern, the db field is only used between openDatabase and
 * closeDatabase. The two methods that skip it, rawQuery and insertDefaultTimetable, expect the
 * caller to have opened it. importTimetable copies one timetable and its child rows from a
 * read-only database file inside a transaction, and exportDatabase writes the starting timetable
 * into a new file from ExportDbHelper, turning millisecond times into seconds that import
 * multiplies back by 1000.
 */
package com.torririx.handytimetable.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.torririx.handytimetable.R;
import com.torririx.handytimetable.ui.colorList.ColorPalette;
import com.torririx.handytimetable.ui.schedule.ScheduleEntry;

import java.util.Calendar;
import java.util.Locale;

/**
 * 앱에서 사용하는 데이터베이스 클래스
 */
public class TimetableDatabase {

    /**
     * The shared object is built when the class loads, so getInstance never returns null and every
     * caller shares the same helper, db handle and context.
     */
    private static TimetableDatabase instance = new TimetableDatabase();
    /**
     * Reassigned by every openDatabase call; methods here use it only after opening, and rawQuery
     * and insertDefaultTimetable depend on the caller having opened it first.
     */
    private SQLiteDatabase db;
    /**
     * Created once by initHelper and reused for every later open and close, whatever context later
     * callers pass in.
     */
    private TimetableDbHelper helper;
    /**
     * Overwritten on every getInstance call, so string resources, shared preferences and package
     * info come from whichever context asked most recently.
     */
    private Context context;

    /**
     * 싱글턴 패턴을 위해 만든 private 생성자
     */
    private TimetableDatabase() {
    }

    /**
     * 싱글턴 패턴을 위해 만든 public 정적 메소드
     *
     * @param context - db에 접근하는 context
     * @return instance
     */
    public static TimetableDatabase getInstance(Context context) {
        // The helper is built only on the first call; a later call with another context replaces
        // only the stored context, not the helper.
        instance.initHelper(context);
        instance.context = context;
        return instance;
    }

    /**
     * 데이터베이스 헬퍼를 최초 1번 생성해주는 메소드
     *
     * @param context - db에 접근하는 context
     */
    private void initHelper(Context context) {
        // The null check keeps a single helper for the life of the process, so repeated
        // getInstance calls do not create new helpers.
        if (helper == null) {
            // The helper receives this object as well as the context, so it can call back into
            // this class.
            helper = new TimetableDbHelper(this, context);
        }
    }

    /**
     * 앱의 버전이 바뀌어 필요한 경우에만
     * 업그레이드를 실행하는 메소드이다.
     *
     * @param context - db에 접근하는 context
     */
    public void upgradeIfNeeded(Context context) {
        // If the package info lookup throws, the catch below swallows it, so neither the colour
        // migration nor the stored version code is touched on that run.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            // Preferences are read through the context saved by getInstance, while the package
            // info above comes from the context passed to this method.
            SharedPreferences pref = this.context.getSharedPreferences("HandyTimetableSettings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            // A missing key yields 0, so a first run with no saved code counts as older than 11:
            // saved 0 runs the conversion, and saved 12 skips it.
            int savedVersionCode = pref.getInt("VersionCode", 0);

            if (savedVersionCode < 11) {
                openDatabase();

                // Every lesson row is read with its id so each row's colours can be rewritten in
                // place below.
                Cursor cursor = db.rawQuery("SELECT id, color, fontColor FROM lesson", null);

                int id;
                String color;
                String fontColor;
                int excelColorID;

                // An empty lesson table skips the loop, but the textSize reset below still runs.
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        id = cursor.getInt(0);
                        color = cursor.getString(1);
                        fontColor = cursor.getString(2);
                        // The palette index is worked out from the stored background colour and
                        // then passed to both conversions, so the font colour is converted
                        // according to the background's index.
                        excelColorID = ColorPalette.getColorIndex(color);

                        String newColor = ColorPalette.convertColor(excelColorID, color);
                        String newFontColor = ColorPalette.convertFontColor(excelColorID, fontColor);

                        ContentValues values = new ContentValues();
                        values.put("color", newColor);
                        values.put("fontColor", newFontColor);
                        // Rows are matched by id, so each update touches only the lesson read in
                        // this pass of the loop.
                        db.update("lesson", values, "id=?", new String[]{id + ""});
                    }
                }
                cursor.close();

                // 글자 크기 기본 값을 변경한다.
                ContentValues cv = new ContentValues();
                // The null where clause applies textSize 10 to every timetable row, not just the
                // starting one.
                cv.put("textSize", 10);
                db.update("timetable", cv, null, null);

                // The database is closed only inside this branch, because it is opened only when
                // the migration runs.
                closeDatabase();
            }

            // save the current versionCode in preference
            if (pInfo.versionCode != savedVersionCode) {
                editor.putInt("VersionCode", pInfo.versionCode);
                // commit writes synchronously, so the new code is on disk before the method
                // returns.
                editor.commit();
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * open the database
     *
     * @return self
     */
    public TimetableDatabase openDatabase() {
        // Returns this so a call can be chained, as in openDatabase().someMethod().
        db = helper.getWritableDatabase();
        return this;
    }

    /**
     * close the database
     */
    public void closeDatabase() {
        // Closes through the helper rather than the db field, so the next database access must
        // call openDatabase again.
        helper.close();
    }

    /**
     * app_settings 테이블에서
     * 시작 시간표 id를 가져오는 메소드
     * 설정이 없으면 기본 시간표를 만들어 시작 시간표로 저장한다.
     *
     * @return 시간표 id
     */
    public int getStartingTimetableId() {
        // The database stays open across the check and the possible inserts, because
        // insertDefaultTimetable does not open it itself.
        openDatabase();

        Cursor cursor = db.rawQuery("SELECT startingTimetable FROM app_settings", null);
        int timetableId;

        // No app_settings row means the app has no settings yet, so a default timetable is created
        // and recorded as the starting one.
        if (cursor.getCount() == 0) {
            // The long row id from insert is narrowed to int to match the startingTimetable column
            // and the return type.
            timetableId = (int) insertDefaultTimetable();

            ContentValues cv = new ContentValues();
            cv.put("startingTimetable", timetableId);
            // A first settings row starts with theme 0; lastWeekIndex is not set here.
            cv.put("theme", 0);

            db.insert("app_settings", null, cv);
        } else {
            // Only the first settings row is read, because the rest of the class treats
            // app_settings as a single-row table.
            cursor.moveToFirst();
            timetableId = cursor.getInt(0);
        }

        cursor.close();

        closeDatabase();

        return timetableId;
    }

    /**
     * 시간표 id를 매개변수로 받아서
     * name 칼럼을 가져오는 메소드
     *
     * @param timetableId - 시간표 id
     * @return name
     */
    public String getTimetableName(int timetableId) {
        // queryString returns an empty string when no timetable has this id.
        return queryString("SELECT name FROM timetable WHERE id=?", new String[]{timetableId + ""});
    }

    /**
     * Like the other per-column getters below, this returns -1 through queryInt when no timetable
     * row has the id, and each call opens and closes the database on its own.
     */
    public int getLastDay(int timetableId) {
        return queryInt("SELECT lastDay FROM timetable WHERE id=?", new String[]{timetableId + ""});
    }

    public int getFirstPeriod(int timetableId) {
        return queryInt("SELECT firstPeriod FROM timetable WHERE id=?", new String[]{timetableId + ""});
    }

    /**
     * 시간표 id를 매개변수로 받아서
     * lastPeriod 칼럼을 가져오는 메소드
     *
     * @param timetableId - 시간표 id
     * @return lastPeriod
     */
    public int getLastPeriod(int timetableId) {
        return queryInt("SELECT lastPeriod FROM timetable WHERE id=?", new String[]{timetableId + ""});
    }

    public int getUseHalfPeriods(int timetableId) {
        return queryInt("SELECT useHalfPeriods FROM timetable WHERE id=?", new String[]{timetableId + ""});
    }

    public int getUseAbsenceCounting(int timetableId) {
        return queryInt("SELECT useAbsenceCounting FROM timetable WHERE id=?", new String[]{timetableId + ""});
    }

    public int getFirstDay(int timetableId) {
        return queryInt("SELECT firstDay FROM timetable WHERE id=?", new String[]{timetableId + ""});
    }

    /**
     * 시간표 id를 매개변수로 받아서
     * numWeeks 칼럼을 가져오는 메소드
     *
     * @param timetableId - 시간표 id
     * @return numWeeks
     */
    public int getNumWeeks(int timetableId) {
        return queryInt("SELECT numWeeks FROM timetable WHERE id=?", new String[]{timetableId + ""});
    }

    public int getDaysOnLeft(int timetableId) {
        return queryInt("SELECT daysOnLeft FROM timetable WHERE id=?", new String[]{timetableId + ""});
    }

    public int getTextSize(int timetableId) {
        return queryInt("SELECT textSize FROM timetable WHERE id=?", new String[]{timetableId + ""});
    }

    /**
     * 기본 시간표를 삽입하는 메소드
     *
     * @return _id
     */
    public long insertDefaultTimetable() {
        // The database must already be open, because this method neither opens nor closes it;
        // getStartingTimetableId calls it while its own connection is open.
        ContentValues cv = new ContentValues();

        cv.put("name", context.getString(R.string.my_timetable));
        // The default grid runs from day 1 to day 5 and from period 1 to period 9, with one week
        // and half periods off.
        cv.put("firstDay", 1);
        cv.put("lastDay", 5);
        cv.put("firstPeriod", 1);
        cv.put("lastPeriod", 9);
        cv.put("useHalfPeriods", false);
        cv.put("numWeeks", 1);
        cv.put("daysOnLeft", false);
        cv.put("showClassHours", true);
        cv.put("textSize", 10);
        cv.put("titleProfessor", 1);
        cv.put("titleRoom", 1);
        cv.put("useAbsenceCounting", false);
        cv.put("useMultipleClasshourSet", false);
        // Creation time is stored in milliseconds; exportDatabase divides timestamps like this by
        // 1000 when it writes a file.
        cv.put("genDate", Calendar.getInstance(Locale.getDefault()).getTimeInMillis());

        // Returns the new row id, or -1 if SQLite rejects the insert.
        return db.insert("timetable", null, cv);
    }

    /**
     * ScheduleEntry를 매개변수로 받아서
     * Homework를 삽입하는 메소드
     *
     * @param hw- Homework
     * @return _id
     */
    public long insertHomework(ScheduleEntry hw) {
        // 생성일과 수정일을 지금으로 한다.
        long now = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();

        // The current time is read before opening, and the same value fills both genDate and
        // editDate, so a new row's two dates are equal.
        openDatabase();

        ContentValues cv = new ContentValues();

        cv.put("title", hw.title);
        cv.put("content", hw.content);
        // The Calendar is stored as epoch milliseconds; export divides by 1000 and import
        // multiplies by 1000.
        cv.put("date", hw.date.getTimeInMillis());
        cv.put("repeat", hw.repeat);
        cv.put("complete", hw.complete);
        // A lessonId of -1 marks an entry that belongs to no lesson; the import and export queries
        // select those rows with lessonID=-1.
        cv.put("lessonID", hw.lessonId);
        cv.put("timetableID", hw.timetableId);
        cv.put("genDate", now);
        cv.put("editDate", now);

        long rv = db.insert("homework", null, cv);

        closeDatabase();

        return rv;
    }

    /**
     * ScheduleEntry를 매개변수로 받아서
     * Exam을 삽입하는 메소드
     *
     * @param exam- Exam
     * @return _id
     */
    public long insertExam(ScheduleEntry exam) {
        // 생성일과 수정일을 지금으로 한다.
        long now = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();

        // Same column layout as insertHomework, but written to the exam table.
        openDatabase();

        ContentValues cv = new ContentValues();

        cv.put("title", exam.title);
        cv.put("content", exam.content);
        cv.put("date", exam.date.getTimeInMillis());
        cv.put("repeat", exam.repeat);
        cv.put("complete", exam.complete);
        cv.put("lessonID", exam.lessonId);
        cv.put("timetableID", exam.timetableId);
        cv.put("genDate", now);
        cv.put("editDate", now);

        long rv = db.insert("exam", null, cv);

        closeDatabase();

        return rv;
    }

    /**
     * 주차, 요일, 교시, 강의실, 수업 id를 매개변수로 받아서
     * Class를 삽입하는 메소드
     *
     * @param week     - 몇 주
     * @param day      - 무슨 요일
     * @param period   - 몇 교시
     * @param room     - 강의실
     * @param lessonID - 수업 id
     * @return _id
     */
    public long insertClass(int week, int day, float period, String room, int lessonID) {
        // period is a float, so fractional periods can be stored alongside whole ones.
        openDatabase();
        ContentValues cv = new ContentValues();

        cv.put("week", week);
        cv.put("day", day);
        // The float goes into the row unchanged; import and export read it back with getFloat.
        cv.put("period", period);
        cv.put("room", room);
        cv.put("lessonID", lessonID);

        long rv = db.insert("classes", null, cv);

        closeDatabase();

        return rv;
    }

    /**
     * 강의 이름, 요일, 교시, 시작시간, 시작분, 종료시간, 종료분, 시간표id를 매개변수로 받아서
     * ClassHour 데이터를 삽입하는 메소드
     *
     * @param name     -ClassHour 이름
     * @param day      -몇 요일
     * @param period   -몇 교시
     * @param beginHr  -시작하는 시간
     * @param beginMin -시작하는 분
     * @param endHr    -끝나는 시간
     * @param endMin   -끝나는 분
     * @param tId      -시간표 id
     * @return _id
     */
    public long insertClassHour(String name, int day, float period, int beginHr, int beginMin, int endHr, int endMin, int tId) {
        openDatabase();
        ContentValues cv = new ContentValues();

        cv.put("name", name);
        cv.put("day", day);
        cv.put("period", period);
        cv.put("beginHour", beginHr);
        cv.put("beginMin", beginMin);
        cv.put("endHour", endHr);
        cv.put("endMin", endMin);
        // Every class hour inserted here goes into week index 0.
        cv.put("weekIndex", 0);
        cv.put("timetableID", tId);

        long rv = db.insert("classhour", null, cv);

        closeDatabase();

        return rv;
    }

    /**
     * 강의 이름, 강의실 1,2,3호, 색, 폰트색, 시간표 id를 매개변수로 받아서
     * 수업을 삽입하는 메소드
     *
     * @param name     - 강의명
     * @param room1    - 강의실1
     * @param room2    - 강의실2
     * @param room3    - 강의실3
     * @param color    - 색
     * @param fontcolor- 폰트색
     * @param tId      - 시간표id
     * @return _id
     */
    public long insertLesson(String name, String room1, String room2, String room3, String color, String fontcolor, int tId) {
        openDatabase();

        ContentValues cv = new ContentValues();

        cv.put("name", name);
        cv.put("room1", room1);
        cv.put("room2", room2);
        cv.put("room3", room3);
        cv.put("color", color);
        // colorAlpha is always 1.0 and both attendance counters start at 0 for a new lesson.
        cv.put("colorAlpha", 1.0f);
        cv.put("fontColor", fontcolor);
        cv.put("absenceCount", 0);
        cv.put("latenessCount", 0);
        cv.put("timetableID", tId);
        cv.put("genDate", Calendar.getInstance(Locale.getDefault()).getTimeInMillis());

        long rv = db.insert("lesson", null, cv);

        closeDatabase();

        return rv;
    }

    /**
     * 교수 이름, 연구실, 전화번호, 핸드폰번호, 수업 id를 매개변수로 받아서
     * 교수를 삽입하는 메소드
     *
     * @param name      - 교수 이름
     * @param room      - 연구실
     * @param tel       - 전화번호
     * @param phone     - 핸드폰번호
     * @param lessonID- 강의id
     * @return _id
     */
    public long insertProfessor(String name, String room, String tel, String phone, int lessonID) {
        openDatabase();

        ContentValues cv = new ContentValues();


        cv.put("name", name);
        cv.put("room", room);
        // The tel argument goes into the phone column and the phone argument into cellPhone.
        cv.put("phone", tel);
        cv.put("cellPhone", phone);
        cv.put("lessonID", lessonID);

        long rv = db.insert("professor", null, cv);

        closeDatabase();

        return rv;
    }

    /**
     * 메모를 저장하는 메소드, 저장할 메모가 없다면 삽입하고, 있다면 업데이트한다.
     *
     * @param content     -메모 내용
     * @param lessonID    -수업id
     * @param timetableID -시간표id
     * @return _id
     */
    public long saveMemo(String content, int lessonID, int timetableID) {
        // 생성일과 수정일을 지금으로 한다.
        long now = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();

        // Looks up an existing memo by lesson only; timetableID is not part of the match.
        String sql = "SELECT id FROM memo";
        sql += " WHERE lessonID=?";    // 강의 id 테스트

        // queryInt opens and closes the database itself, so it must run before the openDatabase
        // calls below. It returns -1 when no memo exists, which selects the insert branch.
        long id = queryInt(sql, new String[]{lessonID + ""});

        // The insert path creates the memo with an empty title and equal creation and edit times.
        if (id == -1)    // 이 경우에는 INSERT
        {
            openDatabase();

            ContentValues cv = new ContentValues();

            cv.put("title", "");
            cv.put("content", content);
            cv.put("genDate", now);
            cv.put("editDate", now);
            cv.put("lessonID", lessonID);
            cv.put("timetableID", timetableID);

            // id becomes the new row id, or -1 if the insert fails.
            id = db.insert("memo", null, cv);
            closeDatabase();
        } else {
            openDatabase();

            ContentValues cv = new ContentValues();

            // The update path changes only content and editDate, so title, genDate and the owning
            // ids stay as first saved.
            cv.put("content", content);
            cv.put("editDate", now);

            // If several memos share the lesson id, only the one queryInt returned first is
            // updated.
            db.update("memo", cv, "id=?", new String[]{id + ""});
            closeDatabase();
        }

        // Returns the existing memo id on update or the new one on insert; for example, saving
        // twice for lesson 3 returns the same id both times.
        return id;
    }

    /* 업데이트(UPDATE)와 관련한 메소드들 */

    /**
     * 강의 정보, 강의실 정보, 그리고 색을 변경하는 메소드
     *
     * @return 변경된 행 수
     */
    public int updateLesson(String name, String room1, String room2, String room3, String color, String fontColor, int lessonid) {
        // colorAlpha is set back to 1.0 on every edit, and the absence and lateness counts are
        // left untouched.
        ContentValues cv = new ContentValues();

        cv.put("name", name);
        cv.put("room1", room1);
        cv.put("room2", room2);
        cv.put("room3", room3);
        cv.put("color", color);
        cv.put("colorAlpha", 1.0f);
        cv.put("fontColor", fontColor);

        openDatabase();

        // Returns the number of rows changed, which is 0 when no lesson has this id.
        int rv = db.update("lesson", cv, "id=?", new String[]{lessonid + ""});

        closeDatabase();

        return rv;
    }

    /**
     * ScheduleEntry를 매개변수로 받아서
     * Homework를 변경하는 메소드
     *
     * @param hw - Homework
     * @return 변경된 행 수
     */
    public int updateHomework(ScheduleEntry hw) {
        ContentValues cv = new ContentValues();

        cv.put("title", hw.title);
        cv.put("content", hw.content);
        cv.put("date", hw.date.getTimeInMillis());
        cv.put("repeat", hw.repeat);
        cv.put("complete", hw.complete);
        cv.put("lessonID", hw.lessonId);
        cv.put("timetableID", hw.timetableId);
        // Only editDate is refreshed, so genDate keeps its original value.
        cv.put("editDate", Calendar.getInstance(Locale.getDefault()).getTimeInMillis());

        openDatabase();

        // The row is chosen by hw.id, so the entry must already have an id from an insert or a
        // query.
        int rv = db.update("homework", cv, "id=?", new String[]{hw.id + ""});

        closeDatabase();

        return rv;
    }

    /**
     * ScheduleEntry를 매개변수로 받아서
     * Exam을 변경하는 메소드
     *
     * @param exam - Exam
     * @return 변경된 행 수
     */
    public int updateExam(ScheduleEntry exam) {
        ContentValues cv = new ContentValues();

        cv.put("title", exam.title);
        cv.put("content", exam.content);
        cv.put("date", exam.date.getTimeInMillis());
        cv.put("repeat", exam.repeat);
        cv.put("complete", exam.complete);
        cv.put("lessonID", exam.lessonId);
        cv.put("timetableID", exam.timetableId);
        cv.put("editDate", Calendar.getInstance(Locale.getDefault()).getTimeInMillis());

        openDatabase();

        // Same as updateHomework but on the exam table, matched by exam.id.
        int rv = db.update("exam", cv, "id=?", new String[]{exam.id + ""});

        closeDatabase();

        return rv;
    }

    /**
     * Homework의 완료 여부만 변경하는 메소드
     *
     * @param hw - Homework
     * @return 변경된 행 수
     */
    public int updateHomeworkComplete(ScheduleEntry hw) {
        ContentValues cv = new ContentValues();

        // Only the complete column is written, so other edits held in the object are not saved by
        // this call.
        cv.put("complete", hw.complete);

        openDatabase();

        int rv = db.update("homework", cv, "id=?", new String[]{hw.id + ""});

        closeDatabase();

        return rv;
    }

    /**
     * 결석 횟수를 변경하는 메소드
     *
     * @param num      - 새로 설정할 횟수
     * @param lessonID- 수업id
     * @return 변경된 행 수
     */
    public int updateLessonAbsenceCount(int num, int lessonID) {
        ContentValues cv = new ContentValues();

        // The count replaces the stored value rather than adding to it; passing 0 clears it.
        cv.put("absenceCount", num);

        openDatabase();

        int rv = db.update("lesson", cv, "id=?", new String[]{lessonID + ""});

        closeDatabase();

        return rv;
    }

    /**
     * 지각 횟수를 변경하는 메소드
     *
     * @param num      - 새로 설정할 횟수
     * @param lessonID- 수업id
     * @return 변경된 행 수
     */
    public int updateLessonLatenessCount(int num, int lessonID) {
        ContentValues cv = new ContentValues();

        // The count replaces the stored value, as in updateLessonAbsenceCount.
        cv.put("latenessCount", num);

        openDatabase();

        int rv = db.update("lesson", cv, "id=?", new String[]{lessonID + ""});

        closeDatabase();

        return rv;
    }

    /**
     * 시간표를 업데이트 해주는 메소드
     *
     * @param cv - Content value로 변경할 시간표 데이터들
     * @param id - 시간표 id
     */
    public void updateTimetable(ContentValues cv, int id) {
        // The caller decides which columns the ContentValues carries; the row changed is chosen by
        // id.
        openDatabase();
        db.update("timetable", cv, "id=?", new String[]{id + ""});
        closeDatabase();
    }

    /**
     * 최종 주차를 설정하는 메소드
     *
     * @param weekIndex - 주차 인덱스
     */
    public void setLastWeekIndex(int weekIndex) {
        ContentValues cv = new ContentValues();
        cv.put("lastWeekIndex", weekIndex);

        openDatabase();
        // The null where clause updates every app_settings row, which matches the single-row use
        // elsewhere.
        db.update("app_settings", cv, null, null);
        closeDatabase();
    }

    public void setTheme(int theme) {
        ContentValues cv = new ContentValues();
        cv.put("theme", theme);

        openDatabase();
        // Like setLastWeekIndex, this writes to every settings row.
        db.update("app_settings", cv, null, null);
        closeDatabase();
    }

    public int getLastWeekIndex() {
        // No selection arguments; returns -1 when app_settings is empty.
        return queryInt("SELECT lastWeekIndex FROM app_settings", null);
    }

    /**
     * Opens, reads the first column of the first row, and closes. An empty result gives an empty
     * string, for example a name lookup for an id with no row.
     */
    public String queryString(String sql, String selectionArgs[]) {
        openDatabase();

        String rvs = "";

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            rvs = cursor.getString(0);
        }

        cursor.close();

        closeDatabase();

        return rvs;
    }

    /**
     * Opens, reads the first column of the first row as an int, and closes. An empty result gives
     * -1, so a stored -1 and a missing row look the same to callers.
     */
    public int queryInt(String sql, String selectionArgs[]) {
        openDatabase();

        int rvi = -1;

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            rvi = cursor.getInt(0);
        }

        cursor.close();

        closeDatabase();

        return rvi;
    }

    /**
     * 열려 있는 db에 쿼리를 실행하는 메소드
     * db를 열고 닫는 것은 호출하는 쪽에서 한다.
     */
    public Cursor rawQuery(String sql, String selectionArgs[]) {
        // Unlike queryString and queryInt, this does not open or close the database;
        // exportDatabase calls openDatabase first and closeDatabase after all its cursors are
        // closed.
        return db.rawQuery(sql, selectionArgs);
    }

    /**
     * 수업 id를 매개변수로 받아서
     * 해당 수업의 메모 내용을 불러오는 메소드
     *
     * @param lessonId - 수업 id
     * @return 메모 내용
     */
    public String getMemoContent(int lessonId) {
        // Returns an empty string when the lesson has no memo; with several memos only the first
        // row's content comes back.
        return queryString("SELECT content FROM memo WHERE lessonID=?", new String[]{lessonId + ""});
    }

    /**
     * 강의 id를 매개변수로 받아서
     * 해당하는 강의가 갖는 Class 데이터를 모두 삭제하는 메소드
     *
     * @param lessonID-강의id
     * @return 삭제된 행 수
     */
    public int deleteClasses(int lessonID) {
        openDatabase();
        // Returns the number of class rows removed, which is 0 for a lesson with no classes.
        int rv = db.delete("classes", "lessonID=?", new String[]{lessonID + ""});
        closeDatabase();

        return rv;
    }

    /**
     * 강의id를 매개변수로 받아서
     * 해당하는 강의가 갖는 교수 데이터를 삭제하는 메소드
     *
     * @param lessonID- 강의id
     * @return 삭제된 행 수
     */
    public int deleteProfessor(int lessonID) {
        openDatabase();
        // Removes every professor row for the lesson and returns how many were removed.
        int rv = db.delete("professor", "lessonID=?", new String[]{lessonID + ""});
        closeDatabase();

        return rv;
    }

    /**
     * 시간표 id를 매개변수로 받아서
     * 해당하는 시간표가 갖는 강의시간 데이터를 삭제하는 메소드
     *
     * @param tId -시간표id
     * @return 삭제된 행 수
     */
    public int deleteClassHours(int tId) {
        openDatabase();
        // Class hours belong to a timetable, not a lesson, so they are matched by timetableID.
        int rv = db.delete("classhour", "timetableID=?", new String[]{tId + ""});
        closeDatabase();

        return rv;
    }

    /**
     * 강의 id를 매개변수로 받아서
     * 해당하는 강의 데이터를 삭제하는 메소드
     *
     * @param id-강의id
     * @return 삭제된 행 수
     */
    public int deleteLesson(int id) {
        // All child tables are cleared before the lesson row, within one open and close. The
        // return value counts only deleted lesson rows, 1 or 0.
        openDatabase();

        // Class 테이블의 관련 데이터 삭제
        db.delete("classes", "lessonID=?", new String[]{id + ""});

        // Professor 테이블의 관련 데이터 삭제
        db.delete("professor", "lessonID=?", new String[]{id + ""});

        // 메모 테이블의 관련 데이터 삭제
        db.delete("memo", "lessonID=?", new String[]{id + ""});

        // 과제 테이블의 관련 데이터 삭제
        db.delete("homework", "lessonID=?", new String[]{id + ""});

        // 시험 테이블의 관련 데이터 삭제
        db.delete("exam", "lessonID=?", new String[]{id + ""});

        // Lesson 테이블 데이터 삭제
        int rv = db.delete("lesson", "id=?", new String[]{id + ""});

        closeDatabase();

        return rv;
    }

    /**
     * 일정 id를 매개변수로 받아서
     * 해당하는 숙제 데이터를 삭제하는 메소드
     *
     * @param id - 숙제 id
     * @return 삭제된 행 수
     */
    public int deleteHomework(int id) {
        openDatabase();
        // Matched by the entry's own id, not by its lesson.
        int rv = db.delete("homework", "id=?", new String[]{id + ""});
        closeDatabase();

        return rv;
    }

    /**
     * 일정 id를 매개변수로 받아서
     * 해당하는 시험 데이터를 삭제하는 메소드
     *
     * @param id - 시험 id
     * @return 삭제된 행 수
     */
    public int deleteExam(int id) {
        openDatabase();
        // Matched by the exam's own id, so other exams for the same lesson stay.
        int rv = db.delete("exam", "id=?", new String[]{id + ""});
        closeDatabase();

        return rv;
    }

    /**
     * 내보낸 시간표 파일을 가져오는 메소드
     *
     * @param filePath - 가져올 파일 경로
     * @return 10: 성공, 12: 오류, 13: 가져올 데이터 없음, 15: 지원하지 않는 데이터 버전
     */
    public int importTimetable(String filePath) {
        // The source file is opened read-only and stays separate from this class's db field; it is
        // closed on every return path inside the try below.
        SQLiteDatabase db2 = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.OPEN_READONLY);

        int rv;
        Cursor cursor = null;

        // Any exception inside this block gives return code 12, after the catch releases the open
        // cursor, the file and any transaction.
        try {
            // 먼저 데이터 정보를 불러오기 위해 테이블에 쿼리를 날린다.
            cursor = db2.rawQuery("SELECT minExportDataVersion FROM data_info", null);

            // 데이터 정보가 없으면 올바른 파일이 아니다.
            if (cursor.getCount() <= 0) {
                cursor.close();
                db2.close();
                // A file with no data_info row is treated as having no data to import, giving 13.
                return 13;
            }

            cursor.moveToFirst();

            // 요구되는 데이터 버전이 너무 큰 경우
            if (cursor.getFloat(0) > 3.0f) {
                cursor.close();
                db2.close();
                return 15;
            }

            // 데이터 가져오기 위해 시간표 데이터 쿼리를 날린다.
            String sql = "SELECT id, name, firstDay, lastDay, firstPeriod, lastPeriod, useHalfPeriods, numWeeks, useAbsenceCounting";
            sql += " FROM timetable";

            cursor.close();
            // Only the first timetable row is imported, because the code moves to the first row
            // and never advances past it.
            cursor = db2.rawQuery(sql, null);


            if (cursor.getCount() > 0) {
                // 쿼리된 데이터를 가져온다.
                cursor.moveToFirst();

                // The transaction starts here, so every insert and delete up to
                // setTransactionSuccessful is committed together, or rolled back in the catch.
                openDatabase();
                db.beginTransaction();

                // The file's own timetable id is kept to look up that timetable's child rows in
                // the file.
                int lastTID = cursor.getInt(0);

                ContentValues cv = new ContentValues();

                cv.put("name", cursor.getString(1));
                cv.put("firstDay", cursor.getInt(2));
                cv.put("lastDay", cursor.getInt(3));
                cv.put("firstPeriod", cursor.getInt(4));
                cv.put("lastPeriod", cursor.getInt(5));
                cv.put("useHalfPeriods", cursor.getInt(6));
                cv.put("numWeeks", cursor.getInt(7));
                // Display settings are not read from the file and are reset to the same defaults
                // insertDefaultTimetable uses.
                cv.put("daysOnLeft", false);
                cv.put("showClassHours", true);
                cv.put("textSize", 10);
                cv.put("titleProfessor", 1);
                cv.put("titleRoom", 1);
                cv.put("useAbsenceCounting", cursor.getInt(8));
                cv.put("useMultipleClasshourSet", false);
                cv.put("genDate", Calendar.getInstance(Locale.getDefault()).getTimeInMillis());

                // The new local id replaces the file's id in every row inserted below.
                long timetableId = db.insert("timetable", null, cv);

                ContentValues cv2 = new ContentValues();

                cv2.put("startingTimetable", timetableId);
                cv2.put("lastWeekIndex", 0);

                // The imported timetable becomes the starting one in every settings row, and the
                // remembered week index goes back to 0.
                db.update("app_settings", cv2, null, null);

                // classhour 테이블의 세트 1(평소 시간표 시간, week==0)의 내용을 쿼리한다.
                sql = "SELECT name, day, period, beginHour, beginMin, endHour, endMin";
                sql += " FROM classhour";
                // Only class hours with week 0 are copied; class hours for other weeks stay in the
                // file.
                sql += " WHERE timetableID=? AND week=0";

                cursor.close();
                cursor = db2.rawQuery(sql, new String[]{lastTID + ""});

                if (cursor.getCount() > 0)    // 존재하는 경우
                {
                    while (cursor.moveToNext()) {
                        cv = new ContentValues();

                        cv.put("name", cursor.getString(0));
                        cv.put("day", cursor.getInt(1));
                        cv.put("period", cursor.getFloat(2));
                        cv.put("beginHour", cursor.getInt(3));
                        cv.put("beginMin", cursor.getInt(4));
                        cv.put("endHour", cursor.getInt(5));
                        cv.put("endMin", cursor.getInt(6));
                        // Class hours are re-pointed at the new local timetable id.
                        cv.put("timetableID", timetableId);

                        db.insert("classhour", null, cv);
                    }
                }

                cursor.close();

                sql = "SELECT name, room1, room2, room3, color, fontColor, absenceCount, latenessCount, id";
                sql += " FROM lesson";
                sql += " WHERE timetableID=?";

                cursor = db2.rawQuery(sql, new String[]{lastTID + ""});

                if (cursor.getCount() > 0)    // 존재한다면
                {
                    // 강의 데이터를 가져온다.
                    while (cursor.moveToNext()) {
                        cv = new ContentValues();

                        cv.put("name", cursor.getString(0));
                        cv.put("room1", cursor.getString(1));
                        cv.put("room2", cursor.getString(2));
                        cv.put("room3", cursor.getString(3));
                        cv.put("color", cursor.getString(4));
                        cv.put("colorAlpha", 1.0f);
                        cv.put("fontColor", cursor.getString(5));
                        cv.put("absenceCount", cursor.getInt(6));
                        cv.put("latenessCount", cursor.getInt(7));
                        cv.put("timetableID", timetableId);

                        // lid is the lesson's id in the file, used to find its children there;
                        // lessonId below is the new local id written into the copies.
                        long lid = cursor.getLong(8);    // lid 임시 저장

                        long lessonId = db.insert("lesson", null, cv);

                        // lid 값만 가지고 교수 테이블 쿼리한다.
                        sql = "SELECT name, room, phone, cellPhone";
                        sql += " FROM professor";
                        sql += " WHERE lessonID=?";

                        Cursor cursor2 = db2.rawQuery(sql, new String[]{lid + ""});

                        // Only the first professor row of a lesson is copied.
                        if (cursor2.getCount() > 0) {
                            // 쿼리된 데이터를 가져온다.
                            cursor2.moveToFirst();

                            cv = new ContentValues();

                            cv.put("name", cursor2.getString(0));
                            cv.put("room", cursor2.getString(1));
                            cv.put("phone", cursor2.getString(2));
                            cv.put("cellPhone", cursor2.getString(3));
                            cv.put("lessonID", lessonId);

                            db.insert("professor", null, cv);
                        }

                        cursor2.close();

                        // 수업 데이터를 가져온다.
                        sql = "SELECT week, day, period, room";
                        sql += " FROM classes";
                        sql += " WHERE lessonID=?";

                        cursor2 = db2.rawQuery(sql, new String[]{lid + ""});

                        // Every class slot of the lesson is copied, with its week, day, float
                        // period and room.
                        if (cursor2.getCount() > 0) {
                            while (cursor2.moveToNext()) {
                                cv = new ContentValues();

                                cv.put("week", cursor2.getInt(0));
                                cv.put("day", cursor2.getInt(1));
                                cv.put("period", cursor2.getFloat(2));
                                cv.put("room", cursor2.getString(3));
                                cv.put("lessonID", lessonId);

                                db.insert("classes", null, cv);
                            }
                        }

                        cursor2.close();

                        // 메모 데이터를 가져온다.
                        sql = "SELECT title, content";
                        sql += " FROM memo";
                        sql += " WHERE lessonID=?";

                        cursor2 = db2.rawQuery(sql, new String[]{lid + ""});

                        // Only the first memo of a lesson is copied, and it gets no genDate or
                        // editDate here.
                        if (cursor2.getCount() > 0) {
                            cursor2.moveToFirst();

                            cv = new ContentValues();

                            cv.put("title", cursor2.getString(0));
                            cv.put("content", cursor2.getString(1));
                            cv.put("lessonID", lessonId);
                            cv.put("timetableID", timetableId);

                            db.insert("memo", null, cv);
                        }

                        cursor2.close();

                        // 숙제 데이터를 가져온다.
                        sql = "SELECT title, content, date, repeat, complete";
                        sql += " FROM homework";
                        sql += " WHERE lessonID=?";

                        cursor2 = db2.rawQuery(sql, new String[]{lid + ""});

                        if (cursor2.getCount() > 0) {
                            while (cursor2.moveToNext()) {
                                cv = new ContentValues();

                                cv.put("title", cursor2.getString(0));
                                cv.put("content", cursor2.getString(1));
                                // The file stores seconds and the app stores milliseconds, so
                                // 86400 in the file becomes 86400000 here.
                                cv.put("date", cursor2.getLong(2) * 1000);
                                cv.put("repeat", cursor2.getInt(3));
                                cv.put("complete", cursor2.getInt(4));
                                cv.put("lessonID", lessonId);
                                cv.put("timetableID", timetableId);

                                db.insert("homework", null, cv);
                            }
                        }

                        cursor2.close();

                        // 시험 데이터를 가져온다.
                        sql = "SELECT title, content, date, repeat, complete";
                        sql += " FROM exam";
                        sql += " WHERE lessonID=?";

                        cursor2 = db2.rawQuery(sql, new String[]{lid + ""});

                        if (cursor2.getCount() > 0) {
                            while (cursor2.moveToNext()) {
                                cv = new ContentValues();

                                cv.put("title", cursor2.getString(0));
                                cv.put("content", cursor2.getString(1));
                                // Exam dates get the same seconds-to-milliseconds scaling as
                                // homework dates.
                                cv.put("date", cursor2.getLong(2) * 1000);
                                cv.put("repeat", cursor2.getInt(3));
                                cv.put("complete", cursor2.getInt(4));
                                cv.put("lessonID", lessonId);
                                cv.put("timetableID", timetableId);

                                db.insert("exam", null, cv);
                            }
                        }

                        cursor2.close();
                    }

                    // 강의에 속하지 않은 숙제를 가져온다.
                    sql = "SELECT title, content, date, repeat, complete";
                    sql += " FROM homework";
                    sql += " WHERE lessonID=-1 AND timetableID=?";

                    Cursor cursor2 = db2.rawQuery(sql, new String[]{lastTID + ""});

                    if (cursor2.getCount() > 0) {
                        while (cursor2.moveToNext()) {
                            cv = new ContentValues();

                            cv.put("title", cursor2.getString(0));
                            cv.put("content", cursor2.getString(1));
                            cv.put("date", cursor2.getLong(2) * 1000);
                            cv.put("repeat", cursor2.getInt(3));
                            cv.put("complete", cursor2.getInt(4));
                            // The -1 marker is kept, so these entries still belong to no lesson
                            // after import.
                            cv.put("lessonID", -1);
                            cv.put("timetableID", timetableId);

                            db.insert("homework", null, cv);
                        }
                    }

                    cursor2.close();

                    // 강의에 속하지 않은 시험을 가져온다.
                    sql = "SELECT title, content, date, repeat, complete";
                    sql += " FROM exam";
                    sql += " WHERE lessonID=-1 AND timetableID=?";

                    cursor2 = db2.rawQuery(sql, new String[]{lastTID + ""});

                    if (cursor2.getCount() > 0) {
                        while (cursor2.moveToNext()) {
                            cv = new ContentValues();

                            cv.put("title", cursor2.getString(0));
                            cv.put("content", cursor2.getString(1));
                            cv.put("date", cursor2.getLong(2) * 1000);
                            cv.put("repeat", cursor2.getInt(3));
                            cv.put("complete", cursor2.getInt(4));
                            cv.put("lessonID", -1);
                            cv.put("timetableID", timetableId);

                            db.insert("exam", null, cv);
                        }
                    }

                    cursor2.close();
                }

                // The file is closed before pruning, because every remaining step works only on
                // the local database.
                cursor.close();
                db2.close();

                // 시간표가 5개를 넘으면 앞에서부터 (개수 - 5)개를 가져온 시간표만 빼고 삭제한다.
                cursor = db.rawQuery("SELECT id FROM timetable", null);

                int cursorCount = cursor.getCount();
                int currentTableId;

                for (int i = 0; i < cursorCount - 5; i++) {
                    cursor.moveToNext();    // 하나씩 넘겨가면서 삭제한다.
                    currentTableId = cursor.getInt(0);

                    // 가져온 시간표가 아닌 경우에만 삭제
                    if (currentTableId != timetableId) {
                        // 해당 시간표의 강의를 조회한다.
                        sql = "SELECT id FROM lesson WHERE timetableID=?";
                        Cursor cursor2 = db.rawQuery(sql, new String[]{currentTableId + ""});

                        // Each lesson's child rows go before the lesson row itself, in the same
                        // order deleteLesson uses.
                        while (cursor2.moveToNext()) {
                            // 강의실 데이터들과도 연결된 상태이므로
                            // 이것들을 먼저 삭제한다.
                            int currentLessonId = cursor2.getInt(0);

                            db.delete("classes", "lessonID=?", new String[]{currentLessonId + ""});
                            db.delete("professor", "lessonID=?", new String[]{currentLessonId + ""});
                            db.delete("memo", "lessonID=?", new String[]{currentLessonId + ""});
                            db.delete("homework", "lessonID=?", new String[]{currentLessonId + ""});
                            db.delete("exam", "lessonID=?", new String[]{currentLessonId + ""});

                            // lesson 데이터를 삭제한다.
                            db.delete("lesson", "id=?", new String[]{currentLessonId + ""});
                        }

                        cursor2.close();

                        openDatabase();

                        // 시간표에 속한 숙제와 시험, 수업 시간을 삭제한다.
                        db.delete("homework", "timetableID=?", new String[]{currentTableId + ""});
                        db.delete("exam", "timetableID=?", new String[]{currentTableId + ""});
                        db.delete("classhour", "timetableID=?", new String[]{currentTableId + ""});

                        db.delete("timetable", "id=?", new String[]{currentTableId + ""});
                    }
                }

                cursor.close();

                // Marking success before endTransaction commits the import and the pruning
                // together.
                db.setTransactionSuccessful();
                db.endTransaction();
                closeDatabase();

                // 10 is returned only after the commit.
                rv = 10;
            } else {
                cursor.close();
                db2.close();

                // A data_info row with no timetable rows also counts as nothing to import, giving
                // 13.
                rv = 13;
            }
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
            if (db2 != null)
                db2.close();
            // Rows of a half-read file are rolled back, so a failed import changes nothing.
            if (db != null && db.isOpen() && db.inTransaction())
                db.endTransaction();
            closeDatabase();

            // 12 covers any exception inside the try, after the transaction is ended without being
            // marked successful.
            rv = 12;
        }

        return rv;
    }

    /**
     * 현재 시간표를 외부 db 파일로 내보내는 메소드
     *
     * @return 만들어진 파일 경로, 실패하면 null
     */
    public String exportDatabase() {
        // 현재 시간표 id를 가져온다.
        int tId = getStartingTimetableId();

        // 현재 시간은 초 단위로 전환
        long now = Calendar.getInstance(Locale.getDefault()).getTimeInMillis() / 1000;

        // tId comes from getStartingTimetableId, which creates a default timetable when
        // app_settings is empty, so there is always an id to copy. now is in seconds, as the
        // export file expects.
        String version;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A null version name is written into data_info as is.
            version = null;
        }

        // A new export helper is built on every call, and resetTables clears the target tables
        // before writing. If opening or resetting throws, the method returns null before anything
        // is written.
        ExportDbHelper expHelper = new ExportDbHelper(this, context);

        SQLiteDatabase db2;

        try {
            db2 = expHelper.getWritableDatabase();

            expHelper.resetTables(db2);
        } catch (Exception e) {
            return null;
        }

        ContentValues cv = new ContentValues();

        // minExportDataVersion 1 is what importTimetable compares against its 3.0 limit, so files
        // written here pass that check.
        cv.put("exportDataVersion", 3);
        cv.put("coreDataVersion", 2);
        cv.put("appVersion", version);
        cv.put("minExportDataVersion", 1f);
        cv.put("minCoreDataVersion", 3.3f);
        cv.put("platform", "android");
        cv.put("osVersion", Build.VERSION.RELEASE);
        // genDate here is the current time divided by 1000, in seconds like now.
        cv.put("genDate", Calendar.getInstance(Locale.getDefault()).getTimeInMillis() / 1000);

        db2.insert("data_info", null, cv);

        cv = new ContentValues();

        // Each getter opens and closes the local database on its own, before the longer open
        // section below begins.
        cv.put("name", getTimetableName(tId));
        cv.put("firstDay", getFirstDay(tId));
        cv.put("lastDay", getLastDay(tId));
        cv.put("firstPeriod", getFirstPeriod(tId));
        cv.put("lastPeriod", getLastPeriod(tId));
        cv.put("useHalfPeriods", getUseHalfPeriods(tId));
        // daysToNumbers, useSameClasshours, showClassHours, textSize and the title flags are
        // written as fixed values, not read from the local timetable.
        cv.put("daysToNumbers", false);
        cv.put("numWeeks", getNumWeeks(tId));
        cv.put("daysOnLeft", getDaysOnLeft(tId));
        cv.put("showClassHours", true);
        cv.put("useSameClasshours", true);
        cv.put("textSize", 10);
        cv.put("titleProfessor", 1);
        cv.put("titleRoom", 1);
        cv.put("useAbsenceCounting", getUseAbsenceCounting(tId));
        cv.put("genDate", now);

        // newTId is the timetable's id inside the export file, written into every child row below.
        long newTId = db2.insert("timetable", null, cv);


        // 현재 시간표의 ClassHour 데이터를 가져온다.
        openDatabase();
        // The database opened just above stays open until closeDatabase near the end, because
        // rawQuery does not open it.
        String sql = "SELECT name, day, period, beginHour, beginMin, endHour, endMin";
        sql += " FROM classhour";
        sql += " WHERE timetableID=?";

        Cursor cursor = rawQuery(sql, new String[]{tId + ""});

        if (cursor.getCount() > 0)    // 존재한다면
        {
            // 시간 데이터들을 외부 db에 삽입시켜준다.
            while (cursor.moveToNext()) {
                cv = new ContentValues();

                cv.put("name", cursor.getString(0));
                cv.put("shortName", "");
                // Every class hour is written with week 0, which is the only week importTimetable
                // reads back.
                cv.put("week", 0);
                cv.put("day", cursor.getInt(1));
                cv.put("period", cursor.getFloat(2));
                cv.put("beginHour", cursor.getInt(3));
                cv.put("beginMin", cursor.getInt(4));
                cv.put("endHour", cursor.getInt(5));
                cv.put("endMin", cursor.getInt(6));
                cv.put("timetableID", newTId);

                db2.insert("classhour", null, cv);
            }
        }

        cursor.close();

        // 현재 시간표의 강의 데이터를 가져온다.
        sql = "SELECT name, room1, room2, room3, color, fontColor, absenceCount, latenessCount, genDate, id";
        sql += " FROM lesson";
        sql += " WHERE timetableID=?";

        cursor = rawQuery(sql, new String[]{tId + ""});

        if (cursor.getCount() > 0)    // 존재한다면
        {
            // 강의 데이터들을 외부 db에 삽입시켜준다.
            while (cursor.moveToNext()) {
                cv = new ContentValues();

                cv.put("name", cursor.getString(0));
                cv.put("room1", cursor.getString(1));
                cv.put("room2", cursor.getString(2));
                cv.put("room3", cursor.getString(3));
                cv.put("color", cursor.getString(4));
                cv.put("colorAlpha", 1.0f);
                cv.put("fontColor", cursor.getString(5));
                cv.put("absenceCount", cursor.getInt(6));
                cv.put("latenessCount", cursor.getInt(7));
                cv.put("rgbRed", 0);
                cv.put("rgbGreen", 0);
                cv.put("rgbBlue", 0);
                cv.put("timetableID", newTId);
                // Lesson genDate goes from milliseconds to seconds by integer division; 1500 ms
                // becomes 1.
                cv.put("genDate", cursor.getLong(8) / 1000);

                // lid is the local lesson id, used to find children here; lessonID below is the id
                // in the export file.
                long lid = cursor.getLong(9);    // lid 임시 저장

                long lessonID = db2.insert("lesson", null, cv);

                // lid 값만 가지고 교수 테이블 쿼리한다.
                sql = "SELECT name, room, phone, cellPhone";
                sql += " FROM professor";
                sql += " WHERE lessonID=?";

                Cursor cursor2 = rawQuery(sql, new String[]{lid + ""});

                // Only the first professor row per lesson is exported, as on import.
                if (cursor2.getCount() > 0) {
                    // 쿼리된 데이터를 가져온다.
                    cursor2.moveToFirst();

                    cv = new ContentValues();

                    cv.put("name", cursor2.getString(0));
                    cv.put("room", cursor2.getString(1));
                    cv.put("phone", cursor2.getString(2));
                    cv.put("cellPhone", cursor2.getString(3));
                    cv.put("lessonID", lessonID);

                    db2.insert("professor", null, cv);
                }

                cursor2.close();

                // 수업 데이터를 가져온다.
                sql = "SELECT week, day, period, room";
                sql += " FROM classes";
                sql += " WHERE lessonID=?";

                cursor2 = rawQuery(sql, new String[]{lid + ""});

                if (cursor2.getCount() > 0) {
                    while (cursor2.moveToNext()) {
                        cv = new ContentValues();

                        cv.put("week", cursor2.getInt(0));
                        cv.put("day", cursor2.getInt(1));
                        cv.put("period", cursor2.getFloat(2));
                        cv.put("room", cursor2.getString(3));
                        cv.put("lessonID", lessonID);

                        db2.insert("classes", null, cv);
                    }
                }

                cursor2.close();

                // 메모 데이터를 가져온다.
                sql = "SELECT title, content, genDate, editDate";
                sql += " FROM memo";
                sql += " WHERE lessonID=?";

                cursor2 = rawQuery(sql, new String[]{lid + ""});

                // Only the first memo per lesson is exported, with both of its dates turned into
                // seconds.
                if (cursor2.getCount() > 0) {
                    cursor2.moveToFirst();

                    cv = new ContentValues();

                    cv.put("title", cursor2.getString(0));
                    cv.put("content", cursor2.getString(1));
                    cv.put("genDate", cursor2.getLong(2) / 1000);
                    cv.put("editDate", cursor2.getLong(3) / 1000);
                    cv.put("lessonID", lessonID);
                    cv.put("timetableID", newTId);

                    db2.insert("memo", null, cv);
                }

                cursor2.close();

                // 숙제 데이터를 가져온다.
                sql = "SELECT title, content, date, repeat, complete, genDate, editDate";
                sql += " FROM homework";
                sql += " WHERE lessonID=?";

                cursor2 = rawQuery(sql, new String[]{lid + ""});

                if (cursor2.getCount() > 0) {
                    while (cursor2.moveToNext()) {
                        cv = new ContentValues();

                        cv.put("title", cursor2.getString(0));
                        cv.put("content", cursor2.getString(1));
                        // date, genDate and editDate are divided by 1000, so fractions of a second
                        // are dropped.
                        cv.put("date", cursor2.getLong(2) / 1000);
                        cv.put("repeat", cursor2.getInt(3));
                        cv.put("complete", cursor2.getInt(4));
                        cv.put("genDate", cursor2.getLong(5) / 1000);
                        cv.put("editDate", cursor2.getLong(6) / 1000);
                        cv.put("lessonID", lessonID);
                        cv.put("timetableID", newTId);

                        db2.insert("homework", null, cv);
                    }
                }

                cursor2.close();

                // 시험 데이터를 가져온다.
                sql = "SELECT title, content, date, repeat, complete, genDate, editDate";
                sql += " FROM exam";
                sql += " WHERE lessonID=?";

                cursor2 = rawQuery(sql, new String[]{lid + ""});

                if (cursor2.getCount() > 0) {
                    while (cursor2.moveToNext()) {
                        cv = new ContentValues();

                        cv.put("title", cursor2.getString(0));
                        cv.put("content", cursor2.getString(1));
                        // Exam times get the same millisecond-to-second conversion as homework.
                        cv.put("date", cursor2.getLong(2) / 1000);
                        cv.put("repeat", cursor2.getInt(3));
                        cv.put("complete", cursor2.getInt(4));
                        cv.put("genDate", cursor2.getLong(5) / 1000);
                        cv.put("editDate", cursor2.getLong(6) / 1000);
                        cv.put("lessonID", lessonID);
                        cv.put("timetableID", newTId);

                        db2.insert("exam", null, cv);
                    }
                }

                cursor2.close();
            }

            // 강의에 속하지 않은 숙제를 가져온다.
            sql = "SELECT title, content, date, repeat, complete, genDate, editDate";
            // This query is inside the lesson-count check, so entries with lessonID -1 are
            // exported only when the timetable has at least one lesson.
            sql += " FROM homework";
            sql += " WHERE lessonID=-1 AND timetableID=?";

            Cursor cursor2 = rawQuery(sql, new String[]{tId + ""});

            if (cursor2.getCount() > 0) {
                while (cursor2.moveToNext()) {
                    cv = new ContentValues();

                    cv.put("title", cursor2.getString(0));
                    cv.put("content", cursor2.getString(1));
                    cv.put("date", cursor2.getLong(2) / 1000);
                    cv.put("repeat", cursor2.getInt(3));
                    cv.put("complete", cursor2.getInt(4));
                    cv.put("genDate", cursor2.getLong(5) / 1000);
                    cv.put("editDate", cursor2.getLong(6) / 1000);
                    // The -1 marker is written unchanged, and import selects these rows by it.
                    cv.put("lessonID", -1);
                    cv.put("timetableID", newTId);

                    db2.insert("homework", null, cv);
                }
            }

            cursor2.close();

            // 강의에 속하지 않은 시험을 가져온다.
            sql = "SELECT title, content, date, repeat, complete, genDate, editDate";
            sql += " FROM exam";
            sql += " WHERE lessonID=-1 AND timetableID=?";

            cursor2 = rawQuery(sql, new String[]{tId + ""});

            if (cursor2.getCount() > 0) {
                while (cursor2.moveToNext()) {
                    cv = new ContentValues();

                    cv.put("title", cursor2.getString(0));
                    cv.put("content", cursor2.getString(1));
                    cv.put("date", cursor2.getLong(2) / 1000);
                    cv.put("repeat", cursor2.getInt(3));
                    cv.put("complete", cursor2.getInt(4));
                    cv.put("genDate", cursor2.getLong(5) / 1000);
                    cv.put("editDate", cursor2.getLong(6) / 1000);
                    cv.put("lessonID", -1);
                    cv.put("timetableID", newTId);

                    db2.insert("exam", null, cv);
                }
            }

            cursor2.close();
        }

        // Closed after the lesson branch, so it is released whether or not any lessons were found.
        cursor.close();

        // The export file's path is read into sql before the helper is closed, and that path is
        // what the method returns.
        sql = db2.getPath();

        // The local database held open since the class-hour query is closed here.
        closeDatabase();

        // Closing the export helper releases the file, while the path already read stays valid as
        // a string.
        expHelper.close();

        return sql;
    }
}
