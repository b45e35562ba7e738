/*
 * Background task that, when LDAP is enabled in settings, sends the LDAP configuration to the call
 * controller and records success on the given ProvisionState.
 */
package provision;

import com.rallavex.cmad.mobile.android.MainService;

import app.coroutine.BackgroundTask;
import app.settings.SettingsManager;
import app.sip.model.LdapConfig2;

public final class ProvisionTask extends BackgroundTask {
	public final ProvisionState holder;

	public ProvisionTask(final ProvisionState holder) {
		this.holder = holder;
	}

	@Override
	public final Object doInBackground(Object... args) {
		if (SettingsManager.settingsImpl.isLdapEnabled()) {

			LdapConfig2 ldapConfig = SettingsManager.settingsImpl.getLdapConfig();
			try {
				MainService.getInstance().getCallController().sendLdapConfig(ldapConfig);
				// Set only after sendLdapConfig returns without throwing, so a failed send leaves
				// the flag unchanged; this task never clears it.
				holder.provisioned = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

}
