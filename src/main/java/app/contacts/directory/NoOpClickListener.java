/*
 * Handles clicks with an empty body; the search fragment installs it on its root view.
 */
package app.contacts.directory;

import android.view.View;

/**
 * Disable click events propagation
 */
public final class NoOpClickListener implements View.OnClickListener {

    @Override
    public void onClick(final View view) {
    }

}
