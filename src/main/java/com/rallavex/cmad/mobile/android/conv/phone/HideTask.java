/*
 * Runnable that ConversationControls posts on its handler to collapse the toolbar after the
 * auto-hide delay, by calling hideControls.
 */
package com.rallavex.cmad.mobile.android.conv.phone;

public final class HideTask
  implements Runnable
{
  public final ConversationControls controls;

  public HideTask(ConversationControls controls)
  {
    this.controls = controls;
  }

  @Override
  public final void run()
  {
    this.controls.hideControls();
  }
}
