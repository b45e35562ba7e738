/*
 * Runs on the UI thread after MuteToggleTask posts it: it reads the current video-muted flag and
 * shows either the local camera surface or the mute image to match.
 */
package listeners;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.rallavex.cmad.mobile.android.phone.R;

import app.call4.CallState;

/**
 * updates the local video view on the UI thread
 */
public final class LocalViewUpdater implements Runnable {
    public final MuteToggleTask owner;

    public LocalViewUpdater(MuteToggleTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // With no call state, the view is treated as unmuted; when muted, the surface gets alpha 0
        // and the mute image becomes visible, and when unmuted, alpha is 1 and the image is
        // invisible; phoneLayout is refreshed from getPhoneLayout before each lookup.
        boolean v = false;

        CallState s = owner.activity.getCallState();
        if (s != null) {
            v = s.videoMuted;
        }

        ((SurfaceView) (owner.activity.phoneLayout = owner.activity.getPhoneLayout()).findViewById(
                R.id.phone_local_view)).setAlpha(v ? 0.0f : 1.0f);
        ((ImageView) (owner.activity.phoneLayout = owner.activity.getPhoneLayout()).findViewById(
                R.id.local_mute_view)).setVisibility(v ? View.VISIBLE
                : View.INVISIBLE);

        // Only the muted case reapplies the current resource configuration to the activity.
        if (v) {
            owner.activity.applyConfiguration(owner.activity.getResources()
                    .getConfiguration());
        }
    }

}
