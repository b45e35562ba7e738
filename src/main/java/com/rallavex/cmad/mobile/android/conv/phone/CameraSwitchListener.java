/*
 * Handles a tap on the camera switch control during a call. It disables the video-mute toolbar
 * button and the preview's switch button, then does the switch on a background task and calls
 * ConversationActivity.onCameraSwitched in onPostExecute. Under the activity's cameraLock, the
 * task clears the remote service entry for the camera in use and tells the service the new camera.
 * It then picks a camera id from the global call state and passes it to switchCamera.
 */
package com.rallavex.cmad.mobile.android.conv.phone;

import android.os.RemoteException;
import android.view.View;

import app.call4.CallState;
import app.device.AppGlobals;
import app.call3.PreviewBufferBase;
import app.call2.IRPService;
import app.coroutine.BackgroundTask;

import com.rallavex.cmad.mobile.android.camera.CameraHolder;
import com.rallavex.cmad.mobile.android.phone.R;

public final class CameraSwitchListener
  implements View.OnClickListener
{
  public final ConversationActivity activity;

  public CameraSwitchListener(ConversationActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    if (!v.isEnabled())
      return;
    this.activity.controls.setControlEnabled(R.id.toolbar_conv_mute_video, false);
    this.activity.getPreviewFrame().findViewById(R.id.local_camera_switch).setEnabled(false);
    // Remote service calls and switchCamera run in doInBackground, off the click handler.
    new BackgroundTask()
    {
      @Override
      public final Object doInBackground(Object[] params)
      {
        IRPService rpService = CameraSwitchListener.this.activity.getRpService();
        CallState localDraft = CameraSwitchListener.this.activity.getCallState();
        if ((rpService != null) && (localDraft != null))
        {
          // Both values are captured before locking. callWidth 1 clears the Primary_camera entry
          // and calls setCurrentCamera(0, 0). Value 0 clears Front_camera and calls
          // setCurrentCamera(0, 1). Any other value skips both. The _Mute entry name is used when
          // video was muted.
          int preWidth = localDraft.callWidth;
          boolean preMuted = localDraft.videoMuted;
          // cameraLock serialises this switch with other holders of the lock; the isFinishing
          // check inside it stops a switch on a closing activity.
          synchronized (CameraSwitchListener.this.activity.cameraLock)
          {
            if (CameraSwitchListener.this.activity.isFinishing())
              return null;
            int cameraId = 0;
            try
            {
              if (preWidth == 1)
              {
                rpService.removeEntry(preMuted ? "Primary_camera_Mute" : "Primary_camera");
                CameraSwitchListener.this.activity.getRpService().setCurrentCamera(0, 0);
              }
              else if (preWidth == 0)
              {
                rpService.removeEntry(preMuted ? "Front_camera_Mute" : "Front_camera");
                rpService.setCurrentCamera(0, 1);
              }
            }
            catch (RemoteException e)
            {
              // A RemoteException is only logged; the local switchCamera below still runs.
              ConversationActivity.LOG.warning("ConversationActivity.java Exception: \n" + e.toString());
            }
            PreviewBufferBase previewBuffer = CameraSwitchListener.this.activity.previewBuffer;
            if (CameraHolder.supportMultipleCamera())
            {
              IRPService globalService = AppGlobals.getCallManager();
              CallState currentState;
              if (globalService != null)
              {
                try
                {
                  currentState = globalService.getCallState();
                }
                catch (RemoteException e)
                {
                  currentState = null;
                }
              }
              else
              {
                currentState = null;
              }
              // Without multiple-camera support cameraId stays 0. Otherwise it takes callWidth
              // from the global call state, falling back to 1 when the service or its state is
              // unavailable; a global callWidth of 0 gives switchCamera(0).
              cameraId = currentState != null ? currentState.callWidth : 1;
            }
            previewBuffer.camera.switchCamera(cameraId);
          }
        }
        else
        {
          ConversationActivity.LOG.severe("initFrameContainerWithLocalPreview, rpService of sessionData is null");
        }
        return null;
      }

      @Override
      public final void onPostExecute(Object result)
      {
        ConversationActivity.onCameraSwitched(CameraSwitchListener.this.activity);
      }
    }
    .execute(new Void[0]);
  }
}
