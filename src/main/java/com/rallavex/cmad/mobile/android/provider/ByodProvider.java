/*
 * Serves the recent_paired_byod table of byod.db to content resolvers. Each call matches the
 * incoming URI against a shared UriMatcher, built on first use, that tells the whole-table pattern
 * from the single-row pattern. That match becomes a table name and an optional _id filter, which
 * run through the ByodDatabaseHelper created in onCreate; observers of the changed URI are then
 * notified. onCreate must run before any other call, because every operation dereferences
 * dbHelper.
 */
package com.rallavex.cmad.mobile.android.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import app.format.NameFormatter;

import com.rallavex.cmad.mobile.android.provider.ByodContract.RecentPairedColumns;

import java.util.HashMap;
import java.util.logging.Logger;

public class ByodProvider extends ContentProvider {
    public static final Logger LOG = Logger.getLogger(ByodProvider.class
            .getName());
    // UriMatcher stuff
    public static UriMatcher uriMatcher;

    /*
     * Constants used by the Uri matcher to choose an action based on the
     * pattern of the incoming URI
     */
    // The incoming URI matches the recent paired table URI pattern
    private static final int CALL_LIST_URI = 1;

    // The incoming URI matches the recent paired table row ID URI pattern
    private static final int CALL_LIST_ID = 2;

    /** Helper that opens the BYOD database. */
    public ByodDatabaseHelper dbHelper;

    /**
     * Maps each client-facing column name to itself. query hands it to SQLiteQueryBuilder, so a
     * null projection returns all nine mapped columns.
     */
    public static final HashMap<String, String> projectionMap = new HashMap<String, String>();
    static {
        projectionMap.put(RecentPairedColumns._ID, RecentPairedColumns._ID);
        projectionMap.put(RecentPairedColumns.EP_USERNAME,
                RecentPairedColumns.EP_USERNAME);
        projectionMap.put(RecentPairedColumns.EP_ID, RecentPairedColumns.EP_ID);
        projectionMap.put(RecentPairedColumns.EP_IP, RecentPairedColumns.EP_IP);
        projectionMap.put(RecentPairedColumns.EP_NAME,
                RecentPairedColumns.EP_NAME);
        projectionMap.put(RecentPairedColumns.EP_TYPE,
                RecentPairedColumns.EP_TYPE);
        projectionMap.put(RecentPairedColumns.LOC_ID,
                RecentPairedColumns.LOC_ID);
        projectionMap.put(RecentPairedColumns.LOC_NAME,
                RecentPairedColumns.LOC_NAME);
        projectionMap.put(RecentPairedColumns.PAIRED_TIME,
                RecentPairedColumns.PAIRED_TIME);
    }

    /**
     * The authority comes from app resources through ByodContract.getAuthority(), so the matcher
     * is built on the first call rather than at class load. The method is synchronized, so callers
     * only ever see a fully built matcher.
     */
    public static synchronized UriMatcher getUriMatcher() {
        if ( uriMatcher == null ) {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            // Both patterns use the same authority as RecentPairedColumns.CONTENT_URI, so
            // CONTENT_URI matches code 1 and CONTENT_URI/42 matches code 2. The # wildcard accepts
            // only a numeric segment.
            uriMatcher.addURI(ByodContract.getAuthority(),
                    ByodContract.BYOD_RECENTPAIRED, CALL_LIST_URI);
            uriMatcher.addURI(ByodContract.getAuthority(),
                    ByodContract.BYOD_RECENTPAIRED + "/#", CALL_LIST_ID);
        }
        return uriMatcher;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String finalWhere;
        int count;

        switch (getUriMatcher().match(uri)) {
        case CALL_LIST_URI:
            count = db.delete(ByodContract.BYOD_RECENTPAIRED, selection,
                    selectionArgs);
            break;
        case CALL_LIST_ID:
            // Segment 0 is the table name and segment 1 the numeric id. For example,
            // .../recent_paired_byod/42 with selection "ep_type=?" gives "_id=42 AND (ep_type=?)".
            // RecentCallColumns._ID is the same BaseColumns _id name that the recent paired table
            // uses.
            String callId = uri.getPathSegments().get(1);
            finalWhere = RecentCallContract.RecentCallColumns._ID + "=" + callId
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
            count = db.delete(ByodContract.BYOD_RECENTPAIRED, finalWhere,
                    selectionArgs);
            break;
        default:
            // Unmatched URIs are rejected before anything is deleted or any observer is notified.
            throw new IllegalArgumentException(NameFormatter.withPrefix("Unknown URI ", String.valueOf(uri)));
        }

        // Notifies observers registered against this provider that the data
        // changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public final String getType(Uri uri) {
        // Returns the directory type for the table URI and the item type for a row URI; any other
        // URI throws rather than returning null.
        switch (getUriMatcher().match(uri)) {
        case CALL_LIST_URI:
            return RecentPairedColumns.CONTENT_TYPE;
        case CALL_LIST_ID:
            return RecentPairedColumns.CONTENT_ITEM_TYPE;
        default:
            throw new IllegalArgumentException(NameFormatter.withPrefix("Unknown URI ", String.valueOf(uri)));
        }
    }

    /**
     * The incoming URI is not matched here. On success the returned and notified URI is built from
     * CONTENT_URI and the row id from insert; on failure null is returned.
     */
    @Override
    public final Uri insert(Uri uri, ContentValues initialValues) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowId = db.insert(ByodContract.BYOD_RECENTPAIRED, null, initialValues);
        // SQLiteDatabase.insert reports failure as -1; the caller then gets null and no observer
        // is notified.
        if ( rowId < 0 ) {
            return null;
        }
        // Because _id aliases rowid, appending rowId gives a URI that a later query, update or
        // delete resolves to this row. For example, rowId 7 gives CONTENT_URI/7.
        Uri newUri = ContentUris.withAppendedId(RecentPairedColumns.CONTENT_URI,
                rowId);
        getContext().getContentResolver().notifyChange(newUri, null);

        return newUri;
    }

    @Override
    public final boolean onCreate() {
        LOG.info(ByodProvider.class.getName() + ".onCreate is called");
        // Only the helper is created here. The database file is opened or created on the first
        // getWritableDatabase or getReadableDatabase call.
        dbHelper = new ByodDatabaseHelper(getContext());

        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (getUriMatcher().match(uri)) {
        case CALL_LIST_URI:
            qb.setProjectionMap(projectionMap);
            qb.setTables(ByodContract.BYOD_RECENTPAIRED);
            break;
        case CALL_LIST_ID:
            qb.setProjectionMap(projectionMap);
            qb.setTables(ByodContract.BYOD_RECENTPAIRED);
            String callId = uri.getPathSegments().get(1);
            // The id filter goes into the builder's own WHERE, so it is ANDed with any caller
            // selection passed to query below.
            qb.appendWhere(RecentCallContract.RecentCallColumns._ID + "=" + callId);
            break;
        default:
            throw new IllegalArgumentException(NameFormatter.withPrefix("Unknown URI ", String.valueOf(uri)));
        }

        String orderBy;

        // Only null falls back to newest-first ordering. An empty string reaches the builder,
        // which then adds no ORDER BY clause.
        if ( sortOrder == null ) {
            orderBy = RecentPairedColumns.DEFAULT_SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null,
                orderBy);
        // Registers the cursor for changes to this URI and to rows beneath it, so the notifyChange
        // calls in insert, update and delete reach open cursors.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        String finalWhere;

        switch (getUriMatcher().match(uri)) {
        case CALL_LIST_URI:
            count = db.update(ByodContract.BYOD_RECENTPAIRED, values, selection,
                    selectionArgs);
            break;
        case CALL_LIST_ID:
            // Same id filter as delete: the numeric row id is ANDed with any caller selection, and
            // selectionArgs bind only the caller's placeholders.
            String contactId = uri.getPathSegments().get(1);
            finalWhere = RecentCallContract.RecentCallColumns._ID + "=" + contactId
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
            count = db.update(ByodContract.BYOD_RECENTPAIRED, values,
                    finalWhere, selectionArgs);
            break;
        default:
            throw new IllegalArgumentException(NameFormatter.withPrefix("Unknown URI ", String.valueOf(uri)));
        }

        // The notification goes out even when count is zero.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
