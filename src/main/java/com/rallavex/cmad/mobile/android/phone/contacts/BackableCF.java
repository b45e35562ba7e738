package com.rallavex.cmad.mobile.android.phone.contacts;

import android.app.Activity;

/**
 * A sub-class of CF, some fragments should have a back button over the action bar, and some dont;
 * This class should be extended by the fragments that want the back button.
 */
abstract class BackableCF extends CF
{
    private final Runnable backProcessor = new Runnable() {
        @Override
        public void run()
        {
            cancel();
        }
    };

    protected BackableCF(CFDisplayStrategy displayStrategy,CFFactory fragmentFactory)
    {
        super(displayStrategy, fragmentFactory);
    }

    /**
     * The up button shows while the fragment is attached and visible, and hides when it is hidden
     * or detached.
     */
    private void enableBack(Activity activity) {
        activity.getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void disableBack() {
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        enableBack(activity);
    }

    @Override
    public void onDetach()
    {
        
        // Must run before super.onDetach, while getActivity() still returns the activity.
        disableBack();
        super.onDetach();
    }

    protected abstract void cancel();

    @Override
    protected boolean hasOptionsMenu()
    {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        if(hidden)
        {
            disableBack();
        }
        else
        {
            enableBack(getActivity());
        }

        super.onHiddenChanged(hidden);
    }
}
