/*
 * Whenever an editor action fires in the location field, its text goes to
 * SettingsManager.putString2 under "user_profile_location" and UserProfileActivity's profile
 * listener is notified if it is still alive.
 */
package com.rallavex.cmad.mobile.android.phone;

import android.view.KeyEvent;
import android.widget.TextView;

import app.settings.SettingsManager;

public final class LocationEditorListener
implements TextView.OnEditorActionListener {
    @Override
    public final boolean onEditorAction(TextView textView, int actionId,
            KeyEvent event) {
        SettingsManager.putString2("user_profile_location",
                textView.getText().toString());
        // The listener is held weakly, so it may already be gone.
        UserProfileActivity.UserProfileListener listener = UserProfileActivity.profileListener == null ? null
                : UserProfileActivity.profileListener.get();
        if(null != listener) {
            listener.onProfileChanged();
        }
        // Returning false leaves the action unconsumed, so the default IME handling still runs.
        return false;
    }
}
