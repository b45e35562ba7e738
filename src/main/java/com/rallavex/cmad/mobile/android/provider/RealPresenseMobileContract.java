/*
 * Defines the names shared by the local contacts provider and its clients: the table name, its
 * column names, the MIME types, the default sort order and the content URI. The authority is
 * computed from the app's product_name string resource. Both CONTENT_URI and the provider's
 * UriMatcher are built from that authority, so the two agree.
 */
package com.rallavex.cmad.mobile.android.provider;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.BaseColumns;

import app.device.AppGlobals;

import com.rallavex.cmad.mobile.android.phone.R;

public final class RealPresenseMobileContract {
    public static final String LOCAL_CONTACTS = "local_contacts";

    /**
     * Get the authority of this provider
     * 
     * @return the authority of this provider.
     */
    public final static String getAuthority() {
        Context ctx = AppGlobals.getAppContext();
        Resources resources = ctx.getResources();
        String authority = "com.rallavex.cmad.mobile.android.provider.RealPresenseMobileProvider."
                + resources.getString(R.string.product_name);
        return authority;
    }

    /**
     * Local contacts columns.
     */
    public static final class LocalContactsColumns implements BaseColumns {
        /**
         * Rows must carry display_name, because the provider's insert rejects values without it.
         * The default sort order lower(display_name) ASC places "alice" before "Bob".
         */
        public static final String DISPLAY_NAME = "display_name";
        public static final String TITLE = "title";
        public static final String PHONE = "phone";
        public static final String EMAIL = "email";
        public static final String LOCATION = "location";



        public static final String DEVICE_NAME = "device_name";
        public static final String COMMON_UNIQUE_ID = "common_unique_id";

        // IP DIAL
        public static final String IPV4 = "ip";

        // H323DIAL
        public static final String H_323_EXTENSION = "h_323_extension";
        public static final String H_323_NAME = "h_323_name";
        public static final String H_323_URL = "h_323_url";

        // SIP URL
        public static final String SIP_URL = "sip_url";

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri
                .parse(RealPresenseMobileContract.URI_PREFIX
                        + RealPresenseMobileContract.getAuthority() + "/"
                        + RealPresenseMobileContract.LOCAL_CONTACTS);

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.rallavex.cmad.mobile.android.localcontacts";
        /**
         * getType returns this for a single-row URI such as CONTENT_URI/5.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.rallavex.cmad.mobile.android.localcontacts";

        /**
         * The default sort order for this table, by display name ignoring case
         */
        public static final String DEFAULT_SORT_ORDER = "lower(" + DISPLAY_NAME
                + ") ASC";
    }

    /**
     * CONTENT_URI reads this during static initialization of the nested class. Because it is a
     * compile-time constant it is inlined, so declaring it after that use does not leave it null.
     */
    public static final String URI_PREFIX = "content://";
}
