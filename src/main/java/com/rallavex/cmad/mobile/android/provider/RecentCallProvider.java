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

import com.rallavex.cmad.mobile.android.provider.RecentCallContract.RecentCallColumns;

import java.util.logging.Logger;

/**
 * Content provider for the recent call table. Both URI patterns address the single table named by
 * RecentCallContract.RECENT_CALL.
 */
public class RecentCallProvider extends ContentProvider {
    public static final Logger LOG = Logger.getLogger(RecentCallProvider.class
            .getName());
    // UriMatcher stuff
    public static UriMatcher uriMatcher;

    // The incoming URI matches the recent call table URI pattern
    private static final int CALL_LIST_URI = 1;

    // The incoming URI matches the recent call table row ID URI pattern
    private static final int CALL_LIST_ID = 2;

    /**
     * Newest call first, by insertion order.
     */
    private static final String DEFAULT_SORT_ORDER = RecentCallColumns._ID + " DESC";

    /** Helper that opens the recent call database. */
    public RecentCallDatabaseHelper dbHelper;

    /**
     * The authority comes from app resources through RecentCallContract.getAuthority(), so the
     * matcher is built on the first call rather than at class load.
     */
    public static synchronized UriMatcher getUriMatcher() {
        if ( uriMatcher == null ) {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            uriMatcher.addURI(RecentCallContract.getAuthority(),
                    RecentCallContract.RECENT_CALL, CALL_LIST_URI);
            uriMatcher.addURI(RecentCallContract.getAuthority(),
                    RecentCallContract.RECENT_CALL + "/#", CALL_LIST_ID);
        }
        return uriMatcher;
    }

    /**
     * The directory URI deletes every row matching the selection, or all rows when it is null. The
     * id URI limits the delete to that row and ANDs in any caller selection.
     */
    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (getUriMatcher().match(uri)) {
        case CALL_LIST_URI:
            count = db.delete(RecentCallContract.RECENT_CALL, selection, selectionArgs);
            break;
        case CALL_LIST_ID:
            String callId = uri.getPathSegments().get(1);
            String finalWhere = RecentCallColumns._ID + "=" + callId
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
            count = db.delete(RecentCallContract.RECENT_CALL, finalWhere, selectionArgs);
            break;
        default:
            throw new IllegalArgumentException(NameFormatter.withPrefix("Unknown URI ", String.valueOf(uri)));
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public final String getType(Uri uri) {
        switch (getUriMatcher().match(uri)) {
        case CALL_LIST_URI:
            return "vnd.android.cursor.dir/vnd.com.rallavex.cmad.mobile.android.recentcall";
        case CALL_LIST_ID:
            return "vnd.android.cursor.item/vnd.com.rallavex.cmad.mobile.android.recentcall";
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
        long rowId = db.insert(RecentCallContract.RECENT_CALL, null, initialValues);
        if ( rowId < 0 ) {
            return null;
        }
        Uri newUri = ContentUris.withAppendedId(RecentCallColumns.CONTENT_URI, rowId);
        getContext().getContentResolver().notifyChange(newUri, null);
        return newUri;
    }

    @Override
    public final boolean onCreate() {
        LOG.info(RecentCallProvider.class.getName() + ".onCreate is called");
        dbHelper = new RecentCallDatabaseHelper(getContext());
        return true;
    }

    /**
     * The id pattern also filters on the row id. A null sortOrder lists the newest call first.
     */
    @Override
    public final Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(RecentCallContract.RECENT_CALL);
        switch (getUriMatcher().match(uri)) {
        case CALL_LIST_URI:
            break;
        case CALL_LIST_ID:
            qb.appendWhere(RecentCallColumns._ID + "=" + uri.getPathSegments().get(1));
            break;
        default:
            throw new IllegalArgumentException(NameFormatter.withPrefix("Unknown URI ", String.valueOf(uri)));
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null,
                sortOrder == null ? DEFAULT_SORT_ORDER : sortOrder);
        // Watches the query URI, so notifyChange calls from insert, update and delete refresh it.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (getUriMatcher().match(uri)) {
        case CALL_LIST_URI:
            count = db.update(RecentCallContract.RECENT_CALL, values, selection, selectionArgs);
            break;
        case CALL_LIST_ID:
            String finalWhere = RecentCallColumns._ID + "=" + uri.getPathSegments().get(1)
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
            count = db.update(RecentCallContract.RECENT_CALL, values, finalWhere, selectionArgs);
            break;
        default:
            throw new IllegalArgumentException(NameFormatter.withPrefix("Unknown URI ", String.valueOf(uri)));
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
