/*
 * Runs the server step of login. Next stores the entered address in the LoginActivity extras and
 * in settings. It then shows a progress dialog, sends a startProbe request through the
 * CallSignalSender connection and registers for UI events. onChanged takes the resulting
 * ServerDomainStatusEvent, cancels the timeout, writes cmaserver_domain and enable_save_password
 * into extras and moves on to the login step. timeoutHandler ends the wait after 40 s; onPause
 * drops it and onResume re-arms it while the dialog is still up. Skip switches to stand-alone mode
 * and waits in probeListener for mode 2.
 */
package app.login;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.crash.CrashReporter;
import app.call4.ChangeListener;
import app.common.KeyboardUtils;
import app.device.AppGlobals;
import app.event.CmadEvent;
import app.event.ServerDomainStatusEvent;
import app.mode.ModeEvent;
import app.mode.ModeListener;
import app.notification.NotificationHub;
import app.viewmodel.ActivityHandle;
import app.settings.SettingsManager;
import app.signal.CallSignalSender;
import app.util.StringUtils;

import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.phone.LoginActivity;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.phone.main.SlideTabMainActivity;

import java.util.Locale;
import java.util.logging.Logger;

public final class ServerAddressFragment
  extends Fragment
  implements ChangeListener
{
  public static final Logger log = Logger.getLogger(ServerAddressFragment.class.getName());
  public Button backButton;
  public EditText addressField;
  public Button nextButton;
  /**
   * Whether this dialog is showing tells onResume that a probe is still pending.
   */
  public ProgressDialog progressDialog;
  public View skipButton;
  /**
   * Set in onAttach and cleared in onDetach; the skip handler calls through it.
   */
  public ActivityHandle service;
  /**
   * Saves the trimmed address into extras so this step shows it again, then returns to the email
   * step.
   */
  public View.OnClickListener backListener = new View.OnClickListener()
  {
    public final void onClick(View view)
    {
      BaseBundle loginData = ((LoginActivity) ServerAddressFragment.this.getActivity()).extras;
      if (loginData != null)
      {
        EditText field = ServerAddressFragment.this.addressField;
        String address;
        if (field != null)
        {
          address = field.getText().toString();
          if (address != null) {
            address = address.trim();
          }
        }
        else
        {
          address = null;
        }
        loginData.putString("cmaserver_addr", address);
      }
      ((LoginActivity) ServerAddressFragment.this.getActivity()).showEmailInput();
    }
  };
  public View.OnClickListener nextListener = new View.OnClickListener()
  {
    public final void onClick(View view)
    {
      EditText field = ServerAddressFragment.this.addressField;
      String address;
      if (field != null)
      {
        address = field.getText().toString();
        if (address != null) {
          address = address.trim();
        }
      }
      else
      {
        // A missing field gives a null address, which skips the probe entirely.
        address = null;
      }
      BaseBundle loginData = ((LoginActivity) ServerAddressFragment.this.getActivity()).extras;
      if (loginData != null) {
        loginData.putString("cmaserver_addr", address);
      }
      // An empty string still passes this check, but Next is enabled only for non-blank text, so a
      // probe normally carries an address.
      if (address != null)
      {
        // Message 11 reports a probe timeout if no answer arrives in time
        ServerAddressFragment.this.timeoutHandler.sendEmptyMessageDelayed(11, 40000L);
        SettingsManager.putString2("server_address", address);
        // Closes an earlier dialog so only one is ever showing.
        if ((ServerAddressFragment.this.progressDialog != null) && (ServerAddressFragment.this.progressDialog.isShowing())) {
          ServerAddressFragment.this.progressDialog.dismiss();
        }
        ServerAddressFragment fragment = ServerAddressFragment.this;
        Activity activity = fragment.getActivity();
        // The title fills the ACTION_CONNECTING string with the SERVERC string; the dialog is
        // indeterminate and not cancelable.
        fragment.progressDialog = ProgressDialog.show(activity, fragment.getString(R.string.ACTION_CONNECTING, fragment.getString(R.string.SERVERC)), ServerAddressFragment.this.getString(R.string.RPM_WAITING), true, false);
        CallSignalSender signalSender = (CallSignalSender) MainService.getInstance().getCallController();
        CallSignalSender.log.info("CallController :: getServerDomain");
        // Locale.US keeps the format independent of the device locale; for address "host1" the
        // request is "MessageType=startProbe;ServerAddress=host1;DeviceType=RP_MOBILE".
        String message = String.format(Locale.US, "MessageType=startProbe;ServerAddress=%s;DeviceType=RP_MOBILE", address);
        CallSignalSender.log.info("getServerDomain:" + message);
        signalSender.connection.sendNamedRequest(message);
        // The answer arrives as a ServerDomainStatusEvent in onChanged.
        NotificationHub.INSTANCE.addUiListener(ServerAddressFragment.this);
      }
    }
  };
  /**
   * Used only by the skip path; on mode 2 it removes itself and opens the main screen.
   */
  public ModeListener probeListener = new ModeListener()
  {
    public final void onModeChanged(ModeEvent event)
    {
      if (event.mode == 2)
      {
        NotificationHub.INSTANCE.appStateListeners.remove(ServerAddressFragment.this.probeListener);
        Intent intent = new Intent(ServerAddressFragment.this.getActivity().getApplication(), SlideTabMainActivity.class);
        ServerAddressFragment.this.startActivity(intent);
        ServerAddressFragment.this.getActivity().finish();
      }
    }
  };
  public TextWatcher addressWatcher = new TextWatcher()
  {
    public final void afterTextChanged(Editable editable)
    {
      ServerAddressFragment fragment = ServerAddressFragment.this;
      // The text is trimmed before the check, so for example "   " leaves Next disabled.
      fragment.nextButton.setEnabled(!StringUtils.isEmpty(fragment.addressField.getText().toString().trim()));
    }
    
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {}
    
    public final void onTextChanged(CharSequence text, int start, int before, int count) {}
  };
  /**
   * Handles message 11 only; all messages, including 11, go on to the default handling.
   */
  public final Handler timeoutHandler = new Handler()
  {
    public final void handleMessage(Message message)
    {
      if (message.what == 11)
      {
        ServerAddressFragment.log.info("handleMessage. get data time out.");
        // While hidden, the dialog and the UI registration are left as they are.
        if (ServerAddressFragment.this.isHidden()) {
          return;
        }
        if ((ServerAddressFragment.this.progressDialog != null) && (ServerAddressFragment.this.progressDialog.isShowing())) {
          ServerAddressFragment.this.progressDialog.dismiss();
        }
        // 1 is Toast.LENGTH_LONG.
        Toast.makeText(ServerAddressFragment.this.getActivity().getApplicationContext(), R.string.REQUEST_TIMOUT_PROMPT, 1).show();
        // After a timeout a late probe answer no longer reaches onChanged.
        NotificationHub.INSTANCE.uiListeners.remove(ServerAddressFragment.this);
      }
      super.handleMessage(message);
    }
  };
  
  /**
   * Runs from onCreateView and again each time the fragment is shown. The text watcher is taken
   * off before it is added, so the field holds it once.
   */
  public final void bindViews(View view)
  {
    this.addressField = ((EditText) view.findViewById(R.id.et_server_address));
    this.addressField.removeTextChangedListener(this.addressWatcher);
    this.addressField.addTextChangedListener(this.addressWatcher);
    this.addressField.setOnKeyListener(new View.OnKeyListener()
    {
      public final boolean onKey(View keyView, int keyCode, KeyEvent event)
      {
        // Enter acts as Next, but only while Next is enabled.
        if ((event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (ServerAddressFragment.this.nextButton.isEnabled()))
        {
          ServerAddressFragment.this.nextButton.performClick();
          return true;
        }
        return false;
      }
    });
    // Back and Next are looked up on every bind, since the view may have been rebuilt.
    this.backButton = ((Button) view.findViewById(R.id.btn_back));
    this.nextButton = ((Button) view.findViewById(R.id.btn_next));
    this.backButton.setOnClickListener(this.backListener);
    this.nextButton.setOnClickListener(this.nextListener);
    // Sets Next from the current text, because setText later in this method runs while the watcher
    // is attached but this call runs first.
    this.nextButton.setEnabled(!StringUtils.isEmpty(this.addressField.getText().toString().trim()));
    
    this.skipButton = view.findViewById(R.id.btn_skip_signin);
    // Skip is offered only when the free-mode resource flag is set; otherwise it is GONE.
    if (((Boolean) AppGlobals.getAppContext().getResources().getBoolean(R.bool.support_free_mode)).booleanValue()) {
      this.skipButton.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View clickedView)
        {
          KeyboardUtils.hideKeyboard(ServerAddressFragment.this.getActivity());
          BaseBundle loginData = ((LoginActivity) ServerAddressFragment.this.getActivity()).extras;
          // A missing extras bundle stores a null email.
          SettingsManager.putString2("email_address", loginData != null ? loginData.getString("email_addr") : null);
          SettingsManager.setEnableCmaLogin(false);
          NotificationHub.INSTANCE.addAppStateListener(ServerAddressFragment.this.probeListener);
          // Blocks a second stand-alone sign-in from repeated taps; the button is made clickable
          // again only if the sign-in call fails.
          ServerAddressFragment.this.skipButton.setClickable(false);
          try
          {
            ServerAddressFragment.log.info("signInStandAlone.");
            ServerAddressFragment.this.service.getService().setAppMode(1, false);
          }
          catch (RemoteException exception)
          {
            ServerAddressFragment.log.warning("signInStandAlone failed: " + exception);
            NotificationHub.INSTANCE.appStateListeners.remove(ServerAddressFragment.this.probeListener);
            ServerAddressFragment.this.skipButton.setClickable(true);
          }
        }
      });
    } else {
      this.skipButton.setVisibility(View.GONE);
    }
    BaseBundle loginData = ((LoginActivity) getActivity()).extras;
    if (loginData != null)
    {
      String address = loginData.getString("cmaserver_addr");
      String parsedAddress = loginData.getString("cmaserver_parser_addr");
      
      // A non-blank parsed address is shown and locked; otherwise the stored address stays
      // editable, gets focus and asks for the keyboard.
      if ((parsedAddress != null) && (parsedAddress.trim().length() > 0))
      {
        this.addressField.setText(parsedAddress);
        this.addressField.setEnabled(false);
      }
      else
      {
        this.addressField.setText(address);
        this.addressField.setEnabled(true);
        this.addressField.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
          inputManager.showSoftInput(this.addressField, 2);
        }
      }
    }
  }
  
  /**
   * Ignores every event other than ServerDomainStatusEvent.
   */
  public final void onChanged(CmadEvent event)
  {
    if (event instanceof ServerDomainStatusEvent)
    {
      // Unregisters and drops the timeout first, so no timeout toast can follow an answer.
      NotificationHub.INSTANCE.uiListeners.remove(this);
      this.timeoutHandler.removeMessages(11);
      if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
        this.progressDialog.dismiss();
      }
      ServerDomainStatusEvent statusEvent = (ServerDomainStatusEvent) event;
      String status = statusEvent.status;
      String domain = statusEvent.domain;
      boolean savePassword = statusEvent.savePassword;
      log.info("ServerDomainStatusEvent status: " + status + "  domain: " + domain + " savePassword: " + savePassword);
      BaseBundle loginData = ((LoginActivity) getActivity()).extras;
      // On any status other than PROBE_SUCCESS, for example a failed probe, the domain becomes ""
      // and save-password is enabled regardless of the event.
      if (status.equals("PROBE_SUCCESS"))
      {
        loginData.putString("cmaserver_domain", domain);
      }
      else
      {
        loginData.putString("cmaserver_domain", "");
        savePassword = true;
      }
      // LoginFragment.bindViews reads enable_save_password and cmaserver_domain when showLogin
      // displays it.
      loginData.putBoolean("enable_save_password", savePassword);
      ((LoginActivity) getActivity()).showLogin();
    }
  }
  
  public final void onActivityCreated(Bundle bundle)
  {
    super.onActivityCreated(bundle);
    log.info("onActivityCreated");
    // The keyboard is requested only when the field is editable, that is, when no parsed address
    // locked it.
    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    if ((inputManager != null) && (this.addressField.isEnabled())) {
      inputManager.showSoftInput(this.addressField, 2);
    }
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
    View view = inflater.inflate(R.layout.input_server_address, container, false);
    bindViews(view);
    return view;
  }
  
  public final void onDestroyView()
  {
    super.onDestroyView();
  }
  
  /**
   * Removes both registrations before releasing the service.
   */
  public final void onDetach()
  {
    NotificationHub.INSTANCE.appStateListeners.remove(this.probeListener);
    NotificationHub.INSTANCE.uiListeners.remove(this);
    this.service.detach(getActivity());
    this.service = null;
    super.onDetach();
  }
  
  public final void onHiddenChanged(boolean hidden)
  {
    super.onHiddenChanged(hidden);
    // Re-binds on show so the fields reflect extras changed by other steps.
    if (!hidden) {
      bindViews(getView());
    }
  }
  
  public final void onPause()
  {
    // Drops a pending timeout so it cannot fire while paused. onResume starts a full new 40 s
    // rather than the remainder; for example, pausing 30 s into a probe gives 40 s more after
    // resuming.
    this.timeoutHandler.removeCallbacksAndMessages(null);
    super.onPause();
  }
  
  public final void onResume()
  {
    super.onResume();
    // A probe still waiting for its answer gets its timeout back.
    if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
      this.timeoutHandler.sendEmptyMessageDelayed(11, 40000L);
    }
  }
}
