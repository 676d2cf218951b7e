/*
 * Creates and versions the app's main SQLite database. The file is given a relative name, so it
 * lives in the app's private database directory. On first open, SQLiteOpenHelper calls onCreate to
 * build ten tables: data_info, app_settings, timetable, and seven tables tied to a timetable or
 * lesson through timetableID or lessonID columns. When the stored version differs from 2,
 * onUpgrade drops every table and rebuilds it, so user data does not survive a version change.
 */
package com.torririx.handytimetable.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class TimetableDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "handytimetable.db";
    /**
     * Raising this number makes the next open run onUpgrade, which deletes all stored timetables
     * rather than migrating them.
     */
    private static final int DATABASE_VERSION = 2;

    final TimetableDatabase dbManager;

    /**
     * Only stores its arguments. The database file is opened, and created if needed, on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    public TimetableDbHelper(TimetableDatabase dbManager, Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.dbManager = dbManager;
    }

    /**
     * Unlike the export schema, classhour here is keyed by weekIndex within a timetable, and
     * timetable carries useMultipleClasshourSet. app_settings, which exists only in this database,
     * holds startingTimetable, lastWeekIndex and theme.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //데이터 정보 테이블 생성
        db.execSQL("CREATE TABLE data_info ("
                + "exportDataVersion REAL, coreDataVersion REAL, appVersion TEXT, minExportDataVersion REAL,"
                + " minCoreDataVersion REAL, platform TEXT, osVersion TEXT, genDate INTEGER"
                + ");");
        
        //앱 설정 테이블 생성
        db.execSQL("CREATE TABLE app_settings("
        		+ "id INTEGER PRIMARY KEY, "
        		+ "startingTimetable INTEGER, lastWeekIndex INTEGER, theme INTEGER"
        		+ ");");
        
        //시간표 테이블 생성
        db.execSQL("CREATE TABLE timetable (id INTEGER PRIMARY KEY, "
                + "name TEXT, firstDay INTEGER, lastDay INTEGER, firstPeriod INTEGER,"
                + " lastPeriod INTEGER, useHalfPeriods BOOL, numWeeks INTEGER,"
                + " daysOnLeft BOOL, showClassHours BOOL,"
                + " textSize INTEGER, titleProfessor INTEGER, titleRoom INTEGER,"
                + " useAbsenceCounting BOOL, useMultipleClasshourSet BOOL, genDate INTEGER"
                + ");");

        //수업 시간 테이블 생성
        db.execSQL("CREATE TABLE classhour (id INTEGER PRIMARY KEY, "
                + "name TEXT, day INTEGER, period REAL, beginHour INTEGER, beginMin INTEGER,"
                + " endHour INTEGER, endMin INTEGER, weekIndex INTEGER, timetableID INTEGER"
                + ");");

        // 수업 테이블 생성
        db.execSQL("CREATE TABLE lesson (id INTEGER PRIMARY KEY, "
                + "name TEXT, room1 TEXT, room2 TEXT, room3 TEXT,"
                + " color TEXT, colorAlpha REAL, fontColor TEXT,"
                + " absenceCount INTEGER, latenessCount INTEGER, timetableID INTEGER, genDate INTEGER"
                + ");");

        // 교수 테이블 생성
        db.execSQL("CREATE TABLE professor (id INTEGER PRIMARY KEY, "
                + "name TEXT, room TEXT, phone TEXT, cellPhone TEXT,"
                + " lessonID INTEGER"
                + ");");

        // 수업 정보 테이블 생성
        db.execSQL("CREATE TABLE classes (id INTEGER PRIMARY KEY, "
                + "week INTEGER, day INTEGER, period REAL, room TEXT,"
                + " lessonID INTEGER"
                + ");");

        // 메모 테이블 생성
        db.execSQL("CREATE TABLE memo (id INTEGER PRIMARY KEY, "
                + "title TEXT, content TEXT, genDate INTEGER, editDate INTEGER, "
                + "lessonID INTEGER, timetableID INTEGER"
                + ");");

        // 과제 테이블 생성
        db.execSQL("CREATE TABLE homework (id INTEGER PRIMARY KEY, "
                + "title TEXT, content TEXT, date INTEGER, repeat INTEGER, "
                + "complete BOOL, "
                + "genDate INTEGER, editDate INTEGER, "
                + "lessonID INTEGER, timetableID INTEGER"
                + ");");

        // 시험 테이블 생성
        db.execSQL("CREATE TABLE exam (id INTEGER PRIMARY KEY, "
                + "title TEXT, content TEXT, date INTEGER, repeat INTEGER, "
                + "complete BOOL, "
                + "genDate INTEGER, editDate INTEGER, "
                + "lessonID INTEGER, timetableID INTEGER"
                + ");");
    }

    /**
     * Drops the same ten tables that onCreate makes, including app_settings. A table added to
     * onCreate must also be dropped here, or the rebuild fails because CREATE TABLE is run for a
     * name that already exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS data_info");
        db.execSQL("DROP TABLE IF EXISTS app_settings");
        db.execSQL("DROP TABLE IF EXISTS timetable");
        db.execSQL("DROP TABLE IF EXISTS classhour");
        db.execSQL("DROP TABLE IF EXISTS lesson");
        db.execSQL("DROP TABLE IF EXISTS professor");
        db.execSQL("DROP TABLE IF EXISTS classes");
        db.execSQL("DROP TABLE IF EXISTS memo");
        db.execSQL("DROP TABLE IF EXISTS homework");
        db.execSQL("DROP TABLE IF EXISTS exam");
        onCreate(db);
    }
}
