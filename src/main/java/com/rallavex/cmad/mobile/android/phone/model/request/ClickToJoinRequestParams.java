/*
 * Join request naming a destination and meeting pin, sent with user info.
 */
package com.rallavex.cmad.mobile.android.phone.model.request;

public class ClickToJoinRequestParams extends RequestWithUserInfo {
    public String destination;
    public String meetingPin;
}
