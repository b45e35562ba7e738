/*
 * Keeps one of the given tabs selected: the clicked view is found by identity and marked selected,
 * and every other tab is cleared.
 */
package app.contacts.directory;

import android.view.View;
import android.widget.TextView;

public final class TabSelectionListener implements View.OnClickListener {

    public final TextView[] tabs;

    public TabSelectionListener(final TextView[] tabs) {
        this.tabs = tabs;
    }

    @Override
    public void onClick(final View v) {
        // If the clicked view is not among the tabs, index stays -1 and every tab ends up
        // unselected.
        int index = -1;
        for (int i = 0; i < this.tabs.length; i++) {
            if (this.tabs[i] == v) {
                index = i;
                break;
            }
        }
        for (int i = 0; i < this.tabs.length; i++) {
            if (index == i) {
                this.tabs[i].setSelected(true);
            } else {
                this.tabs[i].setSelected(false);
            }
        }
    }

}
