/*
 * Request body with a meeting ID and pin for joining a meeting.
 */
package com.rallavex.cmad.mobile.android.phone.model.request;

public class JoinRequestParams extends BaseRequestParams {

    public String meetingID;
    public String meetingPin;

}
