/*
 * Searches a directory by name. Submitting non-empty text locks the controls, shows a spinner,
 * starts a 70-second timer and asks the call controller for contacts; outside Managed mode it
 * instead delivers a connection error at once. Results arrive through a receiver registered on
 * attach, which calls setSearchResult. That method acts only while isSearching is set, so
 * whichever comes first, the real result or the timer's TIMELIMIT_EXCEEDED result, is shown and
 * later ones are ignored. A static flag makes the directory server initialise once; it is reset
 * when the activity is created or provisioning completes, so the next search or resume initialises
 * it again.
 */
package com.rallavex.cmad.mobile.android.phone.contacts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallavex.cmad.call.data.DirectoryContact;
import com.rallavex.cmad.call.data.DirectoryServiceErrorCode;
import com.rallavex.cmad.call.data.prov.ProvisionMode;
import com.rallavex.cmad.call.events.DirectoryContactResult;
import com.rallavex.cmad.mobile.android.CmadApplication;
import com.rallavex.cmad.mobile.android.activity.CmadEventIntentFilter;
import com.rallavex.cmad.mobile.android.activity.ShowSelectedItemListView;
import com.rallavex.cmad.mobile.android.app.ApplicationMode;
import com.rallavex.cmad.mobile.android.app.ApplicationModeManager;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.prov.LDAPManager;
import com.rallavex.cmad.mobile.android.prov.ProvStateChangedEvent;
import com.rallavex.cmad.mobile.android.prov.ProvStateChangedListener;
import com.rallavex.cmad.mobile.android.prov.ProvisionManager;
import com.rallavex.cmad.mobile.android.service.control.CallControllerWrapper;
import com.rallavex.cmad.mobile.android.service.control.GetContactsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

class SearchDirectoryCF extends CF {
	
	
	
	/**
	 * 70 seconds in milliseconds (70 * 1000 = 70000); startCountDown sleeps this long before
	 * posting a timeout result.
	 */
	private final static long COUNT_DOWN_TIME = 70 * 1000;
	/**
	 * Search type passed unchanged to GetContactsParams in search.
	 */
	private final static String SEARCH_TYPE = "NAME_FUZZY_HASDEVICE";
	/**
	 * Static, so every instance shares it: once true, registerLdap skips initLDAPServer until
	 * onActivityCreated or a Provisioned state change sets it back to false.
	 */
	private final static AtomicBoolean LDAP_IS_INIT=new AtomicBoolean(false);
	
	private View myView;
	/**
	 * Created in initAdapter during onCreateView; the item click handler and result updates
	 * dereference it without a null check.
	 */
	private volatile DirectoryResultAdapter adapter = null;
	protected ShowSelectedItemListView listView;
	
	private TextView tip;
	private ProgressBar progress;
	/**
	 * True from the moment a search is submitted until setSearchResult handles the first result;
	 * while set, editor actions and the clear button do nothing.
	 */
	private boolean isSearching = false;
	
	/**
	 * Kept so stopCountDown can cancel it; null when no timer is pending.
	 */
	private AsyncTask<Void, Void, Void> countDownTask;
	private BroadcastReceiver searchResultReceiver;

	

	/**
	 * The list is made INVISIBLE rather than GONE, so it keeps its layout space while hidden.
	 */
	private void clearSearchResultArea() {
		tip.setText("");
		tip.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		listView.setVisibility(View.INVISIBLE);
	}

	

	private EditText getSearchDirectoryEditText() {
		EditText searchEditText = (EditText) myView.findViewById(R.id.search_directory_content);
		return searchEditText;
	}
	
	private ShowSelectedItemListView getResultListView(){
		return (ShowSelectedItemListView) myView.findViewById(R.id.search_directory_result);
	}
	

	/**
	 * Clears first so that only the tip is left visible; the String overload below does the same
	 * with literal text.
	 */
	private void updateResultArea(int strResId){
		clearSearchResultArea();
		tip.setVisibility(View.VISIBLE);
		tip.setText(strResId);
	}
	private void updateResultArea(String str){
		clearSearchResultArea();
		tip.setVisibility(View.VISIBLE);
		tip.setText(str);
	}

	/**
	 * An empty contact list shows the NO_RESULTS tip instead of an empty list.
	 */
	private void showResult(DirectoryContactResult result) {
		
		if (result.contacts.size() == 0)// no entries
			updateResultArea(R.string.NO_RESULTS);
			
		else{
			this.updateListViewResult(result.contacts);
		}
	}

	private void updateListViewResult(List<DirectoryContact> contacts) {
		
		
		clearSearchResultArea();
		listView.setVisibility(View.VISIBLE);
		// Long.MIN_VALUE clears any earlier selection so that no row of the new result set starts
		// highlighted.
		listView.setSelectedId(Long.MIN_VALUE);
		adapter.setDirectoryContacts(contacts);
	}

	

	private void error(String errorTip) {
		updateResultArea(errorTip);
	}

	/**
	 * CONNECTION_ERROR and UNDEFINED_ERROR share the same message, and any unlisted code falls
	 * back to the code's own string form.
	 */
	private String convertErrorTip(DirectoryContactResult result) {
		String error = null;
		switch (result.errCode) {
		case CONNECTION_ERROR:
			error = getResources().getString(R.string.CANNOT_CONNECT_LDAP);
			break;
		case TIMELIMIT_EXCEEDED:
			error = getResources().getString(R.string.LDAPSEVR_TIMEOUT);
			break;
		case SIZELIMIT_EXCEEDED:
			error = getResources().getString(R.string.LDAP_DATASIZE_EXCEEDED);
			break;
		case UNDEFINED_ERROR:
			error = getResources().getString(R.string.CANNOT_CONNECT_LDAP);
			break;
		case AUTHENTICATE_ERROR:
			error = getResources().getString(R.string.LDAP_USNAME_PW_INCORRECT);
			break;
		case REGISTER_ERROR:
			error = getResources().getString(R.string.LDAP_SEVR_NOT_CONFIGURED);
			break;
		default:
			error = String.valueOf(result.errCode);

		}
		return error;
	}

	

	/**
	 * The adapter starts empty; the "userName" key of each row map is bound to the display-name
	 * view.
	 */
	private void initAdapter() {
		this.adapter = new DirectoryResultAdapter(getActivity(), new ArrayList<Map<String, Object>>(), 
				R.layout.directory_contact_brief,
				new String[] { "userName" }, new int[] { R.id.directory_result_display_name });
		adapter.setSelectedBackgroundResource(R.drawable.logitem_bg);
	}

	private void initTipView() {
		this.tip = (TextView) myView.findViewById(R.id.search_directory_tip1);
	}
	private void initProgressView() {
		this.progress = (ProgressBar) myView.findViewById(R.id.search_directory_progress);
	}
	
	private void initSearchResultArea(){
		
		initListView();
		initTipView();
		initProgressView();
		
	}
	
	private void initListView(){
		
		// init adapter
		initAdapter();

		// init listView
		this.listView = getResultListView();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> data = adapter.getData(position);
				// A null row map leaves the click with no effect.
				if (data != null) {
					// The detail fragment gets the row data and this fragment as the one it came
					// from, is shown by the display strategy, and then the tapped row is marked
					// selected.
					DirectoryResultItemCF f = getFragmentFactory().getFragment(DirectoryResultItemCF.class);
					f.setDirectoryResult(data);
					f.setIncomingFragment(SearchDirectoryCF.this);
					displayStrategy.detail(SearchDirectoryCF.this, f);

					setListViewSelectedItem(id);
				}
			}
		});

		 listView.setSelector(R.drawable.logitem_bg);
	}
	private void initDelContentListener() {
		ImageButton b = (ImageButton) myView.findViewById(R.id.search_directory_del_content);
		b.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View view) {
				// Clearing is blocked mid-search because changing the text fires afterTextChanged,
				// which would wipe the progress spinner.
				if(!isSearching)
					getSearchDirectoryEditText().setText("");
			}
		});
	}

	/**
	 * Outside Managed mode no request is sent: a CONNECTION_ERROR result with no contacts goes
	 * straight to setSearchResult, which ends the search and cancels the timer.
	 */
	private void search(String pattern) {

		if (ApplicationModeManager.getInstance().getCurrentAppStatus() != ApplicationMode.Managed) {
			List<DirectoryContact> contacts = Collections.emptyList();
			DirectoryContactResult dirResult = new DirectoryContactResult(
					DirectoryServiceErrorCode.CONNECTION_ERROR, pattern,contacts);
			setSearchResult(dirResult);
		} else {
			
			// Makes sure the server has been initialised, once per reset of the static flag,
			// before the request is sent.
			registerLdap();
			
			CallControllerWrapper cc = CmadApplication.getInstance().getCallControllerWrapper();
			// Asynchronous: the answer comes back through SearchResultReceiver, not as a return
			// value.
			cc.getContacts(new GetContactsParams("", SEARCH_TYPE, pattern));
		}
	}
	
	private void disableSearchControls(){
		EditText searchEditText = getSearchDirectoryEditText();
		searchEditText.setEnabled(false);
		
		ImageButton b = (ImageButton) myView.findViewById(R.id.search_directory_del_content);
		b.setEnabled(false);
	}
	private void enableSearchControls(){
		EditText searchEditText = getSearchDirectoryEditText();
		searchEditText.setEnabled(true);
		
		ImageButton b = (ImageButton) myView.findViewById(R.id.search_directory_del_content);
		b.setEnabled(true);
	}
	/**
	 * The background thread sleeps COUNT_DOWN_TIME. Unless it is interrupted, onPostExecute posts
	 * a TIMELIMIT_EXCEEDED result with no contacts for the same pattern. setSearchResult acts on
	 * it only if no earlier result has ended the search.
	 */
	private void startCountDown(final String pattern) {

		countDownTask = new AsyncTask<Void, Void, Void>() {
			private volatile boolean cancelled=false;
			
			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(COUNT_DOWN_TIME);
				} catch (InterruptedException e) {
					// stopCountDown's cancel(true) interrupts the sleep, and this flag then stops
					// the timeout result from being posted.
					cancelled=true;
				}
				return null;
			}
			protected void onPostExecute(Void result) {
				
				super.onPostExecute(result);
				if(!cancelled){
					List<DirectoryContact> contacts = Collections.emptyList();
					DirectoryContactResult r=new  DirectoryContactResult(
							DirectoryServiceErrorCode.TIMELIMIT_EXCEEDED, pattern, contacts);
					setSearchResult(r);
				}
			};

		};
		countDownTask.execute();
	}

	/**
	 * cancel the async task which will fire an ldap timeout search result
	 * event,just in case we has received response from both server side and our
	 * call engine and just need the latter
	 */
	private void stopCountDown() {
		if (countDownTask != null) {
			// Passing true allows the sleeping thread to be interrupted; clearing the field
			// afterwards makes repeated calls harmless.
			countDownTask.cancel(true);
			countDownTask = null;
		}

	}

	private void initSearchContentListener() {

		EditText searchEditText = getSearchDirectoryEditText();

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Ignored while a search is pending; true is returned either way, so the editor
                // action is always consumed.
                if (!isSearching) {

                    String pattern = v.getEditableText().toString();

	                // Empty text starts no search.
	                if (!TextUtils.isEmpty(pattern)) {

		                isSearching=true;
		                disableSearchControls();
		                showSearchingTip();
		                
		                SoftkeyUtil.hideSoftKey(getActivity());
		                
		                // The timer starts before search, so a result delivered at once by the
		                // non-Managed path finds a countDownTask to cancel.
		                startCountDown(pattern);
		                
		                search(pattern);
		            	}
					}
				return true;
            }
        });


		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit clears the shown results, and the clear button's icon switches between
				// its disabled and active looks depending on whether the box is empty.
				clearSearchResultArea();
				ImageButton b = (ImageButton) myView.findViewById(R.id.search_directory_del_content);
				if(TextUtils.isEmpty(s.toString())){
					b.setImageResource(R.drawable.search_delete_disable);
				}else{
					b.setImageResource(R.drawable.search_delete_all_style);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// not used
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// not used
				
			}
			
		});
	}

	private void showSearchingTip() {
		clearSearchResultArea();
		progress.setVisibility(View.VISIBLE);
	}
	/**
	 * focus the search text and hide the soft key
	 */
	private void focusSearcherText() {
		EditText searcher = (EditText) myView.findViewById(R.id.search_directory_content);
		if (searcher != null) {
			searcher.requestFocus();
		}
		SoftkeyUtil.hideSoftKey(getActivity());
	}

	private void registerLdap() {
		// compareAndSet lets only one caller per reset run initLDAPServer, even across instances.
		if(LDAP_IS_INIT.compareAndSet(false, true)){
			LDAPManager.getLDAPManager().initLDAPServer();
		}
			
	}


	/**
	 * select an item to let it show selected effect
	 * 
	 * @param selectedId id of the item to show as selected
	 */
	protected void setListViewSelectedItem(long selectedId) {
		// Stores the id, then invalidates the adapter so the rows redraw with the new selection
		// background.
		listView.setSelectedId(selectedId);
		adapter.notifyDataSetInvalidated();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Must come before the init calls, all of which look up children of myView.
		myView = inflater.inflate(R.layout.phone_contacts_search, container,false);

		initDelContentListener();
		initSearchContentListener();
		initSearchResultArea();
		return myView;
	}

	/**
	 * hide or show
	 */
	@Override
	protected boolean shouldHide() {
		return true; 
	}

	@Override
	protected boolean hasOptionsMenu() {
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	protected SearchDirectoryCF(CFDisplayStrategy displayStrategy, CFFactory fragmentFactory) {
		super(displayStrategy, fragmentFactory);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// listen to prov state change to init ldap again when provisioned
		ProvisionManager.getProvManager().addProvStateChangeListener(ldapProvChangeListener);
		//set the flag to init ldap connection again to get the newest configuration
		LDAP_IS_INIT.set(false);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Initialises again on resume if the flag was reset while away.
		registerLdap();
		focusSearcherText();
	}

	@Override
	public void onPause() {
		super.onPause();
		SoftkeyUtil.hideSoftKey(getActivity());
	}

	@Override
	public void onDetach() {
		
		// Pairs with the registration in onAttach: after detach, no broadcast result or timeout
		// reaches this fragment.
		unregisterSearchResultReceiver();
		stopCountDown();
		
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		if (!hidden) {
			focusSearcherText();
		}

		// hide IME when 'here' is hiding
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(getSearchDirectoryEditText().getWindowToken(), 0);
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroyView() {
		ProvisionManager.getProvManager().removeProvStateChangeListener(ldapProvChangeListener);
		super.onDestroyView();
	}

	ProvStateChangedListener ldapProvChangeListener = new ProvStateChangedListener() {

		@Override
		public void onStateChange(ProvStateChangedEvent event) {
			// Only the Provisioned mode resets the flag; other mode changes are ignored.
			if (event.getCurrentMode() == ProvisionMode.Provisioned) {
				//set the flag to init ldap connection again to get the newest configuration
				LDAP_IS_INIT.set(false);
			}
		}
	};
	
	/**
	 * Handles only the first result per search: it clears isSearching and re-enables the controls.
	 * SIZELIMIT_EXCEEDED shows the partial contacts plus an error tip; any other code besides
	 * SUCCESS and CONTROL_ACK shows error text; CONTROL_ACK leaves the result area unchanged;
	 * SUCCESS shows the contacts.
	 */
	public void setSearchResult(DirectoryContactResult result){
		if(isSearching ){
			isSearching=false;
			enableSearchControls();
			
			
			boolean error = result.errCode != DirectoryServiceErrorCode.SUCCESS&&result.errCode!= DirectoryServiceErrorCode.CONTROL_ACK;
	
			if (result.errCode == DirectoryServiceErrorCode.SIZELIMIT_EXCEEDED) {
				// currently, we have a strategy that show the part of the data
				// received
				this.showResult(result);
				// showResult has just cleared the area, so the tip is shown again over the list,
				// or replaces the NO_RESULTS text when there were no contacts.
				tip.setVisibility(View.VISIBLE);
				tip.setText(this.convertErrorTip(result));
	
			} else if (error) {
				this.error(this.convertErrorTip(result));
			} else if (result.errCode== DirectoryServiceErrorCode.CONTROL_ACK){
				//do nothing					
				}else {
				this.showResult(result);
			}
			
			// Any handled result cancels the pending timeout.
			stopCountDown();
		}
		
		
	}
	
	private void registerSearchResultReceiver() {
	        // The null check keeps this fragment to a single registered receiver.
	        if (searchResultReceiver == null) {
	        	searchResultReceiver = new SearchResultReceiver(this);
				// Registered on the application context, so it stays registered until onDetach
				// unregisters it.
				CmadApplication.getInstance().registerReceiver(searchResultReceiver,
						new CmadEventIntentFilter());
	        }
	    }

	    private void unregisterSearchResultReceiver() {
	        if (searchResultReceiver != null) {
	        	CmadApplication.getInstance().unregisterReceiver(searchResultReceiver);
	        	searchResultReceiver = null;
	        }
	    }


	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		 // register CmadEvent BroadcastReceiver
        registerSearchResultReceiver();
	}

	
}
