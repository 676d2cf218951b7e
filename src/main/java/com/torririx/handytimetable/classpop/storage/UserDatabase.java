/*
 * Stores the guest number and login credentials in one user_info row through a process-wide
 * singleton. getInstance must run before any other call, because it creates the helper that the
 * other methods open. Each read or write opens the database, runs one query and closes it again.
 * The save methods insert the row when the table is empty and otherwise overwrite every row, so
 * the guest number and credentials end up sharing one row.
 */
package com.torririx.handytimetable.classpop.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UserDatabase {
    private SQLiteDatabase database;
    private DatabaseHelper helper;

    /**
     * Created eagerly; the helper inside it is set on the first getInstance call and reused
     * afterwards.
     */
    private static UserDatabase instance = new UserDatabase();

    private UserDatabase() {
    }

    public static UserDatabase getInstance(Context context) {
        instance.initHelper(context);

        return instance;
    }

    private void initHelper(Context context) {
        if( helper == null ) {
            // The application context is kept, so the long-lived helper does not hold on to an
            // Activity.
            helper = new DatabaseHelper(this, context.getApplicationContext());
        }
    }

    public void saveGuestNo(int guestNo) {
        ContentValues values = new ContentValues();
        values.put("guestNo", guestNo);

        open();

        Cursor cursor = database.rawQuery("SELECT guestNo FROM user_info", null);
        // The first save on an empty table inserts a row whose other columns are null; later saves
        // of either kind update that same row.
        if( cursor.getCount() == 0 ) {
            database.insert("user_info", null, values);
        } else {
            // A null where clause makes the update apply to all rows.
            database.update("user_info", values, null, null);
        }
        cursor.close();

        close();
    }

    public void saveCredentials(String username, String userpass) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("userpass", userpass);

        open();

        Cursor cursor = database.rawQuery("SELECT username, userpass FROM user_info", null);
        if( cursor.getCount() == 0 ) {
            database.insert("user_info", null, values);
        } else {
            database.update("user_info", values, null, null);
        }
        cursor.close();

        close();
    }

    public String getUsername() {
        String username = null;

        open();

        Cursor cursor = database.rawQuery("SELECT username FROM user_info", null);
        // An empty table means nothing is stored, so this returns null; getUserpass also returns
        // null in that case, and getGuestNo returns -1.
        if( cursor.getCount() == 0 ) {
            cursor.close();
            close();
        } else {
            cursor.moveToFirst();
            username = cursor.getString(0);
            cursor.close();

            close();
        }

        return username;
    }

    public String getUserpass() {
        String userpass = null;

        open();

        Cursor cursor = database.rawQuery("SELECT userpass FROM user_info", null);
        if( cursor.getCount() == 0 ) {
            cursor.close();
            close();
        } else {
            cursor.moveToFirst();
            userpass = cursor.getString(0);
            cursor.close();

            close();
        }

        return userpass;
    }

    public int getGuestNo() {
        int guestNo = -1;

        open();

        Cursor cursor = database.rawQuery("SELECT guestNo FROM user_info", null);
        if( cursor.getCount() == 0 ) {
            cursor.close();
            close();
        } else {
            cursor.moveToFirst();
            guestNo = cursor.getInt(0);
            cursor.close();

            close();
        }

        return guestNo;
    }


    public UserDatabase open() {
        database = helper.getWritableDatabase();

        return this;
    }

    /**
     * Closing the helper closes its database, and the next open reopens it, so each method's open
     * and close pair stands on its own.
     */
    public void close() {
        helper.close();
    }
}
