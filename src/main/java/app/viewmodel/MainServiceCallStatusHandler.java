/*
 * Call status handler that forwards every dispatched event to the MainService singleton through
 * postEvent.
 */
package app.viewmodel;

import com.rallavex.cmad.mobile.android.MainService;

import app.call.CallStatusHandler;
import app.event.CmadEvent;

public final class MainServiceCallStatusHandler extends CallStatusHandler {
    @Override // app.call.CallStatusHandler
    public final void dispatch(CmadEvent cmadEvent) {
        MainService.getInstance().postEvent(cmadEvent);
    }
}
