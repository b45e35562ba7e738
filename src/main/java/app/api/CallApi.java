package app.api;

import android.os.RemoteException;

import app.ipc.RemoteCallService;
import app.settings.SettingsManager;
import app.sip.model.SipAccount;
import provision.Provisioner;

/**
 * The call API that the service binder offers beside the IRPService transactions.
 */
public final class CallApi {

    public abstract static class CallApiBase extends RemoteCallService.ServiceBinder {

        /** True while a sign-in to the provisioning server is under way. */
        public boolean isProvisioning() throws RemoteException {
            return Provisioner.resolveMode() == 2;
        }

        public abstract boolean hasCallStatistics(String callId);

        /** The SIP account as the settings hold it. */
        public SipAccount loadPreferenceInfo() {
            return SettingsManager.getPreferenceConfig();
        }
    }
}
