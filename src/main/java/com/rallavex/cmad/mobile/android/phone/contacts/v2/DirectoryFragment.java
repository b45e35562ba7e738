/*
 * Searches a directory by name and lists the matching contacts, opening a detail screen when a row
 * is tapped. The editor action starts a search: input is disabled, a progress bar appears, a
 * 70-second countdown task starts, and the query goes to a bound remote service after LDAP is
 * registered. Results come back asynchronously as DirectoryServiceEvents through ListenerCenter
 * and reach setSearchResult; the countdown and onDetach call the same method with a timeout.
 * Because isSearching is cleared by whichever result arrives first, later ones are ignored. LDAP
 * registration is guarded by a static flag shared by every instance, which is reset when
 * provisioning reaches Provisioned or when the activity is created.
 */
package com.rallavex.cmad.mobile.android.phone.contacts.v2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallavex.cmad.call.data.DirectoryContact;
import com.rallavex.cmad.call.data.DirectoryServiceErrorCode;
import com.rallavex.cmad.call.data.prov.ProvisionMode;
import com.rallavex.cmad.call.events.CMADEvent;
import com.rallavex.cmad.call.events.DirectoryContactResult;
import com.rallavex.cmad.call.events.DirectoryServiceEvent;
import com.rallavex.cmad.mobile.android.activity.ShowSelectedItemListView;
import com.rallavex.cmad.mobile.android.app.ApplicationMode;
import com.rallavex.cmad.mobile.android.callstate.CmadRemainningEventListener;
import com.rallavex.cmad.mobile.android.gatekeeper.ListenerCenter;
import com.rallavex.cmad.mobile.android.phone.contacts.DirectoryResultAdapter;
import com.rallavex.cmad.mobile.android.phone.contacts.SoftkeyUtil;
import com.rallavex.cmad.mobile.android.phone.lib.R;
import com.rallavex.cmad.mobile.android.prov.LDAPManager;
import com.rallavex.cmad.mobile.android.prov.ProvStateChangedEvent;
import com.rallavex.cmad.mobile.android.prov.ProvStateChangedListener;
import com.rallavex.cmad.mobile.android.service.IRPServiceBinder;
import com.rallavex.cmad.mobile.android.service.RPServiceBinderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DirectoryFragment extends Fragment implements CmadRemainningEventListener
{
	/**
	 * Search type string passed to the service's getContacts with each query.
	 */
	private static final String SEARCH_TYPE = "NAME_FUZZY_HASDEVICE";
	/**
	 * Countdown length in milliseconds: 70 * 1000 = 70000, so a search with no reply ends as a
	 * timeout after 70 seconds.
	 */
	private static final long COUNT_DOWN_TIME = 70 * 1000;
	/**
	 * Static, so every DirectoryFragment in the process shares one LDAP initialisation;
	 * registerLdap's compareAndSet runs initLDAPServer once per reset.
	 */
	private static final AtomicBoolean LDAP_IS_INIT = new AtomicBoolean(false);

	private volatile DirectoryResultAdapter adapter = null;
	protected ShowSelectedItemListView listView;
	/**
	 * True from the editor action until setSearchResult runs; while set, new searches and the
	 * clear button are ignored and late results are accepted.
	 */
	private boolean isSearching = false;
	private AsyncTask<Void, Void, Void> countDownTask;
	private TextView tip;
	private ProgressBar progress;
	private View myView;
	private IRPServiceBinder binder;

	/**
	 * Clearing the flag when provisioning completes makes the next registerLdap call initialise
	 * the LDAP server again with the new provisioning.
	 */
	ProvStateChangedListener ldapProvChangeListener = new ProvStateChangedListener()
	{
		public void onStateChange(ProvStateChangedEvent e) {
			if (e.getCurrentMode() == ProvisionMode.Provisioned)
			{
				// re-register ldap
				LDAP_IS_INIT.set(false);
			}
		}
	};

	private void registerSearchResultReceiver() {
		ListenerCenter.getInstance().addCmadRemainningEventListener(this);
	}

	private void unregisterSearchResultReceiver() {
		ListenerCenter.getInstance().removeCmadRemainningEventListener(this);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		registerSearchResultReceiver();
		// The binder lives from attach to detach; search and isManagedMode rely on it in between.
		binder = RPServiceBinderFactory.getBinder(activity, null);
	}

	@Override
	public void onDetach() {
		unregisterSearchResultReceiver();

		// A search still running at detach is closed out as a timeout, which also cancels the
		// countdown so it cannot post a result later.
		if (isSearching)
		{
			setSearchResult(new DirectoryContactResult(DirectoryServiceErrorCode.TIMELIMIT_EXCEEDED, "", Collections
				        .<DirectoryContact> emptyList()));
		}
		binder.unbind(getActivity());
		binder = null;
		super.onDetach();
	}

	private void showSearchingTip()
	{
		clearSearchResultArea();
		progress.setVisibility(View.VISIBLE);
	}

	/**
	 * The list is made INVISIBLE, keeping its layout space, while the tip and progress bar are
	 * made GONE.
	 */
	private void clearSearchResultArea()
	{
		tip.setText("");
		tip.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		listView.setVisibility(View.INVISIBLE);
	}

	private EditText getSearchDirectoryEditText()
	{
		return (EditText) myView.findViewById(R.id.search_directory_content);
	}

	private ShowSelectedItemListView getResultListView()
	{
		return (ShowSelectedItemListView) myView.findViewById(R.id.search_directory_result);
	}

	/**
	 * Two overloads: this one takes a string resource id, the next one takes literal text; both
	 * clear the area first.
	 */
	private void updateResultArea(int res) {
		clearSearchResultArea();
		tip.setVisibility(View.VISIBLE);
		tip.setText(res);
	}

	private void updateResultArea(String message) {
		clearSearchResultArea();
		tip.setVisibility(View.VISIBLE);
		tip.setText(message);
	}

	private void showResult(DirectoryContactResult result)
	{
		// An empty result becomes the "no results" tip instead of an empty list.
		if (result.contacts.size() == 0)
		{
			updateResultArea(R.string.NO_RESULTS);
			return;
		}
		else
		{
			updateListViewResult(result.contacts);
		}
	}

	private void updateListViewResult(List<DirectoryContact> list)
	{
		clearSearchResultArea();
		listView.setVisibility(View.VISIBLE);
		// The selection is set to Long.MIN_VALUE before the new list is loaded, so an id selected
		// in the previous results does not carry over.
		listView.setSelectedId(Long.MIN_VALUE);
		adapter.setDirectoryContacts(list);
	}

	private void error(String message) {
		updateResultArea(message);
	}

	/**
	 * CONNECTION_ERROR and UNDEFINED_ERROR share one message; any other code, such as SUCCESS,
	 * falls through to the enum constant's string form.
	 */
	private String convertErrorTip(DirectoryContactResult result)
	{
		switch (result.errCode)
		{
			case CONNECTION_ERROR:
				return getResources().getString(R.string.CANNOT_CONNECT_LDAP);

			case TIMELIMIT_EXCEEDED:
				return getResources().getString(R.string.LDAPSEVR_TIMEOUT);

			case SIZELIMIT_EXCEEDED:
				return getResources().getString(R.string.LDAP_DATASIZE_EXCEEDED);

			case UNDEFINED_ERROR:
				return getResources().getString(R.string.CANNOT_CONNECT_LDAP);

			case AUTHENTICATE_ERROR:
				return getResources().getString(R.string.LDAP_USNAME_PW_INCORRECT);

			case REGISTER_ERROR:
				return getResources().getString(R.string.LDAP_SEVR_NOT_CONFIGURED);

			default:
				return String.valueOf(result.errCode);
		}
	}

	private void initAdapter() {
		// The adapter starts empty, and the "userName" entry of each row map is bound to the
		// display-name view.
		adapter = new DirectoryResultAdapter(getActivity(), new ArrayList<HashMap<String, Object>>(),
			        R.layout.directory_contact_brief, new String[] { "userName" },
			        new int[] { R.id.directory_result_display_name });
		adapter.setSelectedBackgroundResource(R.drawable.logitem_bg);
	}

	private void initTipView()
	{
		tip = (TextView) myView.findViewById(R.id.search_directory_tip1);
	}

	private void initProgressView()
	{
		progress = (ProgressBar) myView.findViewById(R.id.search_directory_progress);
	}

	private void initSearchResultArea()
	{
		initListView();
		initTipView();
		initProgressView();
	}

	private void initListView()
	{
		initAdapter();
		listView = getResultListView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, Object> data = adapter.getData(position);
				// Rows without data are ignored; otherwise the row's whole HashMap goes as the
				// DATA extra to the directory-info action.
				if (data != null) {
					Intent intent = new Intent("com.rallavex.cmad.mobile.android.phone.contacts.v2.ACTION_DIRECTORY_INFO");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra("com.rallavex.cmad.mobile.android.phone.contacts.v2.DATA", data);
					startActivity(intent);
				}
			}
		});
		listView.setSelector(R.drawable.logitem_bg);
	}

	private void initDelContentListener()
	{
		final View del = myView.findViewById(R.id.search_directory_del_content);

		del.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Clearing is ignored during a search so the query text stays fixed until the
				// result arrives.
				if (!isSearching)
				{
					EditText editText = getSearchDirectoryEditText();
					editText.setText("");
					del.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	private void search(String pattern)
	{
		// Outside managed mode the search ends at once with CONNECTION_ERROR through
		// setSearchResult, which also stops the countdown.
		if (!isManagedMode())
		{
			setSearchResult(new DirectoryContactResult(DirectoryServiceErrorCode.CONNECTION_ERROR, pattern, Collections
				   .<DirectoryContact> emptyList()));
			return;
		}
		registerLdap();
		// Fire-and-forget: the reply comes later through onRemainningCmadEvent. If a
		// RemoteException is swallowed here, the countdown ends the search as a timeout 70 seconds
		// later.
		try {
			binder.getService().getContacts("", SEARCH_TYPE, pattern);
		} catch (RemoteException e)
		{
		}
	}

	private boolean isManagedMode()
	{
		try
		{
			if (binder.getService() == null)
			{
				return false;
			}
			// The service reports the mode as an int, compared here with the Managed constant's
			// ordinal.
			return ApplicationMode.Managed.ordinal() == binder.getService().getAppMode();
		} catch (RemoteException e)
		{
			return false;
		}
	}

	private void disableSearchControls()
	{
		EditText editText = getSearchDirectoryEditText();
		editText.setEnabled(false);
	}

	private void enableSearchControls()
	{
		EditText editText = getSearchDirectoryEditText();
		editText.setEnabled(true);
	}

	private void startCountDown(final String pattern)
	{
		// cancel(true) interrupts the sleep. A cancelled AsyncTask gets onCancelled instead of
		// onPostExecute, so a stopped countdown never posts its timeout.
		countDownTask = new AsyncTask<Void, Void, Void>() {
			private volatile boolean cancelled = false;

			@Override
			protected Void doInBackground(Void... params) {
				try
				{
					Thread.sleep(COUNT_DOWN_TIME);

				} catch (InterruptedException e)
				{
					cancelled = true;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				super.onPostExecute(result);
				if (!cancelled)
				{
					final DirectoryContactResult res = new DirectoryContactResult(DirectoryServiceErrorCode.TIMELIMIT_EXCEEDED, pattern, Collections
						        .<DirectoryContact> emptyList());
					setSearchResult(res);
				}
			}
		};
		countDownTask.execute(new Void[0]);
	}

	private void stopCountDown()
	{
		if (countDownTask != null)
		{
			countDownTask.cancel(true);
			countDownTask = null;
		}
	}

	private void initSearchContentListener()
	{
		EditText edit = getSearchDirectoryEditText();
		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Returning true consumes the action even when it is ignored because a search is
				// running or the text is empty.
				if (isSearching)
				{
					return true;
				}
				String content = v.getEditableText().toString();
				if (TextUtils.isEmpty(content))
				{
					return true;
				}
				isSearching = true;
				disableSearchControls();
				showSearchingTip();
				SoftkeyUtil.hideSoftKey(getActivity());
				// The countdown must start before search: search can end the search synchronously,
				// and stopCountDown then needs to find this task to cancel it.
				startCountDown(content);
				search(content);
				return true;
			}
		});

		edit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// Any edit drops the previous results, so they never sit under a different query.
				clearSearchResultArea();
				View delButton = myView.findViewById(R.id.search_directory_del_content);
				if (TextUtils.isEmpty(s.toString()))
				{
					delButton.setVisibility(View.INVISIBLE);
				}
				else
				{
					delButton.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void focusSearcherText()
	{
		EditText directorySearcher = (EditText) myView.findViewById(R.id.search_directory_content);
		if (directorySearcher != null)
		{
			directorySearcher.requestFocus();
		}
		SoftkeyUtil.showSoftKey(getActivity());
	}

	private void registerLdap() {
		// Only the first caller after a reset sees false and initialises the server; later calls
		// do nothing.
		if (LDAP_IS_INIT.compareAndSet(false, true))
		{
			LDAPManager.getLDAPManager().initLDAPServer();
		}
	}

	protected void setListViewSelectedItem(long id)
	{
		listView.setSelectedId(id);
		// Invalidating the data set redraws the rows so the new selected id shows.
		adapter.notifyDataSetInvalidated();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View parent = inflater.inflate(R.layout.phone_contacts_search, container, false);
		myView = parent;
		// The empty listener makes the root clickable, so taps on blank areas are consumed here
		// instead of reaching views underneath.
		parent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		initDelContentListener();
		initSearchContentListener();
		initSearchResultArea();
		return parent;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Added here and removed in onDestroyView.
		ListenerCenter.getInstance().addProvStateChangeListener(ldapProvChangeListener);

		// LDAP gets registered again on the next resume or search
		LDAP_IS_INIT.set(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume but only initialises LDAP when the shared flag has been reset.
		registerLdap();
		focusSearcherText();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		SoftkeyUtil.hideSoftKey(getActivity());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden)
		{
			focusSearcherText();
		}

		// Runs on every visibility change, after the focus step when the fragment becomes visible.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getSearchDirectoryEditText().getWindowToken(), 0);
		}

		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroyView()
	{
		ListenerCenter.getInstance().removeProvStateChangeListener(ldapProvChangeListener);
		super.onDestroyView();
	}

	public void setSearchResult(DirectoryContactResult result)
	{
		// A late result, after the countdown, onDetach or another result has ended the search, is
		// ignored here.
		if (!isSearching)
		{
			return;
		}

		isSearching = false;
		enableSearchControls();
		boolean isError = result.errCode != DirectoryServiceErrorCode.SUCCESS
			&& result.errCode != DirectoryServiceErrorCode.CONTROL_ACK;
		// SIZELIMIT_EXCEEDED shows the partial list plus a tip. Other codes except SUCCESS and
		// CONTROL_ACK show only the error. SUCCESS shows the results. CONTROL_ACK ends the search
		// and re-enables input but changes nothing in the result area.
		if (result.errCode == DirectoryServiceErrorCode.SIZELIMIT_EXCEEDED)
		{
			showResult(result);
			// showResult cleared the tip, so it is shown again with the size-limit text; with zero
			// contacts this text replaces the "no results" tip.
			tip.setVisibility(View.VISIBLE);
			tip.setText(convertErrorTip(result));
		}
		else if (isError)
		{
			error(convertErrorTip(result));
		}
		else if (result.errCode != DirectoryServiceErrorCode.CONTROL_ACK)
		{
			showResult(result);
		}
		stopCountDown();
	}

	public void onRemainningCmadEvent(CMADEvent e)
	{
		// Other event types and result payloads are ignored.
		if (e instanceof DirectoryServiceEvent) {
			Object data = ((DirectoryServiceEvent) e).getResult();
			if (data instanceof DirectoryContactResult) {
				setSearchResult((DirectoryContactResult) data);
			}
		}
	}
}
