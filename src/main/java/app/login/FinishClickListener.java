/*
 * Dialog button listener that finishes the given activity on any click, ignoring which dialog or
 * button fired it.
 */
package app.login;

import android.content.DialogInterface;

import com.rallavex.cmad.mobile.android.phone.PhoneStartActivity;

public final  class FinishClickListener implements DialogInterface.OnClickListener {
    public final PhoneStartActivity activity;

    public FinishClickListener(PhoneStartActivity phonestartactivity) {
        activity = phonestartactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
    }
}
