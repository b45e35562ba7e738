/*
 * Turns content changes on the local-contacts URI, where CallLogStore registers it, into a
 * recent-calls change notification.
 */
package calllog;

import android.database.ContentObserver;
import android.os.Handler;

public final class CallLogObserver extends ContentObserver {
  public final CallLogStore store;

  public CallLogObserver(final CallLogStore store, Handler handler) {
    super(handler);
    this.store = store;
  }

  @Override
  public void onChange(boolean selfChange) {
    super.onChange(selfChange);
    store.notifyChanged();
  }
}
