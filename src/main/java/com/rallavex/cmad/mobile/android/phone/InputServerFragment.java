/*
 * Second sign-in step: takes a server address, asks the call controller for its domain and moves
 * on to the login step. initView prefills from the shared LoginActivity bundle, locking the field
 * when the email step found a parser address. Next stores the address, shows a progress dialog,
 * starts a 40-second timeout and registers this fragment for remaining CMAD events. Whichever
 * comes first wins: onRemainningCmadEvent with a ServerDomainStatusEvent, or the handler's
 * timeout; each removes the listener. Where the support_free_mode resource is set, a skip button
 * switches the app to StandAlone mode through the service binder, which is held from onAttach to
 * onDetach.
 */
package com.rallavex.cmad.mobile.android.phone;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import com.rallavex.cmad.bean.BeanFactory;
import com.rallavex.cmad.call.events.CMADEvent;
import com.rallavex.cmad.call.events.ServerDomainStatusEvent;
import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.app.AppModeChangedEvent;
import com.rallavex.cmad.mobile.android.app.AppModeChangedListener;
import com.rallavex.cmad.mobile.android.app.ApplicationMode;
import com.rallavex.cmad.mobile.android.callstate.CmadRemainningEventListener;
import com.rallavex.cmad.mobile.android.common.SettingUtil;
import com.rallavex.cmad.mobile.android.gatekeeper.ListenerCenter;
import com.rallavex.cmad.mobile.android.phone.contacts.SoftkeyUtil;
import com.rallavex.cmad.mobile.android.phone.lib.R;
import com.rallavex.cmad.mobile.android.phone.main.SlideTabMainActivity;
import com.rallavex.cmad.mobile.android.service.IRPServiceBinder;
import com.rallavex.cmad.mobile.android.service.RPServiceBinderFactory;
import app.util.StringUtils;

import java.util.logging.Logger;

public class InputServerFragment extends Fragment implements CmadRemainningEventListener{
	private static final Logger LOGGER = Logger
			.getLogger(InputServerFragment.class.getName());
	private Button m_btnNext;
	private Button m_btnBack;
	private View m_btnSkipSignIn;
	private EditText m_etServerAddr;
    private String oldEmailAddress;
	private IRPServiceBinder binder;
	private ProgressDialog m_loginProgressdialog;
    private static final int WHAT_TIMEOUT_FOR_SERVER = 11;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The binder taken here is what the skip button uses to call setAppMode; onDetach unbinds
		// it and sets it to null.
		binder = RPServiceBinderFactory.getBinder(activity, null);
	}

	@Override
	public void onDetach() {
		// Both listeners are removed here in case the fragment detaches while a mode change or
		// domain lookup is still pending.
		ListenerCenter.getInstance().removeAppModeChangeListener(m_freeChangeListener);
		ListenerCenter.getInstance().removeCmadRemainningEventListener(this);
		binder.unbind(getActivity());
		binder = null;

		super.onDetach();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		LOGGER.info("onActivityCreated");
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// onActivityCreated runs after onCreateView, so the field is already bound; the keyboard
		// is forced up only when the field is editable.
		if (imm != null && m_etServerAddr.isEnabled()) {
			imm.showSoftInput(m_etServerAddr, InputMethodManager.SHOW_FORCED);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Stored with "" in place of null, and read before the container check, so it is set even
        // when no view is created.
        oldEmailAddress = SettingUtil.getSignInAddress() == null ? "" : SettingUtil.getSignInAddress();
        if(container == null) {
			return null;
		}
		View ipView = inflater.inflate(
				R.layout.input_server_address, container, false);
		initView(ipView);
		return ipView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			initView(getView());
		}
	}

	private void initView(View v) {
		m_etServerAddr = (EditText) v.findViewById(R.id.et_server_address);
		m_etServerAddr.addTextChangedListener(mWatcher);
		m_etServerAddr.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					if (m_btnNext.isEnabled()) {
						m_btnNext.performClick();
						return true;
					}
				}
				return false;
			}
		});
		m_btnBack = (Button) v.findViewById(R.id.btn_back);
		m_btnNext = (Button) v.findViewById(R.id.btn_next);
		m_btnBack.setOnClickListener(m_btnBackListener);
		m_btnNext.setOnClickListener(m_btnNextListener);
		// Next starts enabled only when the trimmed text is non-empty; mWatcher keeps this current
		// after each edit.
		m_btnNext.setEnabled(isNextBtnCanEnable());
		m_btnSkipSignIn = v.findViewById(R.id.btn_skip_signin);
		// The skip sign-in path exists only when the support_free_mode boolean resource is true;
		// otherwise the button is hidden.
		Boolean freeModeEnable = Boolean
				.valueOf(BeanFactory
						.getContext()
						.getResources()
						.getBoolean(
								R.bool.support_free_mode));
		if (!freeModeEnable) {
			m_btnSkipSignIn.setVisibility(View.GONE);
		} else {
			m_btnSkipSignIn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					SoftkeyUtil.hideSoftKey(InputServerFragment.this.getActivity());
					
					Bundle bundle = ((LoginActivity) getActivity()).getBundle();
					String emailAddr = null;
					if(bundle!=null){
						emailAddr = bundle.getString("email_addr");
					}
					// The sign-in address becomes the email held in the bundle, which is null when
					// there is no bundle or no stored email.
					SettingUtil.setSignInAddress(emailAddr);
					SettingUtil.setEnableCMAProvision(false);
					// Registered before setAppMode so the StandAlone change is not missed; a
					// RemoteException undoes the registration and makes the button clickable
					// again.
					ListenerCenter.getInstance().addAppModeChangeListener(
							m_freeChangeListener);
					m_btnSkipSignIn.setClickable(false);
					
					try {
						LOGGER.info("signInStandAlone.");
						binder.getService().setAppMode(
								ApplicationMode.StandAlone.ordinal(),false);
					} catch (RemoteException e) {
						ListenerCenter.getInstance().removeAppModeChangeListener(
								m_freeChangeListener);
						m_btnSkipSignIn.setClickable(true);
					}
				}
			});
		}
		Bundle bundle = ((LoginActivity) getActivity()).getBundle();
		if (bundle != null) {
			String serverAddr = bundle.getString("cmaserver_addr");
			String parserServerAddr = bundle
					.getString("cmaserver_parser_addr");

			// For example, a parser address "srv.example" from the email step is shown and locked;
			// a null or blank one leaves the field editable with the last typed cmaserver_addr.
			if (parserServerAddr != null
					&& parserServerAddr.trim().length() > 0) {
				m_etServerAddr.setText(parserServerAddr);
				m_etServerAddr.setEnabled(false);
			} else {
				m_etServerAddr.setText(serverAddr);
				m_etServerAddr.setEnabled(true);
				m_etServerAddr.requestFocus();
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(m_etServerAddr,
							InputMethodManager.SHOW_FORCED);
				}
			}
		}
	}

	View.OnClickListener m_btnBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Saving the typed address lets the email step's lookup keep it, since that step only
			// replaces cmaserver_addr with a non-blank result.
			String ipAddr = getEditTextString(m_etServerAddr);
			Bundle bundle = ((LoginActivity) getActivity()).getBundle();
			if (bundle != null) {
				bundle.putString("cmaserver_addr", ipAddr);
			}
			((LoginActivity) getActivity()).enterInputEmailFrag();
		}
	};

	View.OnClickListener m_btnNextListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final String ipAddr = getEditTextString(m_etServerAddr);
			Bundle bundle = ((LoginActivity) getActivity()).getBundle();
			if (bundle != null) {
				bundle.putString("cmaserver_addr", ipAddr);
			}

			// getEditTextString returns null only when the field itself is null, so an empty
			// string still passes this check.
			if (ipAddr != null) {
				// Give up waiting for the server domain after 40 seconds
				mHandler.sendEmptyMessageDelayed(WHAT_TIMEOUT_FOR_SERVER,
						2000 * 20);
				SettingUtil.setString("server_address", ipAddr);
				// Any dialog still showing is dismissed first so only one is on screen; the new
				// one is indeterminate and cannot be cancelled by the user.
				if (m_loginProgressdialog != null && m_loginProgressdialog.isShowing()) {
					m_loginProgressdialog.dismiss();
				}
				m_loginProgressdialog = ProgressDialog.show(getActivity(), getString(
				            R.string.ACTION_CONNECTING, getString(R.string.SERVERC)),
				            getString(R.string.RPM_WAITING), true, false);
				MainService.getInstance().getCallControllerWrapper()
						.getServerDomain(ipAddr);
				// Registered after the request; the reply arrives through onRemainningCmadEvent,
				// which removes this registration.
				ListenerCenter.getInstance()
				        .addCmadRemainningEventListener(InputServerFragment.this);
			}
		}
	};

	
	AppModeChangedListener m_freeChangeListener = new AppModeChangedListener() {
		@Override
		public void onAppModeChange(AppModeChangedEvent event) {
			// Only a switch to StandAlone reacts; the listener removes itself first so the main
			// screen opens once and the login activity finishes.
			if (event.getCurrentMode() == ApplicationMode.StandAlone) {
				ListenerCenter.getInstance().removeAppModeChangeListener(
						m_freeChangeListener);
				Intent intent = new Intent(getActivity().getApplication(),
						SlideTabMainActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		}
	};
	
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

	/**
	 * Checks the trimmed text, matching the values stored and sent. Whitespace alone does not
	 * enable Next.
	 */
	private boolean isNextBtnCanEnable() {
		String ipAddr = m_etServerAddr.getText().toString().trim();
		return !StringUtils.isEmpty(ipAddr);
	}

	/**
	 * Returns the trimmed text, or null only when no EditText is given.
	 */
	String getEditTextString(EditText et) {
		String password = null;
		if (et != null) {
			password = et.getText().toString();
			password = password != null ? password.trim() : password;
		}
		return password;
	}

    @Override
    public void onRemainningCmadEvent(CMADEvent event) {
        // Other event types are ignored and leave the listener registered; a domain-status event
        // stops the timeout and dismisses the dialog before the result is read.
        if(event instanceof ServerDomainStatusEvent){
        	ListenerCenter.getInstance().removeCmadRemainningEventListener(InputServerFragment.this);
            mHandler.removeMessages(WHAT_TIMEOUT_FOR_SERVER);
            if(null != m_loginProgressdialog && m_loginProgressdialog.isShowing()){
            	m_loginProgressdialog.dismiss();
            }
			ServerDomainStatusEvent serverEvent = (ServerDomainStatusEvent)event;
			String status = serverEvent.getStatus();
			String domain = serverEvent.getDomain();
			boolean savePassword = serverEvent.isEnableSavePassword();
			LOGGER.info("ServerDomainStatusEvent status: " + status + "  domain: " + domain+ " savePassword: " + savePassword);
			Bundle b = ((LoginActivity) InputServerFragment.this.getActivity()).getBundle();
			// On "PROBE_SUCCESS" the reported domain and save-password flag are stored; any other
			// status stores an empty domain and allows saving the password.
			if(status.equals("PROBE_SUCCESS")) {
				b.putString("cmaserver_domain", domain);
				b.putBoolean("enable_save_password", savePassword);
			} else {
				b.putString("cmaserver_domain", "");
				b.putBoolean("enable_save_password", true);
			}
			((LoginActivity)getActivity()).enterLoginFrag();
        }
    }
    
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
            case WHAT_TIMEOUT_FOR_SERVER: {
                LOGGER.info("handleMessage. get data time out.");
				// While hidden, the timeout returns at once, leaving the dialog and the event
				// listener in place and skipping super.handleMessage.
				if (isHidden())
					return;
				if (null != m_loginProgressdialog && m_loginProgressdialog.isShowing()) {
   	                m_loginProgressdialog.dismiss();
           	    }
				Toast.makeText(
						InputServerFragment.this.getActivity()
								.getApplicationContext(),
						R.string.REQUEST_TIMOUT_PROMPT, Toast.LENGTH_LONG)
						.show();
				// Removing the listener after a timeout means a late domain reply can no longer
				// move on to the login step.
				ListenerCenter.getInstance().removeCmadRemainningEventListener(
						InputServerFragment.this);
                break;
            }
            }
            super.handleMessage(message);
        }
    };

    @Override
	public void onPause() {
		// Removing every pending message also drops the timeout, so time spent before the pause
		// does not count once onResume restarts it.
		mHandler.removeCallbacksAndMessages(null);		
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts the timeout dropped in onPause while a lookup is still shown as pending.
		if (m_loginProgressdialog != null && m_loginProgressdialog.isShowing()) {
			mHandler.sendEmptyMessageDelayed(WHAT_TIMEOUT_FOR_SERVER, 2000 * 20);
		}
	}

    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    }	
}
