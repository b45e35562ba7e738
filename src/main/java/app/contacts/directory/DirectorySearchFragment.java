/*
 * Shows a directory search screen made of a text field, a progress bar, a tip line and a result
 * list. SearchEditorActionListener starts a search by setting searching and disabling the field.
 * The outcome reaches handleResult either directly or through onChanged, when a ValueResultEvent
 * carrying a ContactSearchResult is posted. handleResult accepts one result per search, clears the
 * flag, re-enables the field and chooses between showResults and an error tip. The static
 * searchRunning flag gates ProvisionTask starts: a task starts only when the flag flips from false
 * to true, and SearchStateListener or onActivityCreated sets it back.
 */
package app.contacts.directory;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.common.KeyboardUtils;
import app.event.CmadEvent;
import app.event.ContactSearchResult;
import app.event.ValueResultEvent;
import app.model2.DirectoryEntry;
import app.model2.DirectoryParticipant;
import app.model2.ResultCode;
import app.notification.NotificationHub;
import app.call4.ChangeListener;
import provision.ProvisionState;
import provision.ProvisionTask;
import app.crash.CrashReporter;
import app.viewmodel.ActivityHandle;
import app.ui.DeviceNameComparator;
import app.ui.SelectionHighlightAdapter;
import app.util.list.IntUtil;

import com.rallavex.cmad.mobile.android.activity.ShowSelectedItemListView;
import com.rallavex.cmad.mobile.android.phone.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This fragment represents the result list, the progress bar, and the tip text.
 */
public final class DirectorySearchFragment extends Fragment implements ChangeListener {

    /**
     * Shared by every instance because it is static. compareAndSet(false, true) in onResume and in
     * SearchEditorActionListener lets only the caller that flips it start a ProvisionTask. It
     * stays true until SearchStateListener sees provision event type 3 or onActivityCreated resets
     * it.
     */
    public static final AtomicBoolean searchRunning = new AtomicBoolean(false);

    /**
     * The list view which shows search result to end-user.
     */
    public ShowSelectedItemListView resultList;

    /**
     * The shown item adapter of the result list view
     */
    public volatile SelectionHighlightAdapter adapter = null;

    /**
     * Obtained in onAttach and set to null in onDetach. SearchEditorActionListener asks its
     * service for the app mode and sends contact requests through it.
     */
    public ActivityHandle directoryService;

    public ProgressBar progressBar;

    public View rootView;

    /**
     * Indicate whether a search is in progress; further search requests are ignored until its result arrives.
     */
    public boolean searching = false;

    public TextView tipView;

    /**
     * Registered with NotificationHub in onActivityCreated and removed in onDestroyView. The same
     * instance must be used for both calls so that the removal finds it.
     */
    public SearchStateListener stateListener = new SearchStateListener();

    /**
     * Background task started for the current search.
     */
    public DelayedReloadTask searchTask;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NotificationHub.INSTANCE.addProvisionListener(stateListener);
        // Resets the shared flag so this fragment can start provisioning in onResume even if an
        // earlier instance left the flag set.
        searchRunning.set(false);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Paired with the removal in onDetach. While it is registered, onChanged receives events
        // and may call handleResult.
        NotificationHub.INSTANCE.addUiListener(this);
        this.directoryService = CrashReporter.attach(activity, null);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle bundle) {

        this.rootView = inflater.inflate(R.layout.phone_contacts_search, container, false);
        // Setting a click listener makes the root clickable, so taps on blank areas are consumed
        // here instead of reaching views underneath.
        this.rootView.setOnClickListener(new NoOpClickListener());

        final View clear = this.rootView.findViewById(R.id.search_directory_del_content);
        clear.setOnClickListener(new ClearFieldListener(this, clear));
        final TextView field = searchField();
        field.setOnEditorActionListener(new SearchEditorActionListener(this));
        field.addTextChangedListener(new SearchTextWatcher(this));

        // The adapter starts empty and showResults fills its items list later. Only the "userName"
        // key is bound to a view in each row.
        final ArrayList<HashMap<String, Object>> initiallyNoBeans = new ArrayList<HashMap<String, Object>>();
        this.adapter = new SelectionHighlightAdapter(getActivity(), initiallyNoBeans,
                new String[] { "userName" }, new int[] { R.id.directory_result_display_name });
        this.adapter.selectedBackground = R.drawable.logitem_bg;

        this.resultList = (ShowSelectedItemListView) this.rootView.findViewById(R.id.search_directory_result);
        this.resultList.setAdapter(this.adapter);
        this.resultList.setOnItemClickListener(new DirectoryItemClickListener(this));

        this.resultList.setSelector(R.drawable.logitem_bg);

        this.tipView = (TextView) this.rootView.findViewById(R.id.search_directory_tip1);
        this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.search_directory_progress);
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Removes the listener that was added in onActivityCreated.
        NotificationHub.INSTANCE.provisionListeners.remove(stateListener);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        NotificationHub.INSTANCE.uiListeners.remove(this);
        // A search still waiting for its result is closed with a synthetic ContactSearchResult
        // (code 7, empty list). handleResult then clears searching and re-enables the field before
        // the service handle is dropped.
        if (this.searching) {
            final List<DirectoryEntry> contacts = Collections.emptyList();
            handleResult(new ContactSearchResult(7, "", contacts));
        }
        // directoryService is null after this until onAttach runs again, so nothing in between may
        // use it.
        this.directoryService.detach(getActivity());
        this.directoryService = null;
        super.onDetach();
    }

    /*
     * When shown again, the search field gets the focus; the soft keyboard is hidden in any case.
     */
    @Override
    public void onHiddenChanged(final boolean hidden) {
        if (!hidden) {
            final View view = this.rootView.findViewById(R.id.search_directory_content);
            if (view != null) {
                view.requestFocus();
            }
            KeyboardUtils.toggleKeyboard(getActivity());
        }
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchField().getWindowToken(), 0);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a ProvisionTask only if no other caller has already set searchRunning. The flag
        // stays true until it is cleared elsewhere.
        if (searchRunning.compareAndSet(false, true)) {
            final ProvisionState state = ProvisionState.INSTANCE;
            new ProvisionTask(state).execute(new Void[0]);
        }
        final View view = this.rootView.findViewById(R.id.search_directory_content);
        if (view != null) {
            view.requestFocus();
        }
        KeyboardUtils.toggleKeyboard(getActivity());
    }

    @Override
    public void onChanged(final CmadEvent event) {
        // Only value results whose payload is a ContactSearchResult are handled; every other event
        // is ignored.
        if (event instanceof ValueResultEvent) {
            final ValueResultEvent valueResult = (ValueResultEvent) event;
            final Object result = valueResult.result;
            if (result instanceof ContactSearchResult) {
                handleResult((ContactSearchResult) result);
            }
        }
    }

    /**
     * Resets the result area: clears and hides the tip, hides the progress bar, and makes the list
     * INVISIBLE, which keeps its layout space where GONE would not. Callers then make visible only
     * what they need.
     */
    public void hideResults() {
        this.tipView.setText("");
        this.tipView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
        this.resultList.setVisibility(View.INVISIBLE);
    }

    /**
     * Maps a result to tip text. The switch runs on IntUtil.ordinal of the error code, not on the
     * raw code, so a case label need not equal errCode. Values with no case fall back to
     * ResultCode.nameOf of the raw code. Switch values 1 and 2 give the same message.
     */
    public String errorMessageFor(final ContactSearchResult result) {
        switch (IntUtil.ordinal(result.errCode)) {
            case 6:
                return getResources().getString(R.string.LDAPSEVR_TIMEOUT);
            case 3:
                return getResources().getString(R.string.LDAP_USNAME_PW_INCORRECT);
            case 2:
                return getResources().getString(R.string.CANNOT_CONNECT_LDAP);
            case 1:
                return getResources().getString(R.string.CANNOT_CONNECT_LDAP);
            case 4:
                return getResources().getString(R.string.LDAP_SEVR_NOT_CONFIGURED);
            case 7:
                return getResources().getString(R.string.LDAP_DATASIZE_EXCEEDED);
            default:
                return ResultCode.nameOf(result.errCode);
        }
    }

    public EditText searchField() {
        return (EditText) this.rootView.findViewById(R.id.search_directory_content);
    }

    public void handleResult(final ContactSearchResult result) {
        // Results that arrive when no search is pending are dropped, so a late or repeated result
        // after a reset changes nothing.
        if (!this.searching) {
            return;
        }
        this.searching = false;
        searchField().setEnabled(true);
        final int ec = result.errCode;
        // Trace: code 8 shows the list and also the error tip. Any code other than 1, 6 and 8
        // hides the list and shows only the tip. Code 1 shows the list, and code 6 changes no
        // views here.
        final boolean errorMode = ec != 1 && ec != 6;
        if (8 == result.errCode) {
            showResults(result);
            this.tipView.setVisibility(View.VISIBLE);
            this.tipView.setText(errorMessageFor(result));
        } else if (errorMode) {
            final String reason = errorMessageFor(result);
            hideResults();
            this.tipView.setVisibility(View.VISIBLE);
            this.tipView.setText(reason);
        }
        else if (result.errCode != 6) {
            showResults(result);
        }
        // Releases the task reference once a result is handled; the next search creates a new
        // DelayedReloadTask.
        if (this.searchTask != null) {
            this.searchTask = null;
        }
    }

    // Show search successfully result
    public void showResults(final ContactSearchResult result) {
        // An empty result shows the NO_RESULTS tip and returns before the adapter is cleared, so
        // its old items remain behind the hidden list.
        if (result.contacts.size() == 0) {
            hideResults();
            this.tipView.setVisibility(View.VISIBLE);
            this.tipView.setText(R.string.NO_RESULTS);
            return;
        }
        final List<DirectoryEntry> entries = result.contacts;
        // hideResults hides the tip and the progress bar; the list is then made visible again.
        hideResults();
        this.resultList.setVisibility(View.VISIBLE);
        this.resultList.setSelectedId(Long.MIN_VALUE);
        final SelectionHighlightAdapter adapter = this.adapter;
        if (entries == null) {
            return;
        }
        // The adapter's items list is changed in place: cleared here and refilled only after every
        // row has been built.
        adapter.items.clear();
        final List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>(entries.size());
        for (final DirectoryEntry entry : entries) {
            // userName comes from entryId and is the only value shown in a list row.
            final String userName = SelectionHighlightAdapter.normalizeText(entry.entryId);
            // entries without a name are not listed
            if (userName == null || userName.trim().equals("")) {
                continue;
            }
            final String title = SelectionHighlightAdapter.normalizeText(entry.title);
            final String location = SelectionHighlightAdapter.normalizeText(entry.location);
            final String phoneNum = SelectionHighlightAdapter.normalizeText(entry.phone);
            final String email = SelectionHighlightAdapter.normalizeText(entry.email);
            // Each row carries the contact fields plus a "devices" list; ResultItemClickListener
            // reads a "devices" list from its owner's contactData under the same key.
            final HashMap<String, Object> row = new HashMap<String, Object>();
            row.put("userName", userName);
            row.put("title", title);
            row.put("location", location);
            row.put("phoneNum", phoneNum);
            row.put("email", email);
            final List<Map<String, Object>> deviceRows = new ArrayList<Map<String, Object>>();
            final List<DirectoryParticipant> devices = entry.members;
            // A null member list leaves the row with an empty devices list.
            if (devices != null) {
                for (final DirectoryParticipant device : devices) {
                    final String extension = SelectionHighlightAdapter.normalizeText(device.e164Ext);
                    final String h323Alias = SelectionHighlightAdapter.normalizeText(device.h323Alias);
                    final String h323Url = SelectionHighlightAdapter.normalizeText(device.h323URL);
                    final String ipAddr = SelectionHighlightAdapter.normalizeText(device.ipAddr);
                    String sipUrl = SelectionHighlightAdapter.normalizeText(device.sipURL);
                    // strip every leading "sip:" scheme
                    while (sipUrl != null && sipUrl.toLowerCase().startsWith("sip:")) {
                        // Example: "SIP:sip:room@host" loses both prefixes and becomes
                        // "room@host"; the lower-casing makes the check catch "SIP:" as well.
                        sipUrl = sipUrl.substring(4);
                    }
                    final String deviceName = SelectionHighlightAdapter.normalizeText(device.resourceName);
                    final String commonUniqueId = SelectionHighlightAdapter.normalizeText(device.commonUniqueId);
                    final Map<String, Object> deviceRow = new HashMap<String, Object>();
                    deviceRow.put("extension", extension);
                    deviceRow.put("h323Alias", h323Alias);
                    deviceRow.put("h323URL", h323Url);
                    deviceRow.put("ipAddr", ipAddr);
                    deviceRow.put("sipURL", sipUrl);
                    deviceRow.put("deviceName", deviceName);
                    deviceRow.put("commonUniqueId", commonUniqueId);
                    deviceRows.add(deviceRow);
                }
            }
            // Device maps are ordered by DeviceNameComparator before the row stores them.
            if (deviceRows.size() > 0) {
                Collections.sort(deviceRows, new DeviceNameComparator());
            }
            row.put("devices", deviceRows);
            rows.add(row);
        }
        adapter.items.addAll(rows);
        // The items list was changed directly, so this notification is what makes the list rebuild
        // from the new contents.
        adapter.notifyDataSetInvalidated();
    }

}
