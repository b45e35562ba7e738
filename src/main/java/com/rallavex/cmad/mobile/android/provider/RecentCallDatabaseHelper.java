/*
 * Opens recentcall.db for the recent call table at schema version 2. A new file gets the full
 * table, including duration, from onCreate. A file at version 1 is brought up to date in onUpgrade
 * by adding the duration column, which keeps existing rows.
 */
package com.rallavex.cmad.mobile.android.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rallavex.cmad.mobile.android.provider.RecentCallContract.RecentCallColumns;

import java.util.logging.Logger;

/**
 * This class helps open, create, and upgrade the database file.
 */
public final class RecentCallDatabaseHelper extends SQLiteOpenHelper {

    public static final Logger LOG = Logger
            .getLogger(RecentCallDatabaseHelper.class.getName());
    final static String DB_NAME = "recentcall.db";

    /**
     * Version 2 added duration. Raising this again needs a matching branch in onUpgrade; without
     * one, onUpgrade leaves the table unchanged.
     */
    private static final int DATABASE_VERSION = 2;

    public RecentCallDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LOG.severe("Create recent call table");

        String sql = "CREATE TABLE " + RecentCallContract.RECENT_CALL + " ("
                + RecentCallColumns._ID + " INTEGER PRIMARY KEY,"
                + RecentCallColumns.DISPLAY_NAME + " TEXT,"
                + RecentCallColumns.CALL_RATE + " TEXT,"
                + RecentCallColumns.CALL_TYPE + " TEXT,"
                + RecentCallColumns.CALL_DIRECTION + " TEXT,"
                + RecentCallColumns.CALL_STATE + " TEXT,"
                + RecentCallColumns.DATE + " TEXT,"
                + RecentCallColumns.IPV4 + " TEXT,"
                + RecentCallColumns.H_323_EXTENSION + " TEXT,"
                + RecentCallColumns.H_323_NAME + " TEXT,"
                + RecentCallColumns.H_323_URL + " TEXT,"
                + RecentCallColumns.SIP_URL + " TEXT,"
                + RecentCallColumns.DURATION + " LONG" + ");";
        LOG.severe("sql=" + sql);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LOG.severe("Update recent call table from version " + oldVersion + " to version "
                + newVersion);
        String sql = "";
        // Only the 1 to 2 step exists. Opening a version 1 file calls onUpgrade(db, 1, 2), which
        // runs the ALTER TABLE, and existing rows get NULL in duration.
        if (oldVersion == 1) {
            sql = "ALTER TABLE " + RecentCallContract.RECENT_CALL + " ADD COLUMN "
                    + RecentCallColumns.DURATION + " LONG";
            LOG.severe("Execute update sql:" + sql);
            db.execSQL(sql);
        }
    }
}
