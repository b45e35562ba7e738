package app.viewmodel;

import android.app.Activity;

import app.call2.IRPService;

/**
 * A screen's hold on the bound service: getService is null until the binding has connected.
 */
public interface ActivityHandle {

    IRPService getService();

    void detach(Activity activity);
}
