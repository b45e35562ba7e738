/*
 * Forwards each camera rotation change of the conversation's local video to the engine. The
 * rotation is acted on only when the activity has a name, rotation is enabled, video is active and
 * the rotation differs from the stored one. It is then stored, set as the no-camera image rotation
 * and sent with the name through the activity's service, and a RemoteException is logged.
 */
package com.rallavex.cmad.mobile.android.conv.phone;

import android.os.RemoteException;

import com.rallavex.cmad.mobile.android.JNICollection;

import app.camera.RotationListener;

/**
 * Reports a new camera rotation of the local video to the engine while the conversation shows it.
 */
public final class ConversationActivityHandler implements RotationListener {
    public final ConversationActivity activity;

    public ConversationActivityHandler(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRotationChanged(int upRightImgRotation, int rotation) {
      ConversationActivityHandler activityHandler = this;
      ConversationActivity activity = activityHandler.activity;
      // Comparing with the stored rotation drops repeated reports, and upRightImgRotation is not
      // read.
      if (activity.name != null && activity.rotationEnabled && activity.videoActive
          && activity.rotation != rotation) {
        // Stored before the calls, so when the send fails the same rotation is not sent again
        // until it changes.
        activity.rotation = rotation;
        try {
          JNICollection.setNoCameraImageRotationDegree(rotation);
          activityHandler.activity.getService().sendRotation(activityHandler.activity.rotation,
          activityHandler.activity.name);
        } catch (RemoteException e) {
          ConversationActivity.LOGGER.warning("ConversationActivity.java Exception: \n" + e.toString());
        }
      }
    }
}
