/*
 * Opens the byod.db SQLite file for the recent paired provider. On first open it creates the
 * recent_paired_byod table from the ByodContract column names. When DATABASE_VERSION is raised
 * above the stored version, it drops that table and recreates it. SQLiteOpenHelper decides which
 * callback runs: onCreate for a missing file, onUpgrade for an older stored version.
 */
package com.rallavex.cmad.mobile.android.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rallavex.cmad.mobile.android.provider.ByodContract.RecentPairedColumns;

import java.util.logging.Logger;

/**
 * This class helps open, create, and upgrade the database file.
 */
public final class ByodDatabaseHelper extends SQLiteOpenHelper {
    public static final Logger LOG = Logger
            .getLogger(LocalContactsDatabaseHelper.class.getName());
    /**
     * A database file of its own, separate from rallavex.db and recentcall.db.
     */
    final static String DB_NAME = "byod.db";

    /**
     * Raising this number makes the next open run onUpgrade, which discards every stored pairing.
     */
    private static final int DATABASE_VERSION = 1;

    public ByodDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LOG.info("Create recent paired list table");

        // _id is INTEGER PRIMARY KEY, so it aliases SQLite's rowid and the id returned by insert
        // equals it. paired_time is declared LONG, which SQLite gives numeric affinity, so integer
        // times sort numerically under the default DESC order.
        String sql = "CREATE TABLE " + ByodContract.BYOD_RECENTPAIRED + " ("
                + RecentPairedColumns._ID + " INTEGER PRIMARY KEY,"
                + RecentPairedColumns.EP_USERNAME + " TEXT,"
                + RecentPairedColumns.LOC_ID + " TEXT,"
                + RecentPairedColumns.LOC_NAME + " TEXT,"
                + RecentPairedColumns.EP_ID + " TEXT,"
                + RecentPairedColumns.EP_IP + " TEXT,"
                + RecentPairedColumns.EP_NAME + " TEXT,"
                + RecentPairedColumns.EP_TYPE + " TEXT,"
                + RecentPairedColumns.PAIRED_TIME + " LONG" + ");";
        LOG.info("sql=" + sql);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LOG.severe("Update recent paired list table from version " + oldVersion
                + " to version " + newVersion);

        db.execSQL("DROP TABLE IF EXISTS " + ByodContract.BYOD_RECENTPAIRED);
        onCreate(db);
    }
}
