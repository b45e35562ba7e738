/*
 * Collects the user's email address for sign-in and, on Next, looks up a server for it before
 * passing control to the activity's server-address step. The Next button is held disabled only
 * while the register checkbox is checked and the text is not a valid email. A click locks the
 * inputs and runs a background task that clears the saved password, signs out, deletes two cached
 * files and does the DNS lookup. The result is written into the bundle shared through
 * LoginActivity, which the server step reads next.
 */
package com.rallavex.cmad.mobile.android.phone;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallavex.cmad.bean.BeanFactory;
import com.rallavex.cmad.mobile.android.common.SettingUtil;
import com.rallavex.cmad.mobile.android.phone.lib.R;
import com.rallavex.cmad.util.AppUserInfoUtils;
import com.rallavex.cmad.util.CMASearchFromDNS;
import com.rallavex.cmad.util.LoginServerInfo;

import java.io.File;
import java.util.logging.Logger;

public class InputEmailFragment extends Fragment {
	private static final Logger LOGGER = Logger
			.getLogger(InputEmailFragment.class.getName());
	private Button m_btnNext;
	private ProgressBar m_progressbar;
	private EditText m_etEmailAddr;
	private CheckBox m_checkBox;
	private String mPathCallControl;
	private String mPathConfig;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent container no view is inflated, so initView and the file-name setup are
		// skipped.
		if (container == null) {
			return null;
		}
		View emailView = inflater.inflate(
				R.layout.phone_input_email_address, container, false);
		initView(emailView);

		// Names of files under the app's files directory; they are only read later, when the Next
		// task deletes them.
		mPathCallControl = "CallControl.val";
		mPathConfig = "Config.val";

		return emailView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Showing the fragment again re-runs initView, which re-enables the controls locked by
			// a Next click and re-reads the email from the shared bundle.
			initView(getView());
		}
	}

	private void initView(View v) {
		m_btnNext = (Button) v.findViewById(R.id.btn_next);
		// Re-enabled here because a Next click disables it, the text field and the checkbox until
		// this view setup runs again.
		m_btnNext.setEnabled(true);
		m_btnNext.setOnClickListener(m_clickListenerNext);

		m_progressbar = (ProgressBar) v.findViewById(R.id.bar_info_progress);
		m_progressbar.setVisibility(View.GONE);

		m_checkBox = (CheckBox) v.findViewById(R.id.register_check);
		m_checkBox.setEnabled(true);
		// The checkbox reflects the stored agreement setting; its listener writes each change back
		// and recomputes the Next state.
		m_checkBox.setChecked(SettingUtil.isAgreeRegisterToPlcm());

		m_checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						SettingUtil.setAgreeRegisterToPlcm(isChecked);
						setNextBtnStatus();
					}
				});

		m_etEmailAddr = (EditText) v.findViewById(R.id.et_email_address);
		m_etEmailAddr.setEnabled(true);
		m_etEmailAddr.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter acts as Next only on key-up and only while Next is enabled; otherwise
				// false is returned and the key is handled as usual.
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
		m_etEmailAddr.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				setNextBtnStatus();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		Bundle bundle = ((LoginActivity) getActivity()).getBundle();
		if (bundle != null) {
			String emailAddr = bundle.getString("email_addr");
			// An empty value, or one equal to the rp_cloud_user_email string resource, leaves the
			// field as it is rather than prefilling it.
			if (emailAddr != null && !emailAddr.equals("")
					&& !emailAddr.equals(getString(R.string.rp_cloud_user_email))) {
				m_etEmailAddr.setText(emailAddr);
			}
		}
		m_etEmailAddr.requestFocus();
		TextView linkTextView = (TextView) v
				.findViewById(R.id.privacy_statment_link);

		// The anchor only styles the text; navigation is done by the click listener below, which
		// opens the same URL with an ACTION_VIEW intent.
		linkTextView
				.setText(Html.fromHtml("<a href=\""
						+ getString(R.string.PLCM_PRIVACY_URL)
						+ "\">"
						+ getString(R.string.RPM_PLCM_PRIVACY_STATEMENT)
						+ "</a>"));
		linkTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(getString(R.string.PLCM_PRIVACY_URL));

				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		// Computed last, so the state matches any email just restored from the bundle.
		setNextBtnStatus();
	}

	View.OnClickListener m_clickListenerNext = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    final String strEmailAddr = m_etEmailAddr.getText().toString();
		    // Locking these controls keeps the lookup from starting twice; initView is what
		    // unlocks them.
		    m_etEmailAddr.setEnabled(false);
            m_checkBox.setEnabled(false);
			m_btnNext.setEnabled(false);
			m_progressbar.setVisibility(View.VISIBLE);
			((LoginActivity) getActivity()).setCloudToggleEnable(false);
            new AsyncTask<String, Void, LoginServerInfo>() {
                @Override
                protected void onPreExecute() {
                    SettingUtil.resetSettingimpl();
                }

                @Override
                protected LoginServerInfo doInBackground(String... params) {
                    // commit() writes synchronously, which is fine here because doInBackground
                    // runs off the UI thread.
                    SettingUtil.getSharedPreference().edit().remove("login_save_pwd").commit();
                    SettingUtil.resetToSignedOut();
                    // Drop cached provisioning files before looking up the server
                    try{
                        File file = new File(BeanFactory.getContext()
                        .getFilesDir(), mPathCallControl);
                        File file2 = new File(BeanFactory.getContext()
                        .getFilesDir(), mPathConfig);
			            if (file.exists() && file.isFile()) {
				            file.delete();
				        }
			            if (file2.exists() && file2.isFile()) {
				            file2.delete();
			            }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    // A blank trimmed email skips the DNS lookup and yields null, so onPostExecute
                    // stores the email with no server details.
                    if(params[0] != null && params[0].trim().length() > 0) {
                        return CMASearchFromDNS.getCMAServerByDNSJava(params[0]);
                    }else{
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(LoginServerInfo loginServerInfo) {
                    // If the fragment is no longer attached, the result is dropped and no
                    // navigation happens.
                    if(null == getActivity()) return;
                    Bundle bundle = ((LoginActivity) getActivity()).getBundle();
                    if(null != bundle) {
                        bundle.putString("email_addr", null == strEmailAddr ? null : strEmailAddr.trim());
                        // Cleared first so a parser address from an earlier lookup cannot survive
                        // a lookup that returns nothing; the server step locks its field only when
                        // this value is non-blank.
                        bundle.putString("cmaserver_parser_addr", null);
                        if(null != loginServerInfo) {
                            String serverAddr = loginServerInfo.getServerAddr();
                            bundle.putString("cmaserver_parser_addr", serverAddr);
                            // cmaserver_addr is only overwritten by a non-blank result, so an
                            // address the user typed on the server step is kept when the lookup
                            // gives none.
                            if(null != serverAddr && serverAddr.trim().length() > 0) {
                                bundle.putString("cmaserver_addr", serverAddr);
                            }
                            bundle.putString("cmaserver_type", loginServerInfo.getServerType());
                            bundle.putInt("cmaserver_port", loginServerInfo.getPort());
                        }
                    }
                    ((LoginActivity) getActivity()).setCloudToggleEnable(true);
                    ((LoginActivity) getActivity()).enterInputServer();
                }
            }.execute(new String[]{null == strEmailAddr ? null : strEmailAddr.trim()});
		}
	};

	/**
	 * Nothing is written to outState; the entered values live in the activity's bundle instead.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	private void setNextBtnStatus() {
		// Next is disabled only when the box is checked and the email is invalid; for example,
		// checked with "abc" disables it, while unchecked with empty text enables it.
		if (m_checkBox.isChecked()
				&& !AppUserInfoUtils
						.isValidEmailAddress(m_etEmailAddr.getText().toString())) {
			m_btnNext.setEnabled(false);
			m_btnNext
					.setTextColor(getResources().getColor(R.color.disabled_login_button));
		} else {
			m_btnNext.setEnabled(true);
			m_btnNext
					.setTextColor(getResources().getColor(R.color.light_blue));
		}
	}
}
