/*
 * Serializable result of a contact search, not a CmadEvent: an error code, the search pattern and
 * a list of DirectoryEntry.
 */
package app.event;

import app.model2.DirectoryEntry;
import app.model2.ResultCode;

import java.io.Serializable;
import java.util.List;

public final class ContactSearchResult
    implements Serializable
{
    public final int errCode;
    public final String pattern;
    public final List<DirectoryEntry> contacts;

    /**
     * The raw List is stored as List<DirectoryEntry> without any check, so the element type is
     * whatever the caller supplies; toString renders errCode through ResultCode.nameOf.
     */
    @SuppressWarnings("unchecked")
    public ContactSearchResult(final int errCode, final String pattern, final List contacts) {
        this.errCode = errCode;
        this.pattern = pattern;
        this.contacts = contacts;
    }

    @Override
    public final String toString() {
        return ContactSearchResult.class.getName() + "[errCode=" + ResultCode.nameOf(errCode) + ",pattern=" + pattern
            + ",contacts" + contacts + "]";
    }

}
