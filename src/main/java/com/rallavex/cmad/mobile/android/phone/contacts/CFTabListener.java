/*
 * Shows a fragment for the tab in android.R.id.content. It keeps the current fragment, which
 * DisplayOnlyOneSegment reads and sets through FragmentHolder, and it builds the strategy and
 * factory once in its constructor.
 */
package com.rallavex.cmad.mobile.android.phone.contacts;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;

import com.rallavex.cmad.mobile.android.activity.LocalContact;

public class CFTabListener implements ActionBar.TabListener,FragmentHolder
{

    public static LocalContact LOCAL_CONTACT_FROM_CALL_LOG;

    private CF currentFragment;
    private final CFDisplayStrategy strategy;
    private final CFFactory fragmentFactory;

    @Override
    public void setCurrentFragment(CF current)
    {
        this.currentFragment = current;
    }

    @Override
    public CF getCurrentFragment()
    {
        return currentFragment;
    }

    public CFTabListener(Activity activity)
    {
        strategy = new DisplayOnlyOneSegment(android.R.id.content, activity,this);
        fragmentFactory = new CFFactoryImpl(strategy);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) { }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // When LOCAL_CONTACT_FROM_CALL_LOG is set and the current fragment is not the list, that
        // fragment is dropped. Selecting the tab then starts again from the shared ListCF.
        if(LOCAL_CONTACT_FROM_CALL_LOG != null && currentFragment != null && currentFragment.getClass() != ListCF.class)
        {
            if(currentFragment.isAdded())
                ft.remove(currentFragment);
            currentFragment = null;
        }

        if (currentFragment == null)
            currentFragment = fragmentFactory.getFragment(ListCF.class);

        // The fragment is added on first selection and shown afterwards, which matches the hide in
        // onTabUnselected.
        if (!currentFragment.isAdded())
            ft.add(android.R.id.content, currentFragment);
        else
            ft.show(currentFragment);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        if(currentFragment != null)
            ft.hide(currentFragment);
        SoftkeyUtil.hideSoftKey(this.currentFragment.getActivity());
    }

}
