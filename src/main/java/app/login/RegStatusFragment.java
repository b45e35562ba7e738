/*
 * Shows five status rows: my number, CMA server, H323, SIP and network. Each row has a text line
 * and an icon whose code 1, 2 or 3 maps to available, unavailable or disabled. Each of the four
 * get*Status methods returns 3 while registered is false, and registered copies
 * NotificationCenter's IP availability before every refresh. The rows are drawn in onStart and
 * redrawn by the listener whenever NotificationCenter notifies, between addListener in onStart and
 * removal in onStop. Views come from the activity in onActivityCreated. The service handle, used
 * for app mode, provision mode and server address, is attached in onAttach and released in
 * onDetach.
 */
package app.login;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallavex.cmad.mobile.android.phone.R;

import app.crash.CrashReporter;
import app.model2.AliasErrorMapping;
import app.mode.ApplicationModes;
import app.notification.NotificationCenter;
import app.notification.RegistrationStatus;
import app.registration.RegistrationPhase;
import app.service.MainServiceListener;
import app.settings.SettingsManager;
import app.sip.model.H323Config;
import app.sip.model.SipAccount;
import app.viewmodel.ActivityHandle;
import provision.ProvisionData;

public final class RegStatusFragment extends Fragment {

  /**
   * Row views are looked up in onActivityCreated; onStart and the listener use them without null
   * checks.
   */
  public TextView textMynum;

  public TextView textCmaServer;

  public TextView textH323;

  public TextView textSip;

  public TextView textNetwork;

  public ImageView statusIconMynum;

  public ImageView statusIconCmaServer;

  public ImageView statusIconH323;

  public ImageView statusIconSip;

  public ImageView statusIconNetwork;

  /**
   * Set in onAttach and cleared in onDetach.
   */
  public ActivityHandle registrationService;

  /**
   * Mirrors NotificationCenter.isIpAvailable() at the last refresh; while false, every row shows
   * as disabled.
   */
  public boolean registered;

  public RegStatusFragment() {
    super();
    // Repeats the same refresh as onStart, so a change to one belongs in both. registered is
    // refreshed first because every status method reads it.
    this.listener = new MainServiceListener() {

      @Override
      public void onNotificationChanged() {
        Log.i("RegStatusFragment", "StatusNotifee.notify()------enter.");
        RegStatusFragment.this.registered = NotificationCenter.INSTANCE.isIpAvailable();
        RegStatusFragment.this.textMynum.setText(RegStatusFragment.this.getMynumInfo());
        RegStatusFragment.this.textCmaServer.setText(RegStatusFragment.this.getCmaServerInfo());
        RegStatusFragment.this.textH323.setText(RegStatusFragment.this.getH323Info());
        RegStatusFragment.this.textSip.setText(RegStatusFragment.this.getSipInfo());
        String networkInfo;
        if (!RegStatusFragment.this.registered) {
          networkInfo = RegStatusFragment.this.getResources().getString(R.string.DISABLED);
        } else {
          NotificationCenter notificationCenter = NotificationCenter.INSTANCE;
          networkInfo = notificationCenter.isIpAvailable() ? notificationCenter.ipAddress : "ip unavailable";
        }
        RegStatusFragment.this.textNetwork.setText(networkInfo);
        RegStatusFragment.this.statusIconMynum
            .setImageResource(RegStatusFragment.getStatusIcon(RegStatusFragment.this.getMynumStatus()));
        RegStatusFragment.this.statusIconCmaServer.setImageResource(
            RegStatusFragment.getStatusIcon(RegStatusFragment.this.getCmaServerStatus()));
        RegStatusFragment.this.statusIconH323
            .setImageResource(RegStatusFragment.getStatusIcon(RegStatusFragment.this.getH323Status()));
        RegStatusFragment.this.statusIconSip.setImageResource(RegStatusFragment.getStatusIcon(RegStatusFragment.this.getSipStatus()));
        RegStatusFragment.this.statusIconNetwork
            .setImageResource(RegStatusFragment.getStatusIcon(!RegStatusFragment.this.registered ? 3 : 1));
        Log.i("RegStatusFragment", "StatusNotifee.notify()------leave.");
      }
    };
    this.registered = false;
  }

  /**
   * Codes 1 and 2 pick the available and unavailable icons; any other value, including 3 and 0,
   * gives the disabled icon.
   */
  public static int getStatusIcon(int i) {
    switch (i) {
      case 1:
        return com.rallavex.cmad.mobile.android.phone.R.drawable.phone_ic_status_available;
      case 2:
        return com.rallavex.cmad.mobile.android.phone.R.drawable.phone_ic_status_unavailable;
      default:
        return com.rallavex.cmad.mobile.android.phone.R.drawable.phone_ic_status_disabled;
    }
  }

  /**
   * Returns 3 when there is no IP or the app mode code is not 3. In mode 3 it returns 1 when the
   * CMA state is 2, and 2 otherwise. With no connected service handle, or a failed mode lookup, mode stays 1
   * and the row is disabled.
   */
  public int getCmaServerStatus() {
    // A missing IP returns before any service call.
    if (!this.registered) {
      return 3;
    }
    ActivityHandle handle = this.registrationService;
    int mode = 1;
    if (handle != null && handle.getService() != null) {
      try {
        mode = ApplicationModes.toCode(handle.getService().getAppMode());
      }
      catch (RemoteException e) {
      }
    }
    if (mode == 3) {
      try {
        // Mode 3 can only have come from the service, so the handle and its service were non-null
        // at the check above.
        mode = this.registrationService.getService().getProvisionMode();
      }
      catch (RemoteException e) {
        // A failed provision lookup becomes 0 and so yields status 2.
        mode = 0;
      }
      if (mode == 2) {
        return 1;
      }
      return 2;
    }
    return 3;
  }

  public String getCmaServerInfo() {
    if (this.getCmaServerStatus() == 3) {
      return this.getResources().getString(R.string.DISABLED);
    }

    ProvisionData provisionData = NotificationCenter.INSTANCE.provisionState;

    String info = "";

    if (this.getCmaServerStatus() == 2) {
      // Status 2: provisionData.status is used as a string resource id, and a value of 0 or less
      // shows the unavailable text instead.
      if (provisionData == null || provisionData.status <= 0) {
        info = this.getResources().getString(R.string.INFO_UNAVAILABLE);
      } else {
        info += this.getResources().getString(provisionData.status);
        info += "\n";
      }
    }
    else {
      // Status 1: the text is the service's server address. On a RemoteException it stays empty,
      // so "" is returned.
      try {
        info += registrationService.getService().getServerAddress();
        info += "\n";
      }
      catch (RemoteException e) {
        e.printStackTrace();
      }
    }

    // trim drops the trailing newline.
    return info.trim();
  }

  public int getH323Status() {
    if (!this.registered) {
      return 3;
    }
    H323Config h323Config = SettingsManager.getFeatureConfig();
    if (!h323Config.enabled) {
      return 3;
    }
    RegistrationStatus registrationStatus = RegistrationStatus.INSTANCE;
    // Only a phase other than REGISTERED together with a ready account gives 2; every other
    // enabled case gives 1.
    if (!registrationStatus.h323State.equals(RegistrationPhase.REGISTERED) && h323Config.accountReady) {
      return 2;
    }
    return 1;
  }

  public String getH323Info() {
    if (this.getH323Status() == 3) {
      return this.getResources().getString(R.string.DISABLED);
    }
    if (this.getH323Status() == 2) {
      if (SettingsManager.isAccountReady()) {
        // AliasErrorMapping turns h323Interval into a string resource id. Without a ready account,
        // the fixed no-registration text is shown.
        return this.getResources().getString(AliasErrorMapping.toResourceId(RegistrationStatus.INSTANCE.h323Interval));
      }
      return this.getResources().getString(R.string.RPM_NO_REGISTRAT);
    }

    String gk = SettingsManager.getFeatureConfig().serverAddress;

    // The port is cut off before formatting, e.g. "gw:1719" becomes "gw". A blank address returns
    // "" and a null one also ends as "".
    if (gk != null) {
      gk = gk.trim();
      if (gk.length() > 0) {
        int portSplitIndex = gk.indexOf(":");
        if (portSplitIndex >= 0) {
          gk = gk.substring(0, portSplitIndex);
        }
        gk = this.getString(R.string.GATEKEEPERC, gk);
      }
    }

    if (gk == null) {
      gk = "";
    }

    return gk;
  }

  public int getMynumStatus() {
    if (!this.registered) {
      return 3;
    }
    RegistrationStatus registrationStatus = RegistrationStatus.INSTANCE;
    // Available when at least one protocol is both in the REGISTERED phase and reported as status
    // 1; otherwise 2.
    if ((registrationStatus.h323State.equals(RegistrationPhase.REGISTERED)
        && this.getH323Status() == 1)
        || (registrationStatus.sipState.equals(RegistrationPhase.REGISTERED) && this.getSipStatus() == 1)) {
      return 1;
    }
    return 2;
  }

  public String getMynumInfo() {
    if (this.getMynumStatus() == 3) {
      return this.getResources().getString(R.string.DISABLED);
    }
    if (this.getMynumStatus() == 2) {
      return this.getResources().getString(R.string.INFO_UNAVAILABLE);
    }
    String info = "";

    SipAccount sipAccount = SettingsManager.getPreferenceConfig();
    String sipUsername = null;
    // Each identity counts only when its value is non-blank and its protocol's status is 1.
    if (sipAccount != null && sipAccount.getUser() != null && sipAccount.getUser().trim().length() > 0
        && this.getSipStatus() == 1) {
      sipUsername = sipAccount.getUser().trim();
    }

    H323Config h323Config = SettingsManager.getFeatureConfig();
    String h323Alias = null;
    if (h323Config != null && h323Config.h323Name != null && h323Config.h323Name.trim().length() > 0
        && this.getH323Status() == 1) {
      h323Alias = h323Config.h323Name.trim();
    }

    // The E.164 number is read only as a fallback for an empty alias.
    String h323Number = null;
    h323Config = SettingsManager.getFeatureConfig();
    if (h323Config != null && h323Config.h323E164 != null && h323Config.h323E164.trim().length() > 0
        && this.getH323Status() == 1) {
      h323Number = h323Config.h323E164.trim();
    }

    // With SIP alone, a single MY_NUMBERC line is shown. With both, the SIP line gets a trailing
    // newline and the H323 line follows. E.g. SIP "1001" plus E.164 "2002" gives
    // MY_NUMBER_SIP("1001") then MY_NUMBER_H323("2002").
    if (sipUsername != null) {
      info += ((h323Alias == null && h323Number == null)
          ? this.getResources().getString(R.string.MY_NUMBERC, sipUsername) : this.getResources().getString(R.string.MY_NUMBER_SIP,
              sipUsername)
              + "\n");
    }

    if (h323Alias != null || h323Number != null) {
      if (h323Alias == null) {
        h323Alias = h323Number;
      }
      info += ((sipUsername == null) ? this.getResources().getString(R.string.MY_NUMBERC, h323Alias)
          : this.getResources().getString(R.string.MY_NUMBER_H323, h323Alias) + "\n");
    }

    return info.trim();
  }

  public int getSipStatus() {
    if (!this.registered) {
      return 3;
    }
    SipAccount sipAccount = SettingsManager.getPreferenceConfig();
    // The account's registered flag being false disables the row regardless of phase.
    if (!sipAccount.registered) {
      return 3;
    }
    RegistrationStatus registrationStatus = RegistrationStatus.INSTANCE;
    // Only a phase other than REGISTERED together with an enabled account gives 2; every other
    // case gives 1.
    if (!registrationStatus.sipState.equals(RegistrationPhase.REGISTERED) && sipAccount.enabled) {
      return 2;
    }
    return 1;
  }

  public String getSipInfo() {
    if (this.getSipStatus() == 3) {
      return this.getResources().getString(R.string.DISABLED);
    }
    if (this.getSipStatus() == 2) {
      if (SettingsManager.isCmaEnabled()) {
        // AliasErrorMapping turns sipInterval into a string resource id; if isCmaEnabled is false,
        // the fixed no-registration text is shown.
        return this.getResources().getString(AliasErrorMapping.toResourceId(RegistrationStatus.INSTANCE.sipInterval));
      }
      return this.getResources().getString(R.string.RPM_NO_REGISTRAT);
    }

    SipAccount sipAccount = SettingsManager.getPreferenceConfig();
    String info = "";
    if (sipAccount.proxyAddress != null) {
      String address = sipAccount.proxyAddress.trim();
      if (address.length() > 0) {
        // As with the gatekeeper, any ":port" suffix is removed before display.
        int idx = address.indexOf(":");
        if (idx >= 0) {
          address = address.substring(0, idx);
        }

        int mode = 1;

        if (this.registrationService != null && this.registrationService.getService() != null) {
          try {
            mode = ApplicationModes.toCode(this.registrationService.getService().getAppMode());
          }
          catch (RemoteException e) {
          }
        }

        // The proxyAddress line appears only in app mode 3, while the serverAddress line below
        // appears whenever that address is non-blank.
        if (mode == 3) {
          info += this.getResources().getString(R.string.REGISTRAR_SERVERC, address) + "\n";
        }
      }
    }
    if (sipAccount.serverAddress != null) {
      String address = sipAccount.serverAddress.trim();
      if (address.length() > 0) {
        int idx = address.indexOf(":");
        if (idx >= 0) {
          address = address.substring(0, idx);
        }

        info += this.getResources().getString(R.string.PROXY_SERVERC, address) + "\n";
      }
    }

    return info.trim();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    Log.i("RegStatusFragment", "onActivityCreated()-------------------enter.");
    super.onActivityCreated(savedInstanceState);

    // Looked up through the activity, so these views must already be in the activity's hierarchy
    // at this point.
    this.statusIconMynum = (ImageView) getActivity().findViewById(
        R.id.status_indicator_mynum);
    this.statusIconCmaServer = (ImageView) getActivity().findViewById(
        R.id.status_indicator_cmaserver);
    this.statusIconH323 = (ImageView) getActivity().findViewById(
        R.id.status_indicator_h323);
    this.statusIconSip = (ImageView) getActivity().findViewById(
        R.id.status_indicator_sip);
    this.statusIconNetwork = (ImageView) getActivity().findViewById(
        R.id.status_indicator_network);

    this.textMynum = (TextView) getActivity().findViewById(R.id.status_content_mynum);
    this.textCmaServer = (TextView) getActivity().findViewById(R.id.status_content_cmaserver);
    this.textH323 = (TextView) getActivity().findViewById(R.id.status_content_h323);
    this.textSip = (TextView) getActivity().findViewById(R.id.status_content_sip);
    this.textNetwork = (TextView) getActivity().findViewById(R.id.status_content_network);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Bound on attach and released on detach. The status methods treat a handle without a connected
    // service as app mode 1.
    this.registrationService = CrashReporter.attach(activity, null);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    Log.i("RegStatusFragment", "onCreateView()-------------------enter.");
    return inflater.inflate(R.layout.phone_status, container, false);
  }

  @Override
  public void onDetach() {
    // Relies on onAttach having set the handle. Nulling it afterwards makes later mode lookups
    // fall back to mode 1.
    this.registrationService.detach(getActivity());
    this.registrationService = null;
    super.onDetach();
  }

  @Override
  public void onStart() {
    Log.i("RegStatusFragment", "onStart()-------------------enter.");
    super.onStart();
    // Refreshed before drawing, since every status method reads it.
    this.registered = NotificationCenter.INSTANCE.isIpAvailable();
    this.textMynum.setText(this.getMynumInfo());
    this.textCmaServer.setText(this.getCmaServerInfo());
    this.textH323.setText(this.getH323Info());
    this.textSip.setText(this.getSipInfo());
    String networkInfo;
    if (!this.registered) {
      networkInfo = this.getResources().getString(R.string.DISABLED);
    } else {
      NotificationCenter notificationCenter = NotificationCenter.INSTANCE;
      networkInfo = notificationCenter.isIpAvailable() ? notificationCenter.ipAddress : "ip unavailable";
    }
    this.textNetwork.setText(networkInfo);
    this.statusIconMynum.setImageResource(RegStatusFragment.getStatusIcon(this.getMynumStatus()));
    this.statusIconCmaServer.setImageResource(RegStatusFragment
        .getStatusIcon(this.getCmaServerStatus()));
    this.statusIconH323.setImageResource(RegStatusFragment.getStatusIcon(this.getH323Status()));
    this.statusIconSip.setImageResource(RegStatusFragment.getStatusIcon(this.getSipStatus()));
    this.statusIconNetwork.setImageResource(RegStatusFragment.getStatusIcon(!this.registered ? 3
        : 1));
    // Registered after the first draw, so updates arrive only while the fragment is started.
    NotificationCenter.INSTANCE.addListener(this.listener);
  }

  @Override
  public void onStop() {
    Log.i("RegStatusFragment", "onStop()-------------------enter.");
    super.onStop();
    // Removes the same listener instance that onStart added.
    NotificationCenter.INSTANCE.listeners.remove(this.listener);
  }

  /**
   * Created once in the constructor, so onStart and onStop add and remove the same object.
   */
  public MainServiceListener listener;
}
