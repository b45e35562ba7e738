/*
 * Waits seventy seconds on a background thread, then, unless that wait was interrupted, passes
 * DirectorySearchFragment.handleResult an empty ContactSearchResult carrying code 7 and this
 * task's tag.
 */
package app.contacts.directory;

import app.coroutine.BackgroundTask;
import app.event.ContactSearchResult;

import java.util.Collections;
import java.util.List;

public final class DelayedReloadTask extends BackgroundTask<Void, ContactSearchResult> {

    public final DirectorySearchFragment owner;
    public final String tag;

    public volatile boolean interrupted = false;

    public DelayedReloadTask(DirectorySearchFragment owner, String tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public ContactSearchResult doInBackground(Void[] args) {
        try {
            Thread.sleep(70 * 1000l);
        } catch (InterruptedException e) {
            // Recorded so that onPostExecute skips the empty result after an interrupted wait.
            interrupted = true;
        }
        return null;
    }

    @Override
    public void onPostExecute(ContactSearchResult result) {
        if (!interrupted) {
            List contacts = Collections.emptyList();
            ContactSearchResult emptyResult = new ContactSearchResult(7, tag, contacts);

            owner.handleResult(emptyResult);
        }
    }
}
