/*
 * Opens the rallavex.db SQLite file behind the local contacts provider. On first open it builds
 * the local_contacts table from the LocalContactsColumns names. When DATABASE_VERSION is raised,
 * it drops that table and rebuilds it, so stored contacts do not survive an upgrade.
 */
package com.rallavex.cmad.mobile.android.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rallavex.cmad.mobile.android.provider.RealPresenseMobileContract.LocalContactsColumns;

import java.util.logging.Logger;

/**
 * This class helps open, create, and upgrade the database file.
 */
public final class LocalContactsDatabaseHelper extends SQLiteOpenHelper {
    public static final Logger LOG = Logger
            .getLogger(LocalContactsDatabaseHelper.class.getName());
    final static String DB_NAME = "rallavex.db";

    /**
     * Still 1, so onUpgrade has not yet run for any file. Raising it triggers the
     * drop-and-recreate path below.
     */
    private static final int DATABASE_VERSION = 1;

    public LocalContactsDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    
    @Override
    public void onCreate(SQLiteDatabase db) {
        LOG.info("Create local contacts table");

        // Every column except _id is TEXT, including ip and the H.323 and SIP fields, so addresses
        // and extensions compare as strings. _id is INTEGER PRIMARY KEY and doubles as the rowid
        // that insert returns. The text continues with CREATE INDEX statements on the dialing
        // columns, all in the single string given to execSQL.
        String sql = "CREATE TABLE " + RealPresenseMobileContract.LOCAL_CONTACTS + " ("
                + LocalContactsColumns._ID + " INTEGER PRIMARY KEY,"
                + LocalContactsColumns.DISPLAY_NAME + " TEXT,"
                + LocalContactsColumns.TITLE + " TEXT,"
                + LocalContactsColumns.PHONE + " TEXT,"
                + LocalContactsColumns.EMAIL + " TEXT,"
                + LocalContactsColumns.LOCATION + " TEXT,"
                + LocalContactsColumns.DEVICE_NAME + " TEXT,"
                + LocalContactsColumns.COMMON_UNIQUE_ID + " TEXT,"
                + LocalContactsColumns.IPV4 + " TEXT,"
                + LocalContactsColumns.H_323_EXTENSION + " TEXT,"
                + LocalContactsColumns.H_323_NAME + " TEXT,"
                + LocalContactsColumns.H_323_URL + " TEXT,"
                + LocalContactsColumns.SIP_URL + " TEXT" + ");"
                + "CREATE INDEX sip_url_index on "
                + RealPresenseMobileContract.LOCAL_CONTACTS + "("
                + LocalContactsColumns.SIP_URL + ");"
                + "CREATE INDEX ip_address_index on "
                + RealPresenseMobileContract.LOCAL_CONTACTS + "("
                + LocalContactsColumns.IPV4 + ");"
                + "CREATE INDEX h323_name_index on "
                + RealPresenseMobileContract.LOCAL_CONTACTS + "("
                + LocalContactsColumns.H_323_NAME + ");"
                + "CREATE INDEX h323_extension_index on "
                + RealPresenseMobileContract.LOCAL_CONTACTS + "("
                + LocalContactsColumns.H_323_EXTENSION + ");";
        LOG.info("sql=" + sql);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LOG.severe("Update local contacts table from version " + oldVersion
                + " to version " + newVersion);

        // IF EXISTS keeps this from failing when the table is absent. onCreate then rebuilds the
        // table with the current columns.
        db.execSQL("DROP TABLE IF EXISTS " + RealPresenseMobileContract.LOCAL_CONTACTS);

        onCreate(db);
    }
}
