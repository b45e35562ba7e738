/*
 * Serves the local_contacts table of rallavex.db through the ContentProvider API. A shared
 * UriMatcher, built on first use, sorts incoming URIs into the whole-table and single-row
 * patterns. Each operation turns that into an optional _id filter, runs it on the
 * LocalContactsDatabaseHelper created in onCreate, and notifies observers of the affected URI.
 * Queries return cursors registered on the query URI, so writes made here refresh them. Insert
 * accepts only the table URI and requires a display name, and queries without a sort order are
 * ordered by lowercased display name.
 */
package com.rallavex.cmad.mobile.android.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import app.format.NameFormatter;

import com.rallavex.cmad.mobile.android.provider.RealPresenseMobileContract.LocalContactsColumns;

import java.util.HashMap;
import java.util.logging.Logger;

public class RealPresenseMobileProvider extends ContentProvider {
    public static final Logger LOG = Logger
            .getLogger(RealPresenseMobileProvider.class.getName());
    // UriMatcher stuff
    public static UriMatcher uriMatcher;

    /*
     * Constants used by the Uri matcher to choose an action based on the
     * pattern of the incoming URI
     */
    // The incoming URI matches the local contacts table URI pattern
    private static final int LOCAL_CONTACTS_URI = 1;

    // The incoming URI matches the local contacts table row ID URI pattern
    private static final int LOCAL_CONTACTS_ID = 2;

    /** Helper that opens the local contacts database. */
    public LocalContactsDatabaseHelper dbHelper;

    /**
     * Identity mapping for all thirteen columns. With it set on the builder, a null projection in
     * query returns every mapped column.
     */
    public static final HashMap<String, String> projectionMap = new HashMap<String, String>();
    static {
        projectionMap.put(LocalContactsColumns._ID, LocalContactsColumns._ID);
        projectionMap.put(LocalContactsColumns.DISPLAY_NAME,
                LocalContactsColumns.DISPLAY_NAME);
        projectionMap.put(LocalContactsColumns.TITLE, LocalContactsColumns.TITLE);
        projectionMap.put(LocalContactsColumns.PHONE, LocalContactsColumns.PHONE);
        projectionMap.put(LocalContactsColumns.EMAIL, LocalContactsColumns.EMAIL);
        projectionMap.put(LocalContactsColumns.LOCATION,
                LocalContactsColumns.LOCATION);
        projectionMap.put(LocalContactsColumns.DEVICE_NAME,
                LocalContactsColumns.DEVICE_NAME);
        projectionMap.put(LocalContactsColumns.COMMON_UNIQUE_ID,
                LocalContactsColumns.COMMON_UNIQUE_ID);
        projectionMap
                .put(LocalContactsColumns.IPV4, LocalContactsColumns.IPV4);
        projectionMap.put(LocalContactsColumns.H_323_EXTENSION,
                LocalContactsColumns.H_323_EXTENSION);
        projectionMap.put(LocalContactsColumns.H_323_NAME,
                LocalContactsColumns.H_323_NAME);
        projectionMap.put(LocalContactsColumns.H_323_URL,
                LocalContactsColumns.H_323_URL);
        projectionMap.put(LocalContactsColumns.SIP_URL,
                LocalContactsColumns.SIP_URL);
    }

    /**
     * The matcher is built on the first call because the authority needs the app context's
     * resources. The method is synchronized so concurrent first callers see a fully built matcher.
     */
    public static synchronized UriMatcher getUriMatcher() {
        if ( uriMatcher == null ) {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            // The table URI maps to 1 and table/<digits> to 2. Because # matches only digits, the
            // id segment later concatenated into SQL is numeric.
            uriMatcher.addURI(RealPresenseMobileContract.getAuthority(),
                    RealPresenseMobileContract.LOCAL_CONTACTS,
                    LOCAL_CONTACTS_URI);
            uriMatcher.addURI(RealPresenseMobileContract.getAuthority(),
                    RealPresenseMobileContract.LOCAL_CONTACTS + "/#",
                    LOCAL_CONTACTS_ID);
        }
        return uriMatcher;
    }

    @Override
    public final int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String finalWhere;
        int count;

        switch (getUriMatcher().match(uri)) {
        case LOCAL_CONTACTS_URI:
            count = db.delete(RealPresenseMobileContract.LOCAL_CONTACTS,
                    where, whereArgs);
            break;
        case LOCAL_CONTACTS_ID:
            String callId = uri.getPathSegments().get(1);
            finalWhere = LocalContactsColumns._ID
                    + "="
                    + callId
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : "");
            count = db.delete(RealPresenseMobileContract.LOCAL_CONTACTS,
                    finalWhere, whereArgs);
            break;
        default:
            throw new IllegalArgumentException(NameFormatter.withPrefix("Unknown URI ", String.valueOf(uri)));
        }

        // Notifies observers registered against this provider that the data
        // changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public final String getType(Uri uri) {
        switch (getUriMatcher().match(uri)) {
        case LOCAL_CONTACTS_URI:
            return LocalContactsColumns.CONTENT_TYPE;
        case LOCAL_CONTACTS_ID:
            return LocalContactsColumns.CONTENT_ITEM_TYPE;
        default:
            throw new IllegalArgumentException(NameFormatter.withPrefix("Unknown URI ", String.valueOf(uri)));
        }
    }

    @Override
    public final Uri insert(Uri uri, ContentValues initialValues) {
        // Row URIs are refused here, so a client cannot choose the new row's id through the URI.
        if (getUriMatcher().match(uri) != LOCAL_CONTACTS_URI) {
            throw new IllegalArgumentException(NameFormatter.withPrefix("Unknown URI ", String.valueOf(uri)));
        }

        ContentValues values;
        if ( initialValues != null ) {
            // Copying leaves the caller's ContentValues unchanged. A null argument becomes an
            // empty set, which then fails the display name check.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        // Only the presence of the key is checked, so a display_name explicitly set to null still
        // passes.
        if ( !values.containsKey(LocalContactsColumns.DISPLAY_NAME) ) {
            throw new SQLException(NameFormatter.withPrefix("Failed to insert row because display name is needed ", String.valueOf(uri)));
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowId = db.insert(RealPresenseMobileContract.LOCAL_CONTACTS, null,
                values);
        // A failed insert returns -1 and falls through to the exception below instead of returning
        // null.
        if ( rowId > 0 ) {
            Uri newUri = ContentUris.withAppendedId(
                    LocalContactsColumns.CONTENT_URI, rowId);
            // Sent on the new row's URI, which lies beneath the table URI, so cursors registered
            // on the table URI see it too.
            getContext().getContentResolver().notifyChange(newUri, null);

            return newUri;
        }

        throw new SQLException(NameFormatter.withPrefix("Failed to insert row into ", String.valueOf(uri)));
    }

    @Override
    public final boolean onCreate() {
        LOG.info(RealPresenseMobileProvider.class.getName()
                + ".onCreate is called");
        // The helper waits to open rallavex.db until the first read or write.
        dbHelper = new LocalContactsDatabaseHelper(getContext());

        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // The table and projection map are set before matching because both URI patterns read the
        // same table.
        qb.setProjectionMap(projectionMap);
        qb.setTables(RealPresenseMobileContract.LOCAL_CONTACTS);

        switch (getUriMatcher().match(uri)) {
        case LOCAL_CONTACTS_ID:
            String id = uri.getPathSegments().get(1);
            // Added to the builder's WHERE, so it combines with the caller's selection by AND.
            qb.appendWhere(LocalContactsColumns._ID + "=" + id);
            break;
        case LOCAL_CONTACTS_URI:
            break;
        default:
            throw new IllegalArgumentException(NameFormatter.withPrefix("Unknown URI ", String.valueOf(uri)));
        }

        String orderBy;

        // Unlike the recent paired provider, an empty string also falls back here, so both "" and
        // null order by lower(display_name) ASC.
        if ( TextUtils.isEmpty(sortOrder) ) {
            orderBy = LocalContactsColumns.DEFAULT_SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null,
                null, orderBy);
        // Lets open cursors learn of writes notified on this URI or on rows beneath it.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String where,
            String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        String finalWhere;

        switch (getUriMatcher().match(uri)) {
        case LOCAL_CONTACTS_URI:
            count = db.update(RealPresenseMobileContract.LOCAL_CONTACTS,
                    values, where, whereArgs);
            break;
        case LOCAL_CONTACTS_ID:
            String contactId = uri.getPathSegments().get(1);
            finalWhere = LocalContactsColumns._ID
                    + "="
                    + contactId
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : "");
            count = db.update(RealPresenseMobileContract.LOCAL_CONTACTS,
                    values, finalWhere, whereArgs);
            break;
        default:
            throw new IllegalArgumentException(NameFormatter.withPrefix("Unknown URI ", String.valueOf(uri)));
        }

        // Observers are notified even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
