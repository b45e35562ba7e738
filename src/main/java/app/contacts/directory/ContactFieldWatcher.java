/*
 * Marks the owning edit fragment as modified whenever a watched field's text changes, which makes
 * confirmDiscard ask before leaving; the other two callbacks do nothing.
 */
package app.contacts.directory;

import android.text.Editable;
import android.text.TextWatcher;

public final class ContactFieldWatcher implements TextWatcher {

    public final ContactEditFragment owner;

    public ContactFieldWatcher(ContactEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.modified = true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
