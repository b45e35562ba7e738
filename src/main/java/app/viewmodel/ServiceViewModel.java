/*
 * View model that keeps the Context it was created with and forwards every received event to the
 * MainService singleton through postEvent.
 */
package app.viewmodel;

import android.content.Context;

import com.rallavex.cmad.mobile.android.MainService;

import app.event.CmadEvent;

public final class ServiceViewModel extends androidx.lifecycle.BaseViewModel {
    public Context context;

    public ServiceViewModel(Context context) {
        this.context = context;
    }

    @Override
    public final void onEvent(CmadEvent cmadEvent) {
        MainService.getInstance().postEvent(cmadEvent);
    }
}
