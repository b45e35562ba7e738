package com.rallavex.cmad.mobile.android.provider;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.BaseColumns;

import app.device.AppGlobals;

import com.rallavex.cmad.mobile.android.phone.R;

/**
 * The recent call contract between the recent call provider and applications.
 * Contains definitions for the supported URIs and columns.
 */
public final class RecentCallContract {

    /**
     * The table name, which is also the path segment of CONTENT_URI.
     */
    public static final String RECENT_CALL = "recent_call";

    /**
     * Get the authority of this provider
     * 
     * @return the authority of this provider.
     */
    public final static String getAuthority() {
        Context ctx = AppGlobals.getAppContext();
        Resources resources = ctx.getResources();
        // The product_name resource is appended, so each product build gets its own authority. A
        // non-null app context from AppGlobals is needed, including when RecentCallColumns is
        // first loaded.
        String authority = "com.rallavex.cmad.mobile.android.provider.RecentCallProvider."
                + resources.getString(R.string.product_name);

        return authority;
    }

    /**
     * Interface fields are implicitly public static final. _ID comes from BaseColumns and is also
     * the id column name ByodProvider filters on.
     */
    public interface RecentCallColumns extends BaseColumns {
        String DISPLAY_NAME = "display_name";
        String CALL_RATE = "call_rate";
        String CALL_TYPE = "call_type";
        String CALL_DIRECTION = "call_direction";
        String CALL_STATE = "call_status";
        /**
         * The date is stored as TEXT. Sorting on it follows string order.
         */
        String DATE = "date";
        String IPV4 = "ip";
        String H_323_EXTENSION = "h_323_extension";
        String H_323_NAME = "h_323_name";
        String H_323_URL = "h_323_url";
        String SIP_URL = "sip_url";
        String DURATION = "duration";

        /**
         * The content:// style URL for this table
         */

        public static final Uri CONTENT_URI = Uri
                .parse(RecentCallContract.URI_PREFIX
                        + RecentCallContract.getAuthority() + "/"
                        + RecentCallContract.RECENT_CALL);
    }

    /**
     * A compile-time constant, so it is inlined into CONTENT_URI even though it is declared later.
     */
    public static final String URI_PREFIX = "content://";
}
