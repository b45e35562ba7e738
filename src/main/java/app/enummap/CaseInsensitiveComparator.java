package app.enummap;

import java.util.Comparator;

import app.model2.DirectoryEntry;

/**
 * CaseInsensitiveComparator compares two directory entries by id in a case insensitive manner.
 */
public final class CaseInsensitiveComparator implements Comparator
{
    /**
     * Compares its two arguments for order. Returns a negative integer,
     * zero, or a positive integer as the first argument is less than, equal
     * to, or greater than the second.<p>
     */
    @Override
    public final int compare(Object obj1, Object obj2)
    {
        // Both arguments must be DirectoryEntry or a ClassCastException is thrown. Ids are
        // lowercased first, so "Abc" and "abc" compare as equal.
        final DirectoryEntry d1  = (DirectoryEntry) obj1;
        final DirectoryEntry d2  = (DirectoryEntry) obj2;

        final String s1 = d1.entryId.toLowerCase();
        final String s2 = d2.entryId.toLowerCase();

        final int retval = s1.compareTo(s2);

        return retval;
    }
}
