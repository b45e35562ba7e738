/*
 * Holds a party's display name, user name, domain and dial addresses as public strings that start
 * out empty, not null, with a constructor that copies every field from another profile.
 */
package com.rallavex.cmad.mobile.android.user;

public class UserProfile {
    public String mDisplayName = "";
    public String mUserName = "";
    public String mDomain = "";
    public String mH323Alias = "";
    public String mH323URL = "";
    public String mE164Number = "";
    public String mIPAddress = "";
    public String mSIPURL = "";
    
    public UserProfile() {
        //do nothing
    }
    
    public UserProfile(UserProfile another) {
        mDisplayName = another.mDisplayName;
        mUserName = another.mUserName;
        mDomain = another.mDomain;
        mH323Alias = another.mH323Alias;
        mH323URL = another.mH323URL;
        mE164Number = another.mE164Number;
        mIPAddress = another.mIPAddress;
        mSIPURL = another.mSIPURL;
    }
}
