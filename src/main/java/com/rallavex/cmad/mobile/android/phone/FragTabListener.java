/*
 * Shows one fragment per action bar tab. Selecting a tab adds its fragment to the activity's root
 * content view unless it is already added, unselecting removes it, and reselecting does nothing.
 */
package com.rallavex.cmad.mobile.android.phone;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;

class FragTabListener implements ActionBar.TabListener {
  private Fragment m_fragment;

  public FragTabListener(Fragment frag) {
    m_fragment = frag;
  }
  
  /** ID of the root content view. */
  private static final int ROOT_RES_ID = android.R.id.content;

  @Override
  public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
    
    if (! m_fragment.isAdded()) {
      ft.add(ROOT_RES_ID, m_fragment);
    }
  }

  @Override
  public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    // remove the fragment from the activity layout.
    ft.remove(m_fragment);
  }

  @Override
  public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
  }
}
