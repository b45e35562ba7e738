/*
 * Holds a copy of a list together with a count and an enabled flag; equality, hashing and text
 * output are based on the list and the flag.
 */
package app.model;

import java.util.ArrayList;

public final class ItemSnapshot {

    public final ArrayList items;
    public final int count;
    public final boolean enabled;

    public ItemSnapshot(ArrayList list, int count) {
        // Copies the list, so later changes to the caller's list do not show here; the elements
        // themselves are shared.
        this.items = new ArrayList(list);
        this.count = count;
        // enabled is false for every instance, since this is the only constructor.
        this.enabled = false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ItemSnapshot)) {
            return false;
        }
        ItemSnapshot listSnapshot = (ItemSnapshot) obj;
        // count is not compared, so snapshots with the same items but different counts are equal;
        // hashCode also leaves count out.
        return this.items.equals(listSnapshot.items) && this.enabled == listSnapshot.enabled;
    }

    @Override
    public final int hashCode() {
        return this.items.hashCode() ^ Boolean.valueOf(this.enabled).hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("{ ");
        builder.append(this.items);
        // Prints only the items, e.g. "{ [a, b] }".
        builder.append(" }");
        return builder.toString();
    }
}
