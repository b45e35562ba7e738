/*
 * Gathers the fragments to hide and to show, then applies them all in one FragmentManager
 * transaction. Subclasses fill toHide, toShow and toShowContainerViewId in their navigation
 * methods and then call display, which commits the changes and empties the lists.
 */
package com.rallavex.cmad.mobile.android.phone.contacts;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

abstract class CFDisplayStrategy
{
    protected final List<CF> toHide;
    protected final List<CF> toShow;
    /**
     * Runs parallel to toShow: entry i is the container for toShow entry i, so both lists must be
     * filled together.
     */
    protected final List<Integer> toShowContainerViewId;
    private final FragmentManager fragmentManager;

    protected CFDisplayStrategy(FragmentManager fragmentManager)
    {
        this.toHide = new ArrayList<CF>();
        this.toShow = new ArrayList<CF>();
        this.toShowContainerViewId = new ArrayList<Integer>();
        this.fragmentManager = fragmentManager;
    }

    protected final void display()
    {
        // The soft keyboard is hidden through the activity of the first fragment to hide, and only
        // when there is one.
        if (toHide.size() > 0)
            SoftkeyUtil.hideSoftKey(toHide.get(0).getActivity());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (CF f : toHide)
        {
            if (f != null && f.isAdded())
            {
            	// A fragment that answers shouldHide stays in the manager and is hidden; any other
            	// added fragment is removed. Null or unadded entries are skipped.
            	if(f.shouldHide())
            	{
            		ft.hide(f);
            	}
            	else
            	{
            		ft.remove(f);
            	}
            }
        }
        for (int i = 0; i < toShow.size(); i++)
        {
            CF f = toShow.get(i);
            int containerViewId = toShowContainerViewId.get(i);
            if (f != null)
            {
            	if(!f.isAdded())
            	{
            		ft.add(containerViewId,f);
            	}
            	else
            	{
            		ft.show(f);
            	}
            }
        }
        // Clearing after the commit means each queued entry is applied by only one display call.
        ft.commit();
        toHide.clear();
        toShow.clear();
        toShowContainerViewId.clear();
    }

    abstract void cancel(CF fromFragment, CF toFragment);

    abstract void detail(CF fromFragment, CF toFragment);

    abstract void search(CF fromFragment, CF toFragment);

    abstract void save(CF fromFragment, CF toFragment);

    abstract void edit(CF fromFragment, CF toFragment);
}
