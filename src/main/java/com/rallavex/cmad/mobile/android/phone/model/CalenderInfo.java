/*
 * Holds one calendar entry's text fields plus a flag for being in a call.
 */
package com.rallavex.cmad.mobile.android.phone.model;

public class CalenderInfo {
    public String subject;
    public String organizer;
    public String start;
    public String end;
    public String vmr;
    public String location;
    public boolean isIncall;
}
