/*
 * Collects a user name and password for sign-in, pre-filled from the hosting LoginActivity's
 * bundle, and starts provisioning through a bound service. onAttach gets the service binder, and
 * onCreateView inflates the layout and calls initView. initView copies the server address, type,
 * port, domain and saved-password settings from the bundle into fields that the Next handler later
 * passes to SettingUtil.storeLoginInfo. Next registers a provisioning listener, shows a progress
 * dialog and asks the service to log in; the listener opens the main tab activity on success or
 * shows an error dialog on failure. Skip sign-in instead switches the app to stand-alone mode and
 * opens the same activity once the mode-change callback arrives.
 */
package com.rallavex.cmad.mobile.android.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rallavex.cmad.bean.BeanFactory;
import com.rallavex.cmad.call.data.prov.ProvisionMode;
import com.rallavex.cmad.call.data.prov.ServerType;
import com.rallavex.cmad.mobile.android.app.AppModeChangedEvent;
import com.rallavex.cmad.mobile.android.app.AppModeChangedListener;
import com.rallavex.cmad.mobile.android.app.ApplicationMode;
import com.rallavex.cmad.mobile.android.common.SettingUtil;
import com.rallavex.cmad.mobile.android.gatekeeper.ListenerCenter;
import com.rallavex.cmad.mobile.android.gatekeeper.NotificationCenter;
import com.rallavex.cmad.mobile.android.phone.contacts.SoftkeyUtil;
import com.rallavex.cmad.mobile.android.phone.lib.R;
import com.rallavex.cmad.mobile.android.phone.main.SlideTabMainActivity;
import com.rallavex.cmad.mobile.android.prov.ProvStateChangedEvent;
import com.rallavex.cmad.mobile.android.prov.ProvStateChangedListener;
import com.rallavex.cmad.mobile.android.service.IRPServiceBinder;
import com.rallavex.cmad.mobile.android.service.RPServiceBinderFactory;
import app.util.StringUtils;

import java.util.logging.Logger;

/**
 * Login
 */
public class LoginFragment extends Fragment {
    private static final Logger logger = Logger.getLogger(LoginFragment.class
            .getName());
    // UI element
    private EditText m_etUserName;
    private EditText m_etPassword;

    private CheckBox m_savePwd;
    private View m_btnSkipSignIn;
    private Button m_btnNext;
    private Button m_btnBack;

    // others
    private ProgressDialog m_loginProgressdialog;
    /**
     * Sign-in address read in onCreateView; holds an empty string rather than null when none is
     * stored.
     */
    private String oldEmailAddress;
    /**
     * Domain sent to storeLoginInfo on Next; it starts empty and stays empty in cloud mode.
     * Otherwise it is copied from the bundle key cmaserver_domain, which gives null if that key is
     * absent.
     */
    private String m_domain = "";
    /**
     * Address, type and port are set only in initView when the bundle is non-null, and are sent
     * unchanged to storeLoginInfo when Next is clicked.
     */
    private String m_serverAddress;
    private String m_strServerType;
    private int m_serverPort;
    /**
     * Valid only between onAttach and onDetach, so the button handlers that call
     * binder.getService() depend on the fragment being attached.
     */
    private IRPServiceBinder binder;

    /*
     * Obtains the service binder.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        binder = RPServiceBinderFactory.getBinder(activity, null);
    }

    @Override
    public void onDetach() {
        // The binder is released and the provisioning listener added by Next is removed, so
        // ListenerCenter no longer calls back into a detached fragment.
        binder.unbind(getActivity());
        binder = null;
        ListenerCenter.getInstance().removeProvStateChangeListener(
                m_provisionChangeListener);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Read before the container check, so it is set even when no view is created.
        oldEmailAddress = SettingUtil.getSignInAddress() == null ? ""
                : SettingUtil.getSignInAddress();
        if (container == null) {
            // Currently in a layout without a container, so no
            // reason to create our view.
            return null;
        }

        View view = inflater.inflate(R.layout.phone_login, container, false);
        initView(view);

        Context ctx = BeanFactory.getContext();
        // When the support_free_mode resource is false, the skip sign-in button is hidden.
        boolean isSupportFreeMode = Boolean.valueOf(ctx.getResources()
                .getBoolean(R.bool.support_free_mode));
        if (!isSupportFreeMode) {
            view.findViewById(R.id.btn_skip_signin).setVisibility(View.GONE);
        }

        // help link
        TextView signinHelpLink = (TextView) view
                .findViewById(R.id.signin_help_link);
        // Wraps the help text in an HTML anchor so Html.fromHtml renders it as a link. Clicks go
        // to the listener below, which starts an activity for a custom intent action instead of
        // opening the link target.
        String s = "<a href=\"" + getString(R.string.PLCM_PRIVACY_URL) + "\">"
                + getString(R.string.HELP_WITH_SIGNIN) + "</a>";
        signinHelpLink.setText(Html.fromHtml(s));
        signinHelpLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        "com.rallavex.cmad.SHOW_SIGNIN_HELP");
                startActivity(intent);
            }
        });

        // The has_signin_help resource can hide the link entirely.
        if (!BeanFactory.getContext().getResources()
                .getBoolean(R.bool.has_signin_help)) {
            signinHelpLink.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Runs from onCreateView and again from onHiddenChanged, re-reading the bundle each time. When
     * the bundle is null, the fields keep their current contents and only the listeners and the
     * Next button state are set.
     */
    private void initView(View view) {
        m_etUserName = (EditText) view.findViewById(R.id.et_user_name);
        m_etPassword = (EditText) view.findViewById(R.id.et_password);
        m_savePwd = (CheckBox) view.findViewById(R.id.save_password);
        m_btnSkipSignIn = view.findViewById(R.id.btn_skip_signin);
        m_btnNext = (Button) view.findViewById(R.id.btn_next);
        m_btnBack = (Button) view.findViewById(R.id.btn_back);

        // fill the fields from the activity's bundle
        Bundle b = ((LoginActivity) getActivity()).getBundle();
        // The casts assume the hosting activity is a LoginActivity; any other activity throws
        // ClassCastException here.
        if (b != null) {
            boolean isRpCloudEnable = ((LoginActivity) getActivity())
                    .isRpCloudEnabled();
            // RealPresence Cloud ignore domain name.
            m_domain = isRpCloudEnable ? "" : b
                    .getString("cmaserver_domain");
            String username = b.getString("user_name");
            // The stored user name is trimmed, and an empty result leaves the field unchanged.
            if (username != null) {
                username = username.trim();
                if (!username.equals("")) {
                    m_etUserName.setText(username);
                }
            }

            m_etUserName.requestFocus();

            // set hint
            if (!StringUtils.isEmpty(m_domain) || isRpCloudEnable) {
                m_etUserName.setHint(getString(R.string.USERNAME));
            }
            else {
                StringBuilder hintAccount = new StringBuilder();
                hintAccount.append(getString(R.string.DOMAIN));
                hintAccount.append("\\");
                hintAccount.append(getString(R.string.USERNAME));
                m_etUserName.setHint(hintAccount.toString());
            }

            boolean isPwdCheck = false;
            // In cloud mode the address, UNKNOWN type and port 443 are fixed rather than read from
            // the bundle. Back is hidden, so the user cannot return to server input.
            if (isRpCloudEnable) {
                // If Cloud is enable, Cloud Server address, type and port will be provised by default;
                m_serverAddress = "provisioning.example";
                m_strServerType = ServerType.UNKNOWN.value();
                m_serverPort = 443;
                m_btnBack.setVisibility(View.GONE);
            } else {
                String cmaServerAddr = b
                        .getString("cmaserver_addr");
                String cmaServerParserAddr = b
                        .getString("cmaserver_parser_addr");
                // The parser address wins when it is non-blank after trimming; otherwise the raw
                // cmaserver_addr is used, which may be null.
                if (cmaServerParserAddr != null
                        && cmaServerParserAddr.trim().length() > 0) {
                    m_serverAddress = cmaServerParserAddr;
                } else {
                    m_serverAddress = cmaServerAddr;
                }

                m_strServerType = b.getString("cmaserver_type");
                // Passes the raw text through ServerType.fromValue and back through value(), so
                // the stored string is the enum's own value and not the bundle text.
                m_strServerType = ServerType.fromValue(m_strServerType).value();
                // Bundle.getInt returns 0 when the key is absent.
                m_serverPort = b.getInt("cmaserver_port");
                m_btnBack.setVisibility(View.VISIBLE);
            }

            boolean enableSavePWD = b
                    .getBoolean("enable_save_password");
            // save_password is honoured only when enable_save_password is true. Otherwise the box
            // is unchecked and disabled, and isPwdCheck stays false.
            if (enableSavePWD) {

                isPwdCheck = b.getBoolean("save_password");
                m_savePwd.setChecked(isPwdCheck);
                m_savePwd.setEnabled(true);

            } else {
                m_savePwd.setChecked(false);
                m_savePwd.setEnabled(false);
            }

            m_savePwd.setChecked(isPwdCheck);
            // A stored password is filled in only when saving is on; otherwise the field is
            // cleared.
            if (isPwdCheck) {
                String pswd = b.getString("password");
                if (pswd != null) {
                    m_etPassword.setText(pswd);
                }
            } else {
                m_etPassword.setText("");
            }
        }

        // register Action Listener
        m_btnSkipSignIn.setOnClickListener(m_clickListenerFreeMode);
        m_btnBack.setOnClickListener(m_btnBackListener);
        m_btnNext.setOnClickListener(m_btnNextListener);
        m_etUserName.addTextChangedListener(mWatcher);
        m_etPassword.addTextChangedListener(mWatcher);
        // Enter on key-up acts as a Next click only while Next is enabled. Returning false in
        // every other case leaves the key to default handling.
        m_etPassword.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        if (m_btnNext.isEnabled()) {
                            m_btnNext.performClick();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // Sets the starting state after the prefill, because the setText calls above ran before
        // the watchers were attached.
        m_btnNext.setEnabled(isNextBtnCanEnable());

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-running initView reloads any values the back handler cached in the bundle before the
        // fragment was hidden.
        if (!hidden) {
            // refill the fields when shown again
            initView(getView());
        }
    };

    /**
     * Next is allowed only when neither field is empty according to StringUtils.isEmpty; the raw,
     * untrimmed text is checked.
     */
    private boolean isNextBtnCanEnable() {
        return !StringUtils.isEmpty(m_etUserName.getText().toString())
                && !StringUtils.isEmpty(m_etPassword.getText().toString());
    }

    /**
     * Skip sign-in stores the email address from the bundle, turns CMA provisioning off and saves
     * the checkbox state. It registers the mode listener before calling setAppMode, so the change
     * event cannot be missed. The button is made unclickable to block repeat taps and is restored
     * only if the remote call fails.
     */
    OnClickListener m_clickListenerFreeMode = new OnClickListener() {
        @Override
        public void onClick(View v) {
            SoftkeyUtil.hideSoftKey(getActivity());
            Bundle b = ((LoginActivity) getActivity()).getBundle();
            String emailAddr = b.getString("email_addr");
            SettingUtil.setSignInAddress(emailAddr);
            SettingUtil.setEnableCMAProvision(false);
            SettingUtil.setSavePassword(m_savePwd.isChecked());

            ListenerCenter.getInstance().addAppModeChangeListener(
                    m_appModeChangeListener);
            m_btnSkipSignIn.setClickable(false);
            try {
                logger.info("signInStandAlone.");
                binder.getService().setAppMode(
                        ApplicationMode.StandAlone.ordinal(), false);
            } catch (RemoteException e) {
                ListenerCenter.getInstance().removeAppModeChangeListener(
                        m_appModeChangeListener);
                m_btnSkipSignIn.setClickable(true);
            }
        }
    };

    /**
     * Only the StandAlone mode is handled; any other mode leaves the listener registered and
     * waiting.
     */
    AppModeChangedListener m_appModeChangeListener = new AppModeChangedListener() {

        @Override
        public void onAppModeChange(AppModeChangedEvent event) {
            if (event.getCurrentMode() == ApplicationMode.StandAlone) {
                ListenerCenter.getInstance().removeAppModeChangeListener(
                        m_appModeChangeListener);
                Intent intent = new Intent(getActivity().getApplication(),
                        SlideTabMainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        }
    };

    /**
     * Only afterTextChanged does work: it recomputes whether Next is enabled after every edit to
     * either field.
     */
    TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            m_btnNext.setEnabled(isNextBtnCanEnable());
        }
    };

    // Handler - back button.
    OnClickListener m_btnBackListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // cache inputs from user.
            Bundle b = ((LoginActivity) getActivity()).getBundle();
            if (b != null) {
                // Caches the trimmed user name, the checkbox and the untrimmed password, so
                // initView can refill them when this fragment is shown again.
                b.putString("user_name",
                        getEditTextString(m_etUserName));
                b.putBoolean("save_password",
                        m_savePwd.isChecked());
                b.putString("password", m_etPassword.getText()
                        .toString());
            }

            ((LoginActivity) getActivity()).enterInputServer();
        }
    };

    // Handler - next button.
    OnClickListener m_btnNextListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            SoftkeyUtil.hideSoftKey(getActivity());
            // check Login info and try to login
            String un = getEditTextString(m_etUserName);
            // the password is not trimmed.
            String pwd = m_etPassword.getText().toString();
            Bundle b = ((LoginActivity) getActivity()).getBundle();
            String emailAddr = b.getString("email_addr");

            // Saves the server settings from initView together with the typed credentials before
            // login starts, so the service can read them.
            SettingUtil.storeLoginInfo(emailAddr, m_serverAddress,
                    m_strServerType, m_serverPort, m_domain, un, pwd,
                    m_savePwd.isChecked(), true);

            // The listener is added before loginProvisionServer so a quick state change is still
            // caught. On RemoteException it is removed and the dialog dismissed, with no error
            // shown to the user.
            ListenerCenter.getInstance().addProvStateChangeListener(
                    m_provisionChangeListener);
            // The last two arguments make the dialog indeterminate and not cancelable, so only the
            // provisioning callback or a failed remote call closes it.
            m_loginProgressdialog = ProgressDialog.show(getActivity(),
                    getString(R.string.RPM_SIGN_IN),
                    getString(R.string.RPM_WAITING), true, false);

            try {
                binder.getService().loginProvisionServer();
            } catch (RemoteException e) {
                ListenerCenter.getInstance().removeProvStateChangeListener(
                        m_provisionChangeListener);
                m_loginProgressdialog.dismiss();
            }

        }
    };

    ProvStateChangedListener m_provisionChangeListener = new ProvStateChangedListener() {

        @Override
        public void onStateChange(ProvStateChangedEvent event) {
            // Handles every provisioning state reported after a login attempt and decides whether
            // to dismiss the dialog, keep waiting, open the main screen or show an error.
            ProvisionMode currentMode = event.getCurrentMode();
            logger.info("ProvStateChange received, current mode is : "
                    + currentMode);
            // ignore Provisioning
            if (currentMode == ProvisionMode.Provisioning) {
                // Returning here skips the removal below, so the listener keeps receiving later
                // states.
                return;
            }

            // When chat is enabled, the progress dialog is left showing here unless provisioning failed.
            if (!SettingUtil.isChatEnable()
                    || currentMode == ProvisionMode.ProvisionFailed) {
                if (m_loginProgressdialog != null
                        && m_loginProgressdialog.isShowing()) {
                    m_loginProgressdialog.dismiss();
                }
            }
            // Removed for every mode except Provisioning, including Provision_P1, so states after
            // P1 are not delivered to this fragment.
            ListenerCenter.getInstance().removeProvStateChangeListener(
                    m_provisionChangeListener);

            if (currentMode == ProvisionMode.Provisioned) {
                Intent intent = new Intent(getActivity().getApplication(),
                        SlideTabMainActivity.class);
                startActivity(intent);
                getActivity().finish();
            } else if (currentMode == ProvisionMode.Provision_P1) {
                // do nothing, do not handle the intermediate status.
            } else if (currentMode == ProvisionMode.ProvisionFailed) {
                AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                b.setTitle(getString(R.string.RPM_SIGN_IN_ERR));
                // When no IP is available, a fixed no-network message replaces the event's own
                // error message id.
                if (!NotificationCenter.getInstance().isIPAvailable()) {
                    b.setMessage(R.string.CMAD_NO_NETWORK);
                } else {
                    b.setMessage(event.getErrorMsgID());
                }
                b.setCancelable(true);
                b.setPositiveButton(getString(R.string.OK_PROMPT), null);
                AlertDialog signInErrorDlg = b.create();
                signInErrorDlg.show();

            } else {
                // Any other mode throws, after the dialog step and the listener removal have
                // already run.
                throw new IllegalArgumentException(
                        "illegal ProvisionMode :" + currentMode);
            }
        }
    };

    /**
     * Returns the field text trimmed, or null when the field is null.
     */
    String getEditTextString(EditText et) {
        String ret = null;
        if (et != null) {
            ret = et.getText().toString();
            if (ret != null) {
                ret = ret.trim();
            }
        }
        return ret;
    }
}
