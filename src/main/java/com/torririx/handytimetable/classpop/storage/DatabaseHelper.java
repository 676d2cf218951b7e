/*
 * Creates the user_info table that UserDatabase reads and writes, at schema version 1.
 */
package com.torririx.handytimetable.classpop.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens classpop.db, which holds the user_info table.
 */
class DatabaseHelper extends SQLiteOpenHelper {
    final UserDatabase owner;

    public DatabaseHelper(UserDatabase owner, Context context) {
        super(context, "classpop.db", null, 1);

        this.owner = owner;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key or constraints; UserDatabase keeps it to one row by updating every
        // row once any row exists.
        db.execSQL("CREATE TABLE user_info (" +
                "guestNo INTEGER, " +
                "username TEXT, " +
                "userpass TEXT" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, which discards the stored guest number and
        // credentials.
        db.execSQL("DROP TABLE IF EXISTS user_info");

        onCreate(db);
    }
}
