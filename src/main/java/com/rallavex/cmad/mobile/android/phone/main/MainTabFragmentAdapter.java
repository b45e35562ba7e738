/*
 * Maps pager positions to tab ids taken from the tabs array, and supplies a fragment, a fragment
 * name, a title layout and an icon for each tab. getTab turns a position into a tab id, returning
 * 0 when the position is out of range, and every other method switches on that id. Fragments are
 * cached in mFragmentHash by tab id. The cache is filled lazily by getItem or directly by
 * updateFragmentHash, and getFragment only reads it back, never creating anything.
 */
package com.rallavex.cmad.mobile.android.phone.main;

import android.app.Fragment;
import android.app.FragmentManager;

import com.rallavex.cmad.mobile.android.phone.DialerFragment;
import com.rallavex.cmad.mobile.android.phone.RecentCallFragment;
import com.rallavex.cmad.mobile.android.phone.RegStatusFragment;
import com.rallavex.cmad.mobile.android.phone.contacts.v2.DirectoryFragment;
import com.rallavex.cmad.mobile.android.phone.contacts.v2.LocalContactListFragment;
import com.rallavex.cmad.mobile.android.phone.fragment.CalenderFragment;
import com.rallavex.cmad.mobile.android.phone.fragment.PairFragment2;
import com.rallavex.cmad.mobile.android.phone.lib.R;

import java.util.HashMap;
import java.util.logging.Logger;

public class MainTabFragmentAdapter extends FragmentPagerAdapter {
    final private static Logger LOGGER =
            Logger.getLogger(MainTabFragmentAdapter.class.getName());

    /**
     * Tab ids in display order; getCount is its length. The array reference is stored as given, so
     * later changes the caller makes to it show up here.
     */
    final private int[] tabs;
    /**
     * Keyed by tab id, not position, so if the same id appears at two positions, getItem returns
     * one shared fragment for both.
     */
    private HashMap<Integer, Fragment> mFragmentHash;
    public MainTabFragmentAdapter(FragmentManager fragmentManager, int[] tabs) {
        super(fragmentManager);
        this.tabs = tabs;
        mFragmentHash = new HashMap<Integer, Fragment>();
    }

    @Override
    public Fragment getItem(int position) {
        // Looks in the cache first and builds a new fragment only on a miss. An id with no case
        // below, such as 32, 64 or the 0 from an out-of-range position, gets a plain Fragment.
        int tab = getTab(position);
        Fragment ff = mFragmentHash.get(tab);
        LOGGER.info("getItem: " + position + "  tab: " + tab + "  fragment: " + ff);
        if (ff == null){
            switch (tab) {
                case 1: // dialer
                    ff = new DialerFragment();
                    break;
                case 2: // recent
                    ff = new RecentCallFragment();
                    break;
                case 4: // contact
                    ff = new LocalContactListFragment();
                    break;
                case 8: // directory
                    ff = new DirectoryFragment();
                    break;
                case 16: // status
                    ff = new RegStatusFragment();
                    break;
                case 128: // calender
                    ff = new CalenderFragment();
                    break;
                case 256: // pair
                    ff = new PairFragment2();
                    break;
                default:
                    ff = new Fragment();
            }
            // Storing the new fragment means a later getItem or getFragment for this tab returns
            // this same instance.
            mFragmentHash.put(Integer.valueOf(tab), ff);
        }
        return ff;
    }

    @Override
    protected void updateFragmentHash(int position, Fragment ff) {
        int tab = getTab(position);
        mFragmentHash.put(Integer.valueOf(tab), ff);
    }

    @Override
    protected String makeFragmentName(int viewId, int position) {
        int tab = getTab(position);
        switch (tab) {
            case 1:
                return DialerFragment.class.getName();
            case 2:
                return RecentCallFragment.class.getName();
            case 4:
                return LocalContactListFragment.class.getName();
            case 8:
                return DirectoryFragment.class.getName();
            case 16:
                return RegStatusFragment.class.getName();
            case 128:
                return CalenderFragment.class.getName();
            case 256:
                return PairFragment2.class.getName();
            default:
                return "";
        }
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    /**
     * Only tabs 16 and 32 have a layout resource; every other tab, including the 0 from a bad
     * position, gets 0.
     */
    public int getPageTitleView(int position) {
        int view_id = 0;
        int tab = getTab(position);
        switch (tab) {
            case 16: // status
                view_id = R.layout.bar_info_indicator;
                break;
            case 32: // IM conversation
                view_id = R.layout.im_conv_list_tab;
                break;
            default:
                view_id = 0;
                break;
        }
        return view_id;
    }

    /**
     * Tabs 4 and 64 share the contacts icon. Tab 16 and any id without a case fall back to the
     * platform's ic_delete drawable, which is also the starting value.
     */
    public int getPageTitleIcon(int position) {
        int icon = android.R.drawable.ic_delete;
        int tab = getTab(position);
        switch (tab) {
            case 1: // dialer
                icon = R.drawable.phone_tab_bottom_dialer;
                break;
            case 4: // contact
            case 64: // favorite
                icon = R.drawable.phone_tab_bottom_contacts;
                break;
            case 8: // directory
                icon = R.drawable.phone_bar_directory;
                break;
            case 2: // recent
                icon = R.drawable.phone_tab_bottom_recent;
                break;
            case 128: // calender
                icon = R.drawable.phone_tab_bottom_calender;
                break;
            case 256: // pair
                icon = R.drawable.phone_tab_bottom_pair;
                break;
            default:
                icon = android.R.drawable.ic_delete;
                break;
        }
        return icon;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns an empty title for every position.
        return "";
    }

    /**
     * Bounds-checked lookup. For example, with tabs {1, 2, 4}, position 1 gives 2, while position
     * 3 or -1 gives 0.
     */
    public int getTab(int position) {
        return position >= 0 && position < tabs.length
               ? tabs[position] : 0;
    }

    /**
     * Inverse of getTab: returns the first position holding tab, or -1 if it is absent. For
     * example, with tabs {1, 4, 256}, 256 gives 2.
     */
    public int getTabIndex(int tab) {
        for (int i = 0; i < tabs.length; ++i) {
            if (tab == tabs[i]) return i;
        }
        return -1;
    }

    /**
     * Cache lookup only; returns null until getItem or updateFragmentHash has stored a fragment
     * for this tab.
     */
    public Fragment getFragment(int position) {
        int tab = getTab(position);
        Fragment ff = mFragmentHash.get(tab);
        LOGGER.info("getFragment: " + position + "  tab: " + tab + "  fragment: " + ff);
        return ff;
    }
}
