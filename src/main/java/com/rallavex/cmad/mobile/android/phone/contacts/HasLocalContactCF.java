/*
 * Base for contact fragments that carry a LocalContact, which the caller sets before display. The
 * options menu is off by default, and subclasses turn it on by overriding hasOptionsMenu.
 */
package com.rallavex.cmad.mobile.android.phone.contacts;

import com.rallavex.cmad.mobile.android.activity.LocalContact;

abstract class HasLocalContactCF extends BackableCF {

    protected LocalContact contact;

    protected HasLocalContactCF(CFDisplayStrategy displayStrategy, CFFactory fragmentFactory) {
        super(displayStrategy, fragmentFactory);
    }

    public LocalContact getContact() {
        return contact;
    }

    public void setContact(LocalContact contact) {
        this.contact = contact;
    }

    @Override
    protected boolean hasOptionsMenu() {
        return false;
    }
}
