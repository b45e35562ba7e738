/*
 * Keeps one shared profile of the remote party in a lazily created singleton and fills it from
 * different sources: a terminal info, another profile, a contact lookup by phone number, or a
 * dialed call. getRemoteDialString then reads that profile and picks the address to dial by a
 * fixed priority. The setters, apart from setRemoteUserByDialNumber, update the existing
 * mRemoteUser object in place, while setRemoteUserByDialNumber swaps in a new object. Code that
 * holds the old reference keeps the old values after that swap.
 */
package com.rallavex.cmad.mobile.android.user;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import com.rallavex.cmad.call.data.CallType;
import com.rallavex.cmad.call.data.LocalContact;
import com.rallavex.cmad.call.data.TerminalInfo;
import com.rallavex.cmad.mobile.android.callstate.NewCallInfo;
import app.util.StringUtils;

import java.util.logging.Logger;

public class RemoteUserManager {
    private static final Logger LOGGER = Logger.getLogger(RemoteUserManager.class.getName());
    public static RemoteUserManager mInstance = null;
    public RemoteUserProfile mRemoteUser = new RemoteUserProfile();
    
    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static RemoteUserManager instance() {
        if (mInstance == null) {
            mInstance = new RemoteUserManager();
        }
        return mInstance;
    }
    
    /**
     * The user name is taken from the first non-null field in order. For H323 that is the alias,
     * then the E.164 number, then the IP address. For SIP it is the SIP address, then the IP
     * address. For any other call type, or when all those fields are null, mUserName keeps its
     * previous value.
     */
    public void setRemoteUserByTerminalInfo(TerminalInfo terminalInfo) {
        mRemoteUser.mDisplayName = terminalInfo.getDisplayName();
        mRemoteUser.mDomain = null;
        if(terminalInfo.getCallType() == CallType.H323) {
            if(terminalInfo.getH323Alias() != null) {
                mRemoteUser.mUserName = terminalInfo.getH323Alias();
            } else if(terminalInfo.getE164Number() != null) {
                mRemoteUser.mUserName = terminalInfo.getE164Number();
            } else if(terminalInfo.getIpAddress() != null) {
                mRemoteUser.mUserName = terminalInfo.getIpAddress();
            }
        }else if(terminalInfo.getCallType() == CallType.SIP) {
            if(terminalInfo.getSipAddress() != null) {
                mRemoteUser.mUserName = terminalInfo.getSipAddress();
            } else if(terminalInfo.getIpAddress() != null) {
                mRemoteUser.mUserName = terminalInfo.getIpAddress();
            }
        }
        mRemoteUser.mE164Number = terminalInfo.getE164Number();
        mRemoteUser.mH323Alias = terminalInfo.getH323Alias();
        // The empty string makes getRemoteDialString skip the H323 URL.
        mRemoteUser.mH323URL = "";
        mRemoteUser.mIPAddress = terminalInfo.getIpAddress();
        mRemoteUser.mSIPURL = terminalInfo.getSipAddress();
    }
    
    /**
     * Copies field by field into the existing object, so references already held to mRemoteUser
     * see the new values.
     */
    public void setRemoteUser(RemoteUserProfile user) {
        mRemoteUser.mDisplayName = user.mDisplayName;
        mRemoteUser.mDomain = user.mDomain;
        mRemoteUser.mUserName = user.mUserName;
        mRemoteUser.mH323Alias = user.mH323Alias;
        mRemoteUser.mH323URL = user.mH323URL;
        mRemoteUser.mE164Number = user.mE164Number;
        mRemoteUser.mIPAddress = user.mIPAddress;
        mRemoteUser.mSIPURL = user.mSIPURL;
    }
    
    public void setRemoteUserByPhonenumber(Context context, String phonenumber) {
        final Uri filterUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phonenumber));  
        final String[] projection = new String[]{PhoneLookup.LOOKUP_KEY,PhoneLookup.PHOTO_ID};  
        // Only the first matching contact is used, and column 0 is LOOKUP_KEY because of the
        // projection order.
        Cursor cur = context.getContentResolver().query(filterUri, projection, null, null, null);
        String note = null;
        if (cur != null) {
            try {
                if (cur.moveToNext()) {
                    String lookupKey= cur.getString(0);
                    // the contact's note holds the address to dial
                    Cursor notecur = context.getContentResolver().query(Data.CONTENT_URI,
                                                        new String[] { Note.NOTE }, Data.LOOKUP_KEY + " = ? AND "+ Data.MIMETYPE + "= ?",  
                                                            new String[] { lookupKey, Note.CONTENT_ITEM_TYPE }, null);
                    try {
                        if (notecur != null) {
                            if (notecur.moveToNext()) {
                                // If the contact has several note rows, only the first one
                                // returned is used.
                                note = notecur.getString(0);
                            }
                        }
                    } finally {
                        if (notecur != null) {
                            notecur.close();
                        }
                    }
                }
            } finally {
                cur.close();
            }
        }
        
        // All dial fields are cleared first, so getRemoteDialString cannot return an address left
        // over from an earlier call.
        mRemoteUser.mIPAddress = null;
        mRemoteUser.mSIPURL = null;
        mRemoteUser.mH323URL = null;
        mRemoteUser.mE164Number = null;
        mRemoteUser.mH323Alias = null;
        // If a note is found, it becomes both the user name and the IP address, and so it wins in
        // getRemoteDialString. If no contact or note is found, the phone number is used as the
        // E.164 number instead. mDomain is left untouched.
        if (note != null) {
            mRemoteUser.mUserName = note;
            mRemoteUser.mIPAddress = note;
            LOGGER.severe("ip: "+note);
        } else {
            mRemoteUser.mUserName = phonenumber;
            mRemoteUser.mE164Number = phonenumber;
        }
        mRemoteUser.mDisplayName = phonenumber;
    }
    
    public void setRemoteUserByDialNumber(NewCallInfo mCall) {
        // A fresh object resets every field to the profile's defaults instead of overwriting them
        // one by one.
        mRemoteUser = new RemoteUserProfile();
        
        String number = mCall.getDialNumber();
        // An empty display name falls back to the dialed number. For example, a call to 1234 with
        // no name shows "1234".
        String name = StringUtils.isEmpty(mCall.getDisplayName()) ? number : mCall.getDisplayName();
        mRemoteUser.mDisplayName = name;
        mRemoteUser.mUserName = number;
        
        if (CallType.SIP == mCall.getCallType()) {
            mRemoteUser.mSIPURL = number;
        } else {
            // Any call that is not SIP is stored as an E.164 number when
            // LocalContact.regcompH323Extention accepts the number, and as an H323 alias
            // otherwise.
            if (LocalContact.regcompH323Extention(number)) {
                mRemoteUser.mE164Number = number;
            } else {
                mRemoteUser.mH323Alias = number;
            }
        }
    }
       
    /**
     * The priority is IP address, SIP URL, H323 URL, E.164 number, then alias. Null and empty
     * values are both skipped, and null is returned if all are empty. For example, after a phone
     * lookup that finds no note, only the E.164 field is set, so the phone number is returned.
     */
    public String getRemoteDialString() {
        RemoteUserProfile mUser = mRemoteUser;
        if (!TextUtils.isEmpty(mUser.mIPAddress)) {
            return mUser.mIPAddress;
        } else if(!TextUtils.isEmpty(mUser.mSIPURL)) {
            return mUser.mSIPURL;
        } else if(!TextUtils.isEmpty(mUser.mH323URL)) {
            return mUser.mH323URL;
        } else if (!TextUtils.isEmpty(mUser.mE164Number)) {
            return mUser.mE164Number;
        } else if (!TextUtils.isEmpty(mUser.mH323Alias)) {
            return mUser.mH323Alias;
        } else {
            return null;
        }
    }
}
