/*
 * Forwards every mode-change event to the owning store's notifyChanged, prompting recent-call
 * observers to re-query.
 */
package calllog;

import app.mode.ModeEvent;
import app.mode.ModeListener;

public final class CallLogChangeListener implements ModeListener {
  public final CallLogStore owner;

  public CallLogChangeListener(CallLogStore owner) {
    this.owner = owner;
  }

  @Override
  public void onModeChanged(ModeEvent event) {
    owner.notifyChanged();
  }
}
