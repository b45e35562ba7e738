/*
 * Starts a directory search when the search field's editor action fires. The action is ignored
 * while a search is pending or while the field is empty. Otherwise the fragment is marked as
 * searching, the progress bar is shown and a DelayedReloadTask is started. If the service reports
 * app mode 2, the service is asked for contacts and the result arrives later through the
 * fragment's onChanged; otherwise the search ends at once with an error result.
 */
package app.contacts.directory;

import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import app.common.KeyboardUtils;
import app.event.ContactSearchResult;
import app.model2.DirectoryEntry;
import provision.ProvisionState;
import provision.ProvisionTask;

import java.util.Collections;
import java.util.List;

public final class SearchEditorActionListener implements OnEditorActionListener {

    public final DirectorySearchFragment fragment;

    /**
     * Creates a new instance.
     * 
     * @param fragment
     *            the fragment to create listener for.
     */
    public SearchEditorActionListener(final DirectorySearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // Returning true consumes the action, so the keyboard's default action does not run.
        if (this.fragment.searching) {
            return true;
        }
        final DirectorySearchFragment fragment = this.fragment;
        final String term = v.getEditableText().toString();
        if (TextUtils.isEmpty(term)) {
            return true;
        }
        // The field stays disabled until handleResult re-enables it, so the term cannot change
        // mid-search.
        fragment.searching = true;
        fragment.searchField().setEnabled(false);
        fragment.hideResults();
        fragment.progressBar.setVisibility(View.VISIBLE);
        KeyboardUtils.hideKeyboard(fragment.getActivity());
        fragment.searchTask = new DelayedReloadTask(fragment, term);
        fragment.searchTask.execute(new Void[0]);
        // the directory is searched remotely only while the service reports app mode 2
        boolean gabAvailable;
        try {
            gabAvailable = fragment.directoryService.getService() != null
                    && 2 == fragment.directoryService.getService().getAppMode();
        } catch (final RemoteException e) {
            gabAvailable = false;
        }
        if (gabAvailable) {
            if (DirectorySearchFragment.searchRunning.compareAndSet(false, true)) {
                final ProvisionState state = ProvisionState.INSTANCE;
                new ProvisionTask(state).execute(new Void[0]);
            }
            try {
                fragment.directoryService.getService().requestContacts("", "NAME_FUZZY_HASDEVICE", term);
            } catch (final RemoteException e) {
                // ignored
            }
            return true;
        }
        // Without the remote directory, an error result with code 3 and the term goes straight to
        // handleResult, which shows the message for that code in the tip.
        final List<DirectoryEntry> contacts = Collections.emptyList();
        fragment.handleResult(new ContactSearchResult(3, term, contacts));
        return true;
    }

}
