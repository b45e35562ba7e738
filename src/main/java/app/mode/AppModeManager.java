/*
 * Keeps one process-wide mode code, loaded from SettingsManager at construction, and changes it
 * only through setAppMode. That method skips repeated changes and changes away from launch mode,
 * then stores the new mode's name, notifies each ModeListener with a ModeEvent, and finally pushes
 * the setting to MainService once that service is ready. Other code reads the mode through
 * getAppMode or getManagedInstance.
 */
package app.mode;

import app.call2.ProvisionFileWriter;
import app.call2.RpmApplication;
import app.settings.SettingsManager;
import app.sip.model.RegistrationInfo;

import com.rallavex.cmad.mobile.android.MainService;

import java.util.ArrayList;
import java.util.logging.Logger;

import provision.Provisioner;

/**
 * Holds the current application mode and notifies listeners when it changes.
 */
public final class AppModeManager {
	
    public static final AppModeManager INSTANCE = new AppModeManager();
    /**
     * Volatile, so a mode written by setAppMode on one thread is seen by readers on other threads.
     */
    public volatile int appMode = ApplicationModes.NONE_STATE;

    public static final Logger log = Logger.getLogger(AppModeManager.class.getName());
    public ArrayList listeners = new ArrayList();

    public static AppModeManager getInstance() {
        return INSTANCE;
    }

    public AppModeManager() {
    	
        appMode = SettingsManager.getProvisionMode();
        
    }

    public final int getAppMode() {
        return appMode;
    }

    /**
     * It is only ready when app is in provisioned state
     */
    public final RegistrationInfo getManagedInstance() {
        // Only MANAGED (3) exposes the provisioner's configuration; every other mode yields null.
        if (appMode == ApplicationModes.MANAGED) {
            return Provisioner.INSTANCE.provisionConfig;
        }
        return null;
    }

    public final void requestStandAloneUpdate() {
        // Only SIGNED_OUT (1) or STAND_ALONE (2) updates the application's mode, and it always
        // sets code 2.
        if (appMode !=1&& appMode != 2) {
            return;
        }
        RpmApplication.appMode = 2;
    }
    
    public static void onProvisionSettingChanged() {
        log.info("ccc. provisionSettingChanged. getCurrentAppStatus=" + ApplicationModes.modeNameOrNull(getInstance().getAppMode()));
        // Nothing is sent until the service is created and ready.
        MainService service = MainService.instance;
        if (service == null || !service.ready) {
        	
            return;
        }
        ProvisionFileWriter.INSTANCE.sendConfigChange();
        service.forwarder.sendMessageObject(12, service.connectionInfo);
    }

    public final void setAppMode(int newAppMode, boolean forceSet) {
        log.info("setCurrentAppStatus. newAppMode=" + ApplicationModes.modeNameOrNull(newAppMode) + ", this.appMode=" + ApplicationModes.modeNameOrNull(appMode)
                + ", forceSet=" + forceSet);
        // Once in LAUNCH_MODE (4) the mode is frozen, and only forceSet can move it to another
        // mode.
        if (appMode == ApplicationModes.LAUNCH_MODE && !forceSet) {
            return;
        }
        if (appMode == newAppMode && !forceSet) {
        	
            return;
        }

        ModeEvent event = new ModeEvent(newAppMode);
        // The field changes before anything is stored, so a code outside 1 to 5, such as
        // NONE_STATE, stays set when modeName throws below.
        appMode = newAppMode;
        
        SettingsManager.initSettingsImpl();
		// LAUNCH_MODE is never written, so the stored provisionMode keeps the previous mode's
		// name.
		if (newAppMode != ApplicationModes.LAUNCH_MODE) {
			SettingsManager.putString2("provisionMode", ApplicationModes.modeName(newAppMode));
		}

        log.info("fireAppModeChangeListener:"+ApplicationModes.modeNameOrNull(newAppMode));
        ModeListener[] listenersCopy = null;
        // The copy is taken under this object's lock and the listeners are called outside it, so
        // each callback runs against a fixed array even if the list changes.
        synchronized (this) {
            listenersCopy = (ModeListener[]) listeners.toArray(new ModeListener[0]);
        }
        for (ModeListener l : listenersCopy) {
            l.onModeChanged(event);
        }
        onProvisionSettingChanged();
    }


}
