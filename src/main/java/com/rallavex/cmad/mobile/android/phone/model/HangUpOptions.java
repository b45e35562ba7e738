/*
 * Holds a hang-up options string and whether those options are enabled.
 */
package com.rallavex.cmad.mobile.android.phone.model;

public class HangUpOptions {

    public String hangUpOptions;
    public boolean isOptionsEnabled;

}
