package com.rallavex.cmad.mobile.android.phone;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import app.contacts.directory.DirectorySearchFragment;

public class DirectoryActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.directory_activity_layout);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        String fragmentName = DirectorySearchFragment.class.getName();
        // Added on first creation only; on recreation the restored fragment is kept.
        // commitAllowingStateLoss does not throw if state was already saved.
        if (savedInstanceState == null) {
            Fragment contactsFragment = Fragment.instantiate(this, fragmentName);
            ft.add(R.id.directory_container, contactsFragment);
            ft.commitAllowingStateLoss();
        }
    }

}
