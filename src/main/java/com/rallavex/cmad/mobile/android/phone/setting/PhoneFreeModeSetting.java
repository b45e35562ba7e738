/*
 * Settings activity that lists header sections and controls leaving the screen through
 * confirmExit. Any write to the shared preferences file sets the static settingsChanged flag
 * through the registered listener. On exit by the back key or the action-bar Home button,
 * confirmExit first requires every PendingCheck to be ready. Then, if the flag is set, it clears
 * it, sends the configuration change and refreshes notification state. The ActivityHandle from
 * CrashReporter.attach supplies the remote service that decides whether the SIP/H.323 headers
 * appear, and onDestroy detaches it.
 */
package com.rallavex.cmad.mobile.android.phone.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.phone.R;

import app.notification.NotificationCenter;
import app.settings.SettingsManager;
import app.call2.IRPService;
import app.call2.ProvisionFileWriter;

import app.crash.CrashReporter;

import app.viewmodel.ActivityHandle;
import connection.HeaderRefreshListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PhoneFreeModeSetting extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, HeaderRefreshListener {
	
	/**
	 * The flag is static, so it outlives a single activity instance, and volatile, so a write on
	 * one thread is seen by reads on another.
	 */
	public static volatile boolean settingsChanged = false;
	
	/**
	 * confirmExit consults these checks, and any one that is not ready blocks leaving the screen.
	 */
	public HashSet<PendingCheck> pendingChecks = new HashSet<PhoneFreeModeSetting.PendingCheck>();
	
	public ActivityHandle connector;
	
	@Override
	public final void refreshHeaders() {
		invalidateHeaders();
	}
	
	public final boolean confirmExit() {
		boolean ready = true;
        for (PendingCheck pc : pendingChecks) {
        	if (!pc.isReady()) {
        		ready = false;
        		break;
        	}
        }
        
        // An unready check returns false before any side effect, leaving settingsChanged set for
        // the next attempt.
        if (!ready)
        	return false;
        
        if (settingsChanged) {
        	// The flag is cleared before sending, so a later exit sends nothing unless another
        	// preference write sets it again.
        	settingsChanged = false;
        	
			ProvisionFileWriter.INSTANCE.sendConfigChange();
			NotificationCenter center = NotificationCenter.INSTANCE;
			center.updateGatekeeperInfo();
			center.updateStatusTexts();
			center.updateNotificationView();
			center.refreshNotification();
			MainService theService = MainService.getInstance();
			// The service's current connection info is forwarded through its forwarder after the
			// local notification refresh.
			theService.forwarder.sendMessageObject(12, theService.connectionInfo);
        }
        
        return true;
	}
    
	@Override
    public final boolean isValidFragment(String fragmentName) {
		// A name is accepted only if it appears in all four header resources, including the
		// SIP/H.323 headers that onBuildHeaders may leave out. A null name is rejected.
		if (fragmentName == null)
			return false;
		List<Header> headers = new ArrayList<Header>();
		loadHeadersFromResource(R.xml.setting_header_free, headers);
		loadHeadersFromResource(R.xml.setting_header_siph323, headers);
		loadHeadersFromResource(R.xml.setting_header_advanced, headers);
		loadHeadersFromResource(R.xml.setting_header_diagnostics, headers);
		for (Header header : headers) {
			if (fragmentName.equals(header.fragment))
				return true;
		}
		return false;
	}
	
	@Override
	public final void onBuildHeaders(List<Header> target) {
		loadHeadersFromResource(R.xml.setting_header_free, target);
		// Without a bound service the SIP/H.323 headers are skipped. With one, they are added
		// unless getAppMode() returns 2. A RemoteException leaves the flag false, so in that case
		// the headers are added.
		if (connector.getService() != null) {
			// mode 2 means the RP is configured as mixed SIP/H.323
			boolean configedAsMixSIPh323 = false;
			try {
				IRPService service = connector.getService();
				// The service is fetched again and null-checked, because the binding can be lost
				// between the two calls.
				if (service != null)
					configedAsMixSIPh323 = service.getAppMode() == 2;
			}
			catch (RemoteException e) { }
			if (!configedAsMixSIPh323) {
				loadHeadersFromResource(R.xml.setting_header_siph323, target);
			}
		}
		loadHeadersFromResource(R.xml.setting_header_advanced, target);
		loadHeadersFromResource(R.xml.setting_header_diagnostics, target);
    }
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// connector must be assigned before super.onCreate, because PreferenceActivity builds
		// headers during its own onCreate and onBuildHeaders dereferences connector.
		connector = CrashReporter.attach(this, this);		
		super.onCreate(savedInstanceState);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		getListView().setDivider(getResources().getDrawable(R.color.calllog_divider));
		getListView().setDividerHeight(1);
		// The listener is registered on the same named file that onDestroy unregisters from.
		SharedPreferences prefs = getSharedPreferences(SettingsManager.preferencesName, Context.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);
		
		SettingsManager.getLoginConfig();
	}
	
	@Override
	public final Dialog onCreateDialog(int id, Bundle args) {
		return super.onCreateDialog(id, args);
	}

	@Override
	public final void onDestroy() {
		getSharedPreferences(SettingsManager.preferencesName, Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
		connector.detach(this);
		connector = null;
		super.onDestroy();
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key, so the activity stays open while a check is
			// pending.
			if (!confirmExit())
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home acts like back only once confirmExit succeeds. Returning true either way keeps
			// the framework from handling Home itself.
			if (confirmExit())
				onBackPressed();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public final void onResume() {
		super.onResume();
	}
	
	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The flag is set for any key, including writes made by this screen's own fragments.
		settingsChanged = true;
	}
	
	/**
	 * Contract for checks that can hold the user on the settings screen until isReady returns
	 * true.
	 */
	public interface PendingCheck {
		public boolean isReady();
	}
}
