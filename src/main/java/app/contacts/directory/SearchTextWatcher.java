/*
 * Reacts to edits of the search field: after every change the result area is hidden, and the clear
 * button is shown only while the field holds text. The other two TextWatcher callbacks do nothing.
 */
package app.contacts.directory;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.rallavex.cmad.mobile.android.phone.R;

public final class SearchTextWatcher implements TextWatcher {

    public final DirectorySearchFragment fragment;

    /**
     * Creates a new instance.
     * 
     * @param fragment
     *            the fragment to create listener for.
     */
    public SearchTextWatcher(final DirectorySearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        fragment.hideResults();
        final View button = fragment.rootView.findViewById(R.id.search_directory_del_content);
        // Example: deleting the last character leaves "", so the button becomes INVISIBLE and
        // keeps its layout space.
        final boolean empty = TextUtils.isEmpty(s.toString());
        button.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
    {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
    {
    }

}
