package com.rallavex.cmad.mobile.android.provider;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.BaseColumns;

import app.device.AppGlobals;

import com.rallavex.cmad.mobile.android.phone.R;

/**
 * The recent paired BYOD contract between the provider and applications.
 * Contains definitions for the supported URIs and columns.
 */
public final class ByodContract {
    /**
     * The table name, which is also the path segment in CONTENT_URI and in the provider's URI
     * patterns.
     */
    public static final String BYOD_RECENTPAIRED = "recent_paired_byod";
    /**
     * Get the authority of this provider
     * 
     * @return the authority of this provider.
     */
    public final static String getAuthority() {
        // Needs a non-null app context from AppGlobals. This also applies when RecentPairedColumns
        // is first loaded, because CONTENT_URI calls this method.
        Context ctx = AppGlobals.getAppContext();
        Resources resources = ctx.getResources();
        // The product_name string resource is appended, so builds with different product names
        // register different authorities and do not collide.
        String authority = "com.rallavex.cmad.mobile.android.provider.ByodProvider."
                + resources.getString(R.string.product_name);

        return authority;
    }

    /**
     * Recent paired list columns.
     */
    public static final class RecentPairedColumns implements BaseColumns {
        /**
         * user name, Ep ID, Ep name, Ep IP, Ep type, loc ID, loc name, paired time
         */
        public static final String EP_USERNAME = "user_name";
        public static final String EP_ID = "ep_id";
        public static final String EP_NAME = "ep_name";
        public static final String EP_IP = "ep_ip";
        public static final String EP_TYPE = "ep_type";
        public static final String LOC_ID = "location_id";
        public static final String LOC_NAME = "location_name";
        
        /**
         * Numeric time used by DEFAULT_SORT_ORDER to list the newest pairing first.
         */
        public static final String PAIRED_TIME = "paired_time";

        /**
         * The content:// style URL for this table
         */

        public static final Uri CONTENT_URI = Uri.parse(ByodContract.URI_PREFIX +
                ByodContract.getAuthority() + "/" +
                ByodContract.BYOD_RECENTPAIRED );

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.rallavex.cmad.mobile.android.recentpaired";
        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
         * paired record.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.rallavex.cmad.mobile.android.recentpaired";
        /**
         * The default sort order for this table, most recently paired first
         */
        public static final String DEFAULT_SORT_ORDER = PAIRED_TIME + " DESC";
    }

    

    /**
     * A compile-time constant, so it is inlined into CONTENT_URI even though it is declared after
     * the nested class.
     */
    public static final String URI_PREFIX = "content://";
}
