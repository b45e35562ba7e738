/*
 * Base adapter for a pager. Subclasses supply the item count, the view-to-object matching, and
 * item creation and removal. Data changes are reported to a single observer field and then to a
 * DataSetObservable.
 */
package app.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapterBase {
    public final DataSetObservable observable = new DataSetObservable();
    public DataSetObserver observer;

    public abstract int getCount();

    @Deprecated
    public void startUpdateLegacy() {}

    public void restoreState() {}

    public Object instantiateItem(ViewGroup container, int position) {
        // The ViewGroup form delegates to the legacy View form, which throws unless a subclass
        // overrides one of the two.
        return instantiateItemLegacy(container, position);
    }

    @Deprecated
    public Object instantiateItemLegacy(View container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object obj) {
        // Follows the same pattern: destroyItem must be overridden here or in the legacy form, or
        // the call throws.
        destroyItemLegacy(obj);
    }

    @Deprecated
    public void destroyItemLegacy(Object obj) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    @Deprecated
    public void finishUpdateLegacy() {}

    public void finishUpdate() {}

    public abstract boolean isViewFromObject(View view, Object obj);

    public int getItemPosition(Object obj) {
        // Returns -1 for every object unless overridden.
        return -1;
    }

    public final void notifyDataSetChanged() {
        // The single observer is read and notified under the adapter's lock; the observable's
        // subscribers are then notified outside the lock.
        synchronized (this) {
            DataSetObserver dataSetObserver = this.observer;
            if (dataSetObserver != null) {
                dataSetObserver.onChanged();
            }
        }
        this.observable.notifyChanged();
    }

    @Deprecated
    public void setPrimaryItem(Object primaryItem) {}
}
