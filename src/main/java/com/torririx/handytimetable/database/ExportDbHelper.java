/*
 * Builds and manages a standalone SQLite file on external storage that holds an export schema for
 * timetable data: nine tables parallel to the app's own database, plus a data_info table for
 * version and platform details. SQLiteOpenHelper opens the file lazily. It calls onCreate when the
 * file is new and onUpgrade when the file's stored version differs from 3, and both paths end in
 * the same nine CREATE TABLE statements. resetTables lets a caller wipe an already-open file back
 * to an empty schema before writing a fresh export.
 */
package com.torririx.handytimetable.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

class ExportDbHelper extends SQLiteOpenHelper {
    /**
     * An absolute path makes SQLiteOpenHelper open the file on external storage instead of the
     * app's database directory. SQLite does not create parent directories, so the constructor creates
     * the HT_TEMP folder. The path is fixed once, when the class loads.
     */
    private static final String DATABASE_NAME = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + "HT_TEMP" + File.separator + "export_data.htable";
    /**
     * This number is stored in the file's header, so changing it sends an existing export file
     * through onUpgrade the next time it is opened.
     */
    private static final int DATABASE_VERSION = 3;

    final TimetableDatabase dbManager;

    /**
     * super() must be the first statement, so the folder is created afterwards. This still works
     * because SQLiteOpenHelper does not touch the file until the first getWritableDatabase or
     * getReadableDatabase call.
     */
    public ExportDbHelper(TimetableDatabase dbManager, Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        new File(DATABASE_NAME).getParentFile().mkdirs();
        this.dbManager = dbManager;
    }

    /**
     * Works on a handle that is already open, so the file need not be reopened. IF EXISTS keeps
     * each drop harmless when a table is missing, and the final onCreate leaves all nine tables
     * empty with the current schema.
     */
    public void resetTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS data_info");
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

    /**
     * The export schema differs from TimetableDbHelper's in several ways. Its timetable table adds
     * daysToNumbers and useSameClasshours and lacks useMultipleClasshourSet. Its classhour table
     * keeps week and shortName instead of weekIndex, and its lesson table adds rgbRed, rgbGreen
     * and rgbBlue. It also has no app_settings table, so rows cannot be copied column for column
     * between the two databases.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //데이터 정보 테이블 생성
        db.execSQL("CREATE TABLE data_info (exportDataVersion REAL, coreDataVersion REAL, appVersion TEXT, minExportDataVersion REAL,"
                + " minCoreDataVersion REAL, platform TEXT, osVersion TEXT, genDate INTEGER);");
        
        //시간표 테이블 생성
        db.execSQL("CREATE TABLE timetable (id INTEGER PRIMARY KEY, name TEXT,"
                + " firstDay INTEGER, lastDay INTEGER, firstPeriod INTEGER, lastPeriod INTEGER,"
                + " useHalfPeriods BOOL, daysToNumbers BOOL, numWeeks INTEGER, daysOnLeft BOOL,"
                + " showClassHours BOOL, useSameClasshours BOOL,"
                + " textSize INTEGER,"
                + " titleProfessor INTEGER, titleRoom INTEGER,"
                + " useAbsenceCounting BOOL, genDate INTEGER);");

        //수업 시간 테이블 생성
        db.execSQL("CREATE TABLE classhour (id INTEGER PRIMARY KEY, name TEXT, shortName TEXT,"
                + " week INTEGER,  day INTEGER, period REAL, beginHour INTEGER, beginMin INTEGER,"
                + " endHour INTEGER, endMin INTEGER, timetableID INTEGER);");

        // 수업 테이블 생성
        db.execSQL("CREATE TABLE lesson (id INTEGER PRIMARY KEY, name TEXT, room1 TEXT, room2 TEXT, room3 TEXT,"
                + " color TEXT,  colorAlpha REAL, fontColor TEXT,"
                + " absenceCount INTEGER, latenessCount INTEGER,"
                + " rgbRed INTEGER, rgbGreen INTEGER, rgbBlue INTEGER,"
                + " timetableID INTEGER, genDate INTEGER);");

        // 교수 테이블 생성
        db.execSQL("CREATE TABLE professor (id INTEGER PRIMARY KEY, name TEXT, room TEXT, phone TEXT, cellPhone TEXT,"
                + " lessonID INTEGER);");

        // 수업 정보 테이블 생성
        db.execSQL("CREATE TABLE classes (id INTEGER PRIMARY KEY, week INTEGER, day INTEGER,"
                + " period REAL, room TEXT, lessonID INTEGER);");

        // 메모 테이블 생성
        db.execSQL("CREATE TABLE memo (id INTEGER PRIMARY KEY, title TEXT, content TEXT, genDate INTEGER, editDate INTEGER, "
                + "lessonID INTEGER, timetableID INTEGER);");

        // 과제 테이블 생성
        db.execSQL("CREATE TABLE homework (id INTEGER PRIMARY KEY, title TEXT, content TEXT, date INTEGER, repeat INTEGER, "
                + "complete BOOL, "
                + "genDate INTEGER, editDate INTEGER, "
                + "lessonID INTEGER, timetableID INTEGER);");

        // 시험 테이블 생성
        db.execSQL("CREATE TABLE exam (id INTEGER PRIMARY KEY, title TEXT, content TEXT, date INTEGER, repeat INTEGER, "
                + "complete BOOL, "
                + "genDate INTEGER, editDate INTEGER, "
                + "lessonID INTEGER, timetableID INTEGER);");
    }

    /**
     * No migration is done: a file stored at any other version has all nine tables dropped and
     * recreated, losing its rows. These are the same steps resetTables takes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS data_info");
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
