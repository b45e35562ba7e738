/*
 * Page-change listener that, when a new page is selected, passes its position to the activity
 * first to select the matching tab and then to show that tab's fragment.
 */
package app.slidetab;

import androidx.viewpager.widget.ViewPager;

import com.rallavex.cmad.mobile.android.phone.main.SlideTabMainActivity;

public final class SlideTabPageChangeListener
    extends ViewPager.SimpleOnPageChangeListener
{
public final SlideTabMainActivity activity;
    
    public SlideTabPageChangeListener(final SlideTabMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(final int position)
    {
        activity.selectTab(position);
        activity.showTabFragment(position);
    }
}
