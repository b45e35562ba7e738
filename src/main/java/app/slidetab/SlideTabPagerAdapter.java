/*
 * Concrete pager adapter that maps each page position to a tab id from the array given at
 * construction, and each tab id to a fragment tag and a tab icon. The fragments map caches one
 * fragment per tab id; the parent's instantiateItem fills it and getFragment reads it back.
 * Positions outside the array map to tab id 0.
 */
package app.slidetab;

import android.app.Fragment;
import android.app.FragmentManager;

import com.rallavex.cmad.mobile.android.phone.R;

import app.login.RecentCallsFragment;
import app.login.RegStatusFragment;
import app.login.DialerFragment;

import java.util.HashMap;
import java.util.logging.Logger;

import app.contacts.directory.ContactListFragment;
import app.contacts.directory.DirectorySearchFragment;

import app.calendar.BeaconPairingFragment;
import app.calendar.CalendarFragment;

/**
 * 
 * The pager adapter, which provides the pages to the view pager widget.
 * 
 */
public final class SlideTabPagerAdapter
    extends FragmentTabStateAdapter
{
	/**
	 * Also used by the parent's instantiateItem for its trace line.
	 */
	public static final Logger LOG = Logger.getLogger(SlideTabPagerAdapter.class.getName());
		
	public final int[] tabIds;
	/**
	 * Filled by FragmentTabStateAdapter.instantiateItem; a tab that has not been instantiated yet
	 * has no entry.
	 */
	public HashMap<Integer, Fragment> fragments;
	
    /**
     * Creates a new pager for a given fragment manager.
     * 
     * @param fm
     *            The fragment manager.
     * @param tabList
     *            The tab ids, one per page.
     */
    public SlideTabPagerAdapter(final FragmentManager fm, final int[] tabList)
    {
        super(fm);
        // The array is kept as given, so its order sets the page order and its length sets the
        // page count.
        tabIds = tabList;
        fragments = new HashMap<Integer, Fragment>();
    }

    @Override
    public final String getFragmentTag(final int position)
	{
        // Tab ids are single-bit flags.
        switch(getTabId(position))
        {
	        case 1:
	            return DialerFragment.class.getName();
	        case 2:
	            return RecentCallsFragment.class.getName();
	        case 4:
	            return ContactListFragment.class.getName();
	        case 8:
	            return DirectorySearchFragment.class.getName();
	        case 16:
	            return RegStatusFragment.class.getName();
	        case 128:
	            return CalendarFragment.class.getName();
            case 256:
                return BeaconPairingFragment.class.getName();
	        default:
	        	// Unknown ids, including 0, give an empty tag.
	        	return "";
        }
    }

    @Override
	public int getCount()
    {
        return tabIds.length;
    }
    
    public final Fragment getFragment(final int position)
    {
        // Null when the page for this tab has not been instantiated yet.
        Fragment result = fragments.get(getTabId(position));
        LOG.info("getFragment: " + position + "  tab: " + getTabId(position) + "  fragment: " + result);
        return result;
	}

    public final int getTabIcon(final int position)
    {
        switch(getTabId(position))
        {
            case 1:
                return R.drawable.phone_tab_bottom_dialer;
            case 2:
                return R.drawable.phone_tab_bottom_recent;
            case 4:
            // Id 64 shares the contacts icon but has no tag or fragment case in this code.
            case 64:
                return R.drawable.phone_tab_bottom_contacts;
            case 8:
                return R.drawable.phone_bar_directory;
            case 128:
                return R.drawable.phone_tab_bottom_calender;
            case 256:
                return R.drawable.phone_tab_bottom_pair;
	        // Id 16 falls through to the system delete icon, as does 0.
	        case 16:
	        default:
	            return android.R.drawable.ic_delete;
        }
	}
    
    public final int getTabId(final int position)
    {
        // Out-of-range positions give 0; with tabs {1, 2, 4}, position 3 yields 0, hence tag ""
        // and the delete icon.
        return (position < 0 || position >= tabIds.length) ? 0 : tabIds[position];
	}
}
