/*
 * Runs the credentials step of login: it collects a user name and password, pre-filled from the
 * LoginActivity extras bundle that the earlier steps fill. Next saves the login settings,
 * registers provisionListener on NotificationHub, shows a progress dialog and calls signIn on the
 * bound service. provisionListener then removes itself and either opens SlideTabMainActivity or
 * shows an error dialog. Skip switches to stand-alone mode and waits in navigationListener for
 * mode 2. Back copies the entries into extras and returns to the server step. The service handle
 * exists only between onAttach and onDetach.
 */
package app.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.crash.CrashReporter;
import app.common.KeyboardUtils;
import app.device.AppGlobals;
import app.mode.ModeEvent;
import app.mode.ModeListener;
import app.notification.NotificationCenter;
import app.notification.NotificationHub;
import app.viewmodel.ActivityHandle;
import app.settings.SettingsManager;
import app.sip.model.ProvStateNames;
import app.sip.model.ServerType2;
import app.util.StringUtils;

import com.rallavex.cmad.mobile.android.phone.LoginActivity;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.phone.main.SlideTabMainActivity;

import provision.ProvisionData;
import provision.ProvisionListener;

import java.util.logging.Logger;

public final class LoginFragment
  extends Fragment
{
  public static final Logger log = Logger.getLogger(LoginFragment.class.getName());
  public Button backButton;
  /**
   * Empty in cloud mode, otherwise taken from cmaserver_domain. It also chooses the user name hint
   * in bindViews.
   */
  public String domain = "";
  public EditText passwordField;
  public ProgressDialog progressDialog;
  /**
   * Set in onAttach and cleared in onDetach; the skip and next handlers call through it.
   */
  public ActivityHandle service;
  public View skipButton;
  public CheckBox savePasswordBox;
  /**
   * Skip path: stores the email from extras, turns CMA login off and stores the save-password
   * choice before changing the app mode.
   */
  public View.OnClickListener standAloneListener = new View.OnClickListener()
  {
    public final void onClick(View view)
    {
      KeyboardUtils.hideKeyboard(LoginFragment.this.getActivity());
      SettingsManager.putString2("email_address", ((LoginActivity) LoginFragment.this.getActivity()).extras.getString("email_addr"));
      SettingsManager.setEnableCmaLogin(false);
      SettingsManager.setBooleanValue("login_save_pwd", LoginFragment.this.savePasswordBox.isChecked());
      NotificationHub.INSTANCE.addAppStateListener(LoginFragment.this.navigationListener);
      // Blocks repeated taps; the button becomes clickable again only if setAppMode throws.
      LoginFragment.this.skipButton.setClickable(false);
      try
      {
        LoginFragment.log.info("signInStandAlone.");
        LoginFragment.this.service.getService().setAppMode(1, false);
      }
      catch (RemoteException exception)
      {
        // On RemoteException the registration is undone, so a later skip starts from the same
        // state.
        NotificationHub.INSTANCE.appStateListeners.remove(LoginFragment.this.navigationListener);
        LoginFragment.this.skipButton.setClickable(true);
      }
    }
  };
  /**
   * serverHost, serverPort and serverType are filled by bindViews and passed unchanged to
   * saveLoginSettings.
   */
  public String serverHost;
  public int serverPort;
  public String serverType;
  /**
   * Reacts only to mode 2 and ignores all other modes.
   */
  public ModeListener navigationListener = new ModeListener()
  {
    public final void onModeChanged(ModeEvent event)
    {
      if (event.mode == 2)
      {
        // Removes itself before navigating, so one mode change opens the main screen at most once.
        NotificationHub.INSTANCE.appStateListeners.remove(LoginFragment.this.navigationListener);
        Intent intent = new Intent(LoginFragment.this.getActivity().getApplication(), SlideTabMainActivity.class);
        LoginFragment.this.startActivity(intent);
        LoginFragment.this.getActivity().finish();
      }
    }
  };
  /**
   * Re-checks isInputValid after every edit of either field, which is how Next follows the input.
   */
  public TextWatcher inputWatcher = new TextWatcher()
  {
    public final void afterTextChanged(Editable editable)
    {
      LoginFragment.this.nextButton.setEnabled(LoginFragment.this.isInputValid());
    }
    
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {}
    
    public final void onTextChanged(CharSequence text, int start, int before, int count) {}
  };
  public EditText userNameField;
  public Button nextButton;
  /**
   * Saves the trimmed user name, the checkbox state and the untrimmed password into extras, so
   * bindViews can restore them when this step is shown again.
   */
  public View.OnClickListener backListener = new View.OnClickListener()
  {
    public final void onClick(View view)
    {
      BaseBundle loginData = ((LoginActivity) LoginFragment.this.getActivity()).extras;
      if (loginData != null)
      {
        EditText field = LoginFragment.this.userNameField;
        String userName;
        if (field != null)
        {
          userName = field.getText().toString();
          if (userName != null) {
            userName = userName.trim();
          }
        }
        else
        {
          // A missing field stores null under user_name.
          userName = null;
        }
        loginData.putString("user_name", userName);
        loginData.putBoolean("save_password", LoginFragment.this.savePasswordBox.isChecked());
        loginData.putString("password", LoginFragment.this.passwordField.getText().toString());
      }
      ((LoginActivity) LoginFragment.this.getActivity()).showServerInput();
    }
  };
  public View.OnClickListener nextListener = new View.OnClickListener()
  {
    public final void onClick(View view)
    {
      KeyboardUtils.hideKeyboard(LoginFragment.this.getActivity());
      // Only the user name is trimmed; for example "  alice " becomes "alice", while the password
      // is sent exactly as typed.
      EditText field = LoginFragment.this.userNameField;
      String userName;
      if (field != null)
      {
        userName = field.getText().toString();
        if (userName != null) {
          userName = userName.trim();
        }
      }
      else
      {
        userName = null;
      }
      String password = LoginFragment.this.passwordField.getText().toString();
      String email = ((LoginActivity) LoginFragment.this.getActivity()).extras.getString("email_addr");
      LoginFragment fragment = LoginFragment.this;
      // Settings are saved and the listener is registered before signIn is called, so a
      // provisioning event caused by the sign-in finds the listener in place.
      SettingsManager.saveLoginSettings(email, fragment.serverHost, fragment.serverType, fragment.serverPort, fragment.domain, userName, password, fragment.savePasswordBox.isChecked(), true);
      NotificationHub.INSTANCE.addProvisionListener(LoginFragment.this.provisionListener);
      LoginFragment localFragment = LoginFragment.this;
      // The dialog is indeterminate and not cancelable; only provisionListener or the failure
      // branch below dismisses it.
      localFragment.progressDialog = ProgressDialog.show(localFragment.getActivity(), LoginFragment.this.getString(R.string.RPM_SIGN_IN), LoginFragment.this.getString(R.string.RPM_WAITING), true, false);
      try
      {
        LoginFragment.this.service.getService().signIn();
      }
      catch (RemoteException exception)
      {
        // On RemoteException the listener is removed and the dialog closed without showing any
        // message.
        NotificationHub.INSTANCE.provisionListeners.remove(LoginFragment.this.provisionListener);
        if (LoginFragment.this.progressDialog.isShowing()) {
          LoginFragment.this.progressDialog.dismiss();
        }
      }
    }
  };
  /**
   * Type 2 is ignored, leaving the dialog up and the listener registered. Every other type resets
   * settingsImpl, dismisses the dialog and unregisters first. Type 3 then opens the main screen,
   * type 4 shows an error, type 5 stops there and any other type throws.
   */
  public ProvisionListener provisionListener = new ProvisionListener()
  {
    public final void onProvisionEvent(ProvisionData data)
    {
      int type = data.type;
      LoginFragment.log.info(android.support.v4.media.StringBuilders.of("ProvStateChange received, current mode is : ").append(ProvStateNames.nameOf(type)).toString());
      if (type == 2) {
        return;
      }
      SettingsManager.settingsImpl.reset();
      if ((LoginFragment.this.progressDialog != null) && (LoginFragment.this.progressDialog.isShowing())) {
        LoginFragment.this.progressDialog.dismiss();
      }
      NotificationHub.INSTANCE.provisionListeners.remove(LoginFragment.this.provisionListener);
      if (type == 3)
      {
        Intent intent = new Intent(LoginFragment.this.getActivity().getApplication(), SlideTabMainActivity.class);
        LoginFragment.this.startActivity(intent);
        LoginFragment.this.getActivity().finish();
      }
      else if (type == 4)
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginFragment.this.getActivity());
        builder.setTitle(LoginFragment.this.getString(R.string.RPM_SIGN_IN_ERR));
        // The message is the no-network string when NotificationCenter reports no IP, and
        // data.status otherwise.
        builder.setMessage(!NotificationCenter.INSTANCE.isIpAvailable() ? R.string.CMAD_NO_NETWORK : data.status);
        builder.setCancelable(true);
        builder.setPositiveButton(LoginFragment.this.getString(R.string.OK_PROMPT), null);
        builder.create().show();
      }
      else if (type != 5)
      {
        // Thrown after the cleanup above, so the dialog and registration are already gone.
        throw new IllegalArgumentException(android.support.v4.media.StringBuilders.of("illegal ProvisionMode :").append(ProvStateNames.nameOf(type)).toString());
      }
    }
  };
  
  /**
   * Runs from onCreateView and again each time the fragment is shown, re-reading extras that the
   * other steps may have changed since.
   */
  public final void bindViews(View view)
  {
    this.userNameField = ((EditText) view.findViewById(R.id.et_user_name));
    this.passwordField = ((EditText) view.findViewById(R.id.et_password));
    this.savePasswordBox = ((CheckBox) view.findViewById(R.id.save_password));
    this.skipButton = view.findViewById(R.id.btn_skip_signin);
    this.nextButton = ((Button) view.findViewById(R.id.btn_next));
    this.backButton = ((Button) view.findViewById(R.id.btn_back));
    BaseBundle loginData = ((LoginActivity) getActivity()).extras;
    if (loginData != null)
    {
      boolean cloudMode = ((LoginActivity) getActivity()).cloudMode;
      this.domain = cloudMode ? "" : loginData.getString("cmaserver_domain");
      String userName = loginData.getString("user_name");
      // Only a non-blank stored name is copied, trimmed; otherwise the field keeps its current
      // text.
      if (userName != null)
      {
        String trimmedName = userName.trim();
        if (!trimmedName.equals(""))
        {
          this.userNameField.setText(trimmedName);
        }
      }
      this.userNameField.requestFocus();
      // For a non-cloud server with no domain, the hint joins the DOMAIN and USERNAME strings with
      // a backslash.
      if ((StringUtils.isEmpty(this.domain)) && (!cloudMode)) {
        this.userNameField.setHint(getString(R.string.DOMAIN) + "\\" + getString(R.string.USERNAME));
      } else {
        this.userNameField.setHint(getString(R.string.USERNAME));
      }
      boolean savePassword = false;
      // Cloud mode uses a fixed host, type "UNKNOWN" and port 443, and hides Back.
      if (cloudMode)
      {
        this.serverHost = "cloud.example";
        this.serverType = "UNKNOWN";
        this.serverPort = 443;
        this.backButton.setVisibility(View.GONE);
      }
      else
      {
        String address = loginData.getString("cmaserver_addr");
        String parsedAddress = loginData.getString("cmaserver_parser_addr");
        // A non-blank parsed address wins; a blank or null one falls back to cmaserver_addr.
        if ((parsedAddress != null) && (parsedAddress.trim().length() > 0)) {
          this.serverHost = parsedAddress;
        } else {
          this.serverHost = address;
        }
        this.serverType = loginData.getString("cmaserver_type");
        ServerType2 type;
        // A null or unknown type name makes valueOf throw, which is caught here, so the type falls
        // back to UNKNOWN and its label is stored.
        try
        {
          type = ServerType2.valueOf(this.serverType);
        }
        catch (Exception exception)
        {
          type = ServerType2.UNKNOWN;
        }
        this.serverType = type.label;
        // BaseBundle.getInt returns 0 when cmaserver_port is absent.
        this.serverPort = loginData.getInt("cmaserver_port");
        this.backButton.setVisibility(View.VISIBLE);
      }
      // The checkbox is usable only when enable_save_password is set, as ServerAddressFragment
      // writes after its probe; otherwise it is unchecked and disabled.
      if (loginData.getBoolean("enable_save_password"))
      {
        savePassword = loginData.getBoolean("save_password");
        this.savePasswordBox.setChecked(savePassword);
        this.savePasswordBox.setEnabled(true);
      }
      else
      {
        this.savePasswordBox.setChecked(false);
        this.savePasswordBox.setEnabled(false);
      }
      this.savePasswordBox.setChecked(savePassword);
      // The stored password is restored only when saving is on; otherwise the field is cleared.
      if (savePassword)
      {
        String password = loginData.getString("password");
        if (password != null) {
          this.passwordField.setText(password);
        }
      }
      else
      {
        this.passwordField.setText("");
      }
    }
    this.skipButton.setOnClickListener(this.standAloneListener);
    this.backButton.setOnClickListener(this.backListener);
    this.nextButton.setOnClickListener(this.nextListener);
    // Removing before adding keeps one watcher per field across repeated bindViews calls.
    this.userNameField.removeTextChangedListener(this.inputWatcher);
    this.userNameField.addTextChangedListener(this.inputWatcher);
    this.passwordField.removeTextChangedListener(this.inputWatcher);
    this.passwordField.addTextChangedListener(this.inputWatcher);
    this.passwordField.setOnKeyListener(new View.OnKeyListener()
    {
      public final boolean onKey(View keyView, int keyCode, KeyEvent event)
      {
        // Enter on the password field acts as Next, but only while Next is enabled.
        if ((event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (LoginFragment.this.nextButton.isEnabled()))
        {
          LoginFragment.this.nextButton.performClick();
          return true;
        }
        return false;
      }
    });
    // Sets Next from the restored text, since setText above ran before the watcher was attached.
    this.nextButton.setEnabled(isInputValid());
  }
  
  /**
   * Both raw field texts must be non-empty per StringUtils.isEmpty; no trimming happens here.
   */
  public final boolean isInputValid()
  {
    return (!StringUtils.isEmpty(this.userNameField.getText().toString())) && (!StringUtils.isEmpty(this.passwordField.getText().toString()));
  }
  
  public final void onAttach(Activity activity)
  {
    super.onAttach(activity);
    this.service = CrashReporter.attach(activity, null);
  }
  
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
  {
    if (SettingsManager.getEmailAddress() != null) {
      SettingsManager.getEmailAddress();
    }
    // With no container, no view is made and bindViews does not run.
    if (container == null) {
      return null;
    }
    View view = inflater.inflate(R.layout.phone_login, container, false);
    bindViews(view);
    // Skip is hidden when the support_free_mode resource is false.
    if (!((Boolean) AppGlobals.getAppContext().getResources().getBoolean(R.bool.support_free_mode)).booleanValue()) {
      view.findViewById(R.id.btn_skip_signin).setVisibility(View.GONE);
    }
    TextView helpLink = (TextView) view.findViewById(R.id.signin_help_link);
    // The link text is an HTML anchor built from PLCM_PRIVACY_URL and HELP_WITH_SIGNIN, but taps
    // go to the listener below, which starts the SHOW_SIGNIN_HELP action.
    helpLink.setText(Html.fromHtml(android.support.v4.media.StringBuilders.of("<a href=\"").append(getString(R.string.PLCM_PRIVACY_URL)).append("\">").append(getString(R.string.HELP_WITH_SIGNIN)).append("</a>").toString()));
    helpLink.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View clickedView)
      {
        Intent intent = new Intent("com.rallavex.cmad.SHOW_SIGNIN_HELP");
        LoginFragment.this.startActivity(intent);
      }
    });
    if (!AppGlobals.getAppContext().getResources().getBoolean(R.bool.has_signin_help)) {
      helpLink.setVisibility(View.GONE);
    }
    return view;
  }
  
  /**
   * Unregisters provisionListener and releases the service before the fragment leaves its
   * activity.
   */
  public final void onDetach()
  {
    NotificationHub.INSTANCE.provisionListeners.remove(this.provisionListener);
    this.service.detach(getActivity());
    this.service = null;
    super.onDetach();
  }
  
  public final void onHiddenChanged(boolean hidden)
  {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      bindViews(getView());
    }
  }
}
