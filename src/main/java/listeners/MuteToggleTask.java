/*
 * Toggles video mute in doInBackground by reading the current videoMuted flag, removing a service
 * camera entry chosen by callWidth, flipping the activity's video mute control and reporting the
 * new state with setMuted. The work holds activity.syncLock and is skipped when the activity is
 * finishing. Afterwards it posts LocalViewUpdater to the UI thread, and onPostExecute refreshes
 * the mute state through ConversationActivity.
 */
package listeners;

import android.os.RemoteException;

import com.rallavex.cmad.mobile.android.conv.phone.ConversationActivity;

import app.call4.CallState;
import app.call2.IRPService;
import app.coroutine.BackgroundTask;

public final class MuteToggleTask extends BackgroundTask<Void, Void, Void> {
    public final ConversationActivity activity;

    public MuteToggleTask(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Void doInBackground(Void... params) {
        IRPService rpService = activity.getService();
        CallState sessionData = activity.getCallState();
        if (rpService != null && sessionData != null) {
            final boolean muted = sessionData.videoMuted;
            int callWidth = sessionData.callWidth;
            synchronized (activity.syncLock) {
                // The finishing check sits inside the lock, so a finishing activity gets no
                // service calls.
                if (activity.isFinishing()) {
                    return null;
                }
                try {
                    // For example, muted with callWidth 1 removes "Front_camera", unmutes and
                    // sends setMuted(0, false); a callWidth other than 0 or 1 removes no entry but
                    // still toggles.
                    if (muted) {
                        if (1 == callWidth) {
                            rpService.removeEntry("Front_camera");
                        } else if (callWidth == 0) {
                            rpService.removeEntry("Primary_camera");
                        }
                        activity.muteController.videoMuteControl.unmute();
                    } else {
                        if (1 == callWidth) {
                            rpService.removeEntry("Front_camera_Mute");
                        } else if (callWidth == 0) {
                            rpService.removeEntry("Primary_camera_Mute");
                        }
                        activity.muteController.videoMuteControl.mute();
                    }
                    rpService.setMuted(0, !muted);
                } catch (RemoteException e) {
                    ConversationActivity.LOG.warning("ConversationActivity.java Exception: \n"
                            + e.toString());
                }
                // This is posted even after a RemoteException, so the local view still follows the
                // call state.
                activity.runOnUiThread(new LocalViewUpdater(this));
            }
        } else {
            ConversationActivity.LOG.severe("onVideoMuteButtonClick, rpService or sessionData is null");
        }
        return null;
    }

    @Override
    public final void onPostExecute(Void nothing) {
        ConversationActivity.refreshMuteState(activity);
    }

}
