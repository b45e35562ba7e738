/*
 * Request body carrying one log level as a string.
 */
package com.rallavex.cmad.mobile.android.phone.model.request;

public class LogLevelRequestParams extends BaseRequestParams{
    public String level;
}
