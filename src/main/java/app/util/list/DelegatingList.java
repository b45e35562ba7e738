/*
 * Implements List by forwarding each call to the inner list in items, so instances can be used
 * wherever a List is expected while also extending JsonUtil. Only set departs from plain
 * forwarding: it grows the list instead of failing past the end. clone, equals and hashCode all
 * work on the inner list, so a wrapper and its contents compare alike.
 */
package app.util.list;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class DelegatingList extends JsonUtil implements List<Object>, Cloneable, RandomAccess, Serializable
{
    /**
     * The ArrayList constructor keeps the given list itself rather than a copy, so changes made
     * through either reference are seen by both.
     */
    public final List<Object> items;
    /**
     * Marked transient, so Java serialization writes only items, and these two fields come back
     * null after deserialization.
     */
    public transient Type elementType;
    public transient Object value;

    public DelegatingList()
    {
        this.items = new ArrayList<Object>();
    }

    public DelegatingList(int initialCapacity)
    {
        this.items = new ArrayList<Object>(initialCapacity);
    }

    public DelegatingList(ArrayList items)
    {
        this.items = items;
    }

    @Override
    public final void add(int location, Object object)
    {
        this.items.add(location, object);
    }

    @Override
    public final boolean add(Object object)
    {
        return this.items.add(object);
    }

    @Override
    public final boolean addAll(int location, Collection<?> collection)
    {
        return this.items.addAll(location, collection);
    }

    @Override
    public final boolean addAll(Collection<?> collection)
    {
        return this.items.addAll(collection);
    }

    @Override
    public final void clear()
    {
        this.items.clear();
    }

    @Override
    public final Object clone()
    {
        // Shallow copy: a new ArrayList holds the same element references, and elementType and
        // value are not carried over to the copy.
        return new DelegatingList(new ArrayList(this.items));
    }

    @Override
    public final boolean contains(Object object)
    {
        return this.items.contains(object);
    }

    @Override
    public final boolean containsAll(Collection<?> collection)
    {
        return this.items.containsAll(collection);
    }

    @Override
    public final boolean equals(final Object object)
    {
        if (this==object)
        {
            return true;
        }
        // Another DelegatingList is compared by its inner list; anything else is compared directly
        // with items, so a wrapper equals a plain List holding the same elements in the same
        // order, consistent with hashCode below.
        return object instanceof DelegatingList?this.items.equals(((DelegatingList)object).items):this.items.equals(object);
    }

    @Override
    public final Object get(int location)
    {
        return this.items.get(location);
    }

    @Override
    public final int hashCode()
    {
        return this.items.hashCode();
    }

    @Override
    public final int indexOf(Object object)
    {
        return this.items.indexOf(object);
    }

    @Override
    public final boolean isEmpty()
    {
        return this.items.isEmpty();
    }

    @Override
    public final Iterator<Object> iterator()
    {
        return this.items.iterator();
    }

    @Override
    public final int lastIndexOf(Object object)
    {
        return this.items.lastIndexOf(object);
    }

    @Override
    public final ListIterator<Object> listIterator()
    {
        return this.items.listIterator();
    }

    @Override
    public final ListIterator<Object> listIterator(int location)
    {
        return this.items.listIterator(location);
    }

    @Override
    public final Object remove(int location)
    {
        return this.items.remove(location);
    }

    @Override
    public final boolean remove(Object object)
    {
        return this.items.remove(object);
    }

    @Override
    public final boolean removeAll(Collection<?> collection)
    {
        return this.items.removeAll(collection);
    }

    @Override
    public final boolean retainAll(Collection<?> collection)
    {
        return this.items.retainAll(collection);
    }

    // A location of -1 appends; a location past the end pads with nulls first.
    @Override
    public final Object set(int location, Object object)
    {
        // Example: with size 2, set(4, "x") adds nulls at 2 and 3, appends "x" at 4 and returns
        // null, while set(1, "x") replaces and returns the old element. Negative locations other
        // than -1 reach items.set and throw IndexOutOfBoundsException.
        if(location!=-1)
        {
            if(items.size()>location)
                return items.set(location, object);

            for(int i = items.size(); i < location; i++)
                items.add(null);
        }

        items.add(object);
        return null;
    }

    @Override
    public final int size()
    {
        return this.items.size();
    }

    @Override
    public final List<Object> subList(int start, int end)
    {
        // Returns a view backed by items, so changes made through it show up in this list.
        return this.items.subList(start, end);
    }

    @Override
    public final Object[] toArray()
    {
        return this.items.toArray();
    }

    @Override
    public final <T> T[] toArray(T[] array)
    {
        return this.items.toArray(array);
    }
}
