/*
 * Clears the owning search fragment's search field and hides the clear button when tapped, but
 * does nothing while owner.searching is true.
 */
package app.contacts.directory;

import android.view.View;

public final class ClearFieldListener implements View.OnClickListener {
    public final DirectorySearchFragment owner;
    public final View clearView;

    public ClearFieldListener(DirectorySearchFragment owner, View clearView) {
        this.owner = owner;
        this.clearView = clearView;
    }

    @Override
    public void onClick(View v) {
        if (!owner.searching) {
            owner.searchField().setText("");
            clearView.setVisibility(View.INVISIBLE);
        }
    }
}
