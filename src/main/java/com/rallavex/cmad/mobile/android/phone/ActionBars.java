package com.rallavex.cmad.mobile.android.phone;

/**
 * Cheezy enumeration of identifiers used for the navigation modes available on
 * the ActionBar.
 */
public class ActionBars {
    /**
     * Each mode is its own bit, so modes combine with OR and are tested with AND; NO_TABS is the
     * empty mask.
     */
    public final static int NO_TABS = 0;
    public final static int DIALER = 0x01;
    public final static int CALL_LOG = 0x02;
    public final static int LOCAL_CONTACT = 0x04;
    public final static int DIRECTORY = 0x08;
    public final static int INFO = 0x10;
    public final static int CONVERSATION = 0x20;
    public final static int MERGED_CONTACT = 0x40;
    public final static int MERGED_CALENDER = 0x80;
	public final static int MERGED_PAIR = 0x100;

    private ActionBars() {
    }
}
