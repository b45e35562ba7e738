/*
 * PagerAdapter base that keeps one fragment per page and batches page changes into one fragment
 * transaction. instantiateItem and destroyItem open that transaction lazily and queue add, attach
 * or detach operations on it, and finishUpdate commits it and runs it at once. Pages that scroll
 * away are detached, not removed, so their fragments are found again by tag and reattached.
 * setPrimaryItem tracks the current page so that only its fragment shows menu items, and
 * subclasses supply the tag for each position.
 */
package app.slidetab;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import app.login.RecentCallsFragment;
import app.login.RegStatusFragment;
import app.login.DialerFragment;

import app.contacts.directory.ContactListFragment;
import app.contacts.directory.DirectorySearchFragment;

import app.calendar.BeaconPairingFragment;
import app.calendar.CalendarFragment;

import androidx.viewpager.widget.PagerAdapter;

public abstract class FragmentTabStateAdapter
    extends PagerAdapter
{
    /**
     * Page fragments are added to, found in and detached through this manager.
     */
    public final FragmentManager fragmentManager;
    /**
     * Begun on first use by instantiateItem or destroyItem and shared until
     * finishUpdate commits it; null between updates.
     */
    public FragmentTransaction currentTransaction = null;
    /**
     * Fragment whose menu is visible; null until setPrimaryItem first runs.
     */
    public Fragment currentPrimary = null;
    
    public FragmentTabStateAdapter(FragmentManager fm)
    {
        this.fragmentManager = fm;
    }

    // ======================================================
    // Deferred updates.
    //

    @Override
    public final void startUpdate(ViewGroup container) {}

    @Override
	public final void destroyItem(ViewGroup container, int position, Object object)
    {
        // Opened lazily so that all changes within one pager update share a single transaction.
        if (currentTransaction == null)
        {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // Detach rather than remove: the fragment stays in the manager under its tag with its view
        // torn down, so instantiateItem can find and reattach it.
        currentTransaction.detach((Fragment)object);
    }



    // ======================================================
    // Add
    //
    
    @Override
	public final Object instantiateItem(ViewGroup viewPager, int position)
    {
        if (currentTransaction == null)
        {
            currentTransaction = fragmentManager.beginTransaction();
        }

        // The pager's view id becomes the container id for newly added fragments.
        int pagerId = viewPager.getId();

        String tag = getFragmentTag(position);
        // Found only if an earlier update added it under the same tag and the manager still holds
        // it.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null)
        {
            // If it already exists in our transaction then we have
        	// "unpaged" it away. Reverse the process.
            SlideTabPagerAdapter adapter = (SlideTabPagerAdapter)this;
            // The cast requires this adapter to be a SlideTabPagerAdapter; re-caching the fragment
            // under its tab id keeps getFragment in step with what the pager shows.
            int tabId = adapter.getTabId(position);
            adapter.fragments.put(tabId, fragment);
            currentTransaction.attach(fragment);
        }
        else
        {
            // Reuse the fragment kept for this tab, or create one for the tab id.
            SlideTabPagerAdapter adapter = (SlideTabPagerAdapter)this;
            int tabId = adapter.getTabId(position);
            // A fragment cached for the tab but not held by the manager under this tag is reused
            // and added again.
            fragment = adapter.fragments.get(tabId);
            SlideTabPagerAdapter.LOG.info("getItem: " + position + "  tab: " + tabId + "  fragment: " + fragment);
            if (fragment == null)
            {
                // Tab ids are single-bit flags; for example tab id 4 yields a ContactListFragment,
                // while 0 from an out-of-range position or an unlisted id such as 64 gets a blank
                // Fragment.
                switch (tabId)
                {
                    case 1:
                        fragment = new DialerFragment();
                        break;
                    case 2:
                        fragment = new RecentCallsFragment();
                        break;
                    case 4:
                        fragment = new ContactListFragment();
                        break;
                    case 8:
                        fragment = new DirectorySearchFragment();
                        break;
                    case 16:
                        fragment = new RegStatusFragment();
                        break;
                    case 128:
                        fragment = new CalendarFragment();
                        break;
                    case 256:
                        fragment = new BeaconPairingFragment();
                        break;
                    default:
                        fragment = new Fragment();
                        break;
                }
                // Cached so that later calls for the same tab id reuse this instance.
                adapter.fragments.put(tabId, fragment);
            }

            // Add it to the pager.
            currentTransaction.add(pagerId, fragment, getFragmentTag(position));
        }
        
        // Only the primary item shows its menu.
        if (fragment != currentPrimary)
        {
            // Keeps a newly shown page from adding menu items until setPrimaryItem makes it
            // primary.
            fragment.setMenuVisibility(false);
        }

        return fragment;
    }

    /**
     * Returns the tag of the fragment at a given position.
     * 
     * @return The tag.
     */
	public abstract String getFragmentTag(int position);

	// ======================================================
    // Utils
    //

    @Override
	public final boolean isViewFromObject(View view, Object object)
    {
        // The pager matches its child views to pages through each fragment's own view.
        return ((Fragment)object).getView() == view;
    }

    @Override
	public final void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        Fragment fragment = (Fragment)object;
        // Only a change of primary swaps menu visibility; repeated calls for the same page do
        // nothing.
        if (fragment != currentPrimary)
        {
            if (currentPrimary != null)
            {
                currentPrimary.setMenuVisibility(false);
            }
            if (fragment != null)
            {
                fragment.setMenuVisibility(true);
            }
            currentPrimary = fragment;
        }
    }

    @Override
    public final void finishUpdate(ViewGroup container)
    {
        if (currentTransaction != null)
        {
            // commitAllowingStateLoss does not throw when the activity has already saved its
            // state, unlike commit.
            currentTransaction.commitAllowingStateLoss();
            // Cleared so the next update begins a fresh transaction.
            currentTransaction = null;
            // Runs the committed operations now, so added or attached fragments have their views
            // before the pager checks isViewFromObject.
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Nothing is restored here; instantiateItem finds surviving fragments by tag instead.
     */
    @Override
	public final void restoreState(Parcelable state, ClassLoader loader)
    {
        // Empty implementation.
    }

}
