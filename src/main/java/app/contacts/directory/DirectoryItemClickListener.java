/*
 * Opens the directory info screen for a tapped search result. It takes that row's map from the
 * owner's adapter and sends it as a serializable extra in an intent with the directory info
 * action.
 */
package app.contacts.directory;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.ui.SelectionHighlightAdapter;

import java.util.HashMap;

public final class DirectoryItemClickListener implements AdapterView.OnItemClickListener {
    public final DirectorySearchFragment owner;

    public DirectoryItemClickListener(DirectorySearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SelectionHighlightAdapter adapter = owner.adapter;
        HashMap<String, Object> clicked = null;
        try {
            // A position outside items leaves clicked null, so the tap is ignored instead of
            // throwing.
            clicked = adapter.items.get(position);
        } catch (IndexOutOfBoundsException e) {
            // no entry at this position
        }
        if (clicked != null) {
            Intent intent2 = new Intent("com.rallavex.cmad.mobile.android.phone.contacts.v2.ACTION_DIRECTORY_INFO");
            intent2.addCategory(Intent.CATEGORY_DEFAULT);
            intent2.putExtra("com.rallavex.cmad.mobile.android.phone.contacts.v2.DATA", clicked);
            owner.startActivity(intent2);
        }
    }
}
