/*
 * Walks the user through sign-in steps on one screen by swapping three fragments in
 * fragment_container: email input, server address and login, each found by its tag. Each show
 * method hides the other two, shows its own fragment or adds it on first use, sets the cloud
 * switch area's visibility and records the tag in currentFragment. The tag is saved in
 * onSaveInstanceState and read back in onCreate, which reopens the same step. The cloud switch
 * reports to CloudCheckListener.
 */
package com.rallavex.cmad.mobile.android.phone;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import app.login.CloudCheckListener;
import app.login.EmailInputFragment;
import app.login.LoginFragment;
import app.login.ServerAddressFragment;

import java.util.logging.Logger;

/**
 * The login screen
 */
public class LoginActivity extends Activity {

    public static final Logger LOGGER = Logger.getLogger(LoginActivity.class.getName());

    /**
     * Holds the launching intent's extras, or an empty Bundle when there are none, so it is not
     * null after onCreate.
     */
    public Bundle extras = null;

    /**
     * Tag of the fragment on show: inputemail_frag, inputserver_frag or login_frag; onCreate
     * treats any other value as the email step.
     */
    public String currentFragment = "inputemail_frag";

    public View cloudContainer;

    public Switch cloudSwitch;

    /** whether cloud setting field visible */
    public boolean cloudVisible = false;

    /** Set by the cloud switch; the login step then signs in to the fixed cloud server. */
    public boolean cloudMode = false;

    /**
     * Shared by the help icon and the sign-in text, it opens the help address from resources with
     * ACTION_VIEW.
     */
    public View.OnClickListener helpClickListener = new View.OnClickListener() {

        @Override
        public final void onClick(View v) {
            Uri uri = Uri.parse(getString(R.string.rp_cloud_help_url));
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
    };

    /**
     * Hides specified fragments only if they are shown.
     * 
     * @param fragmentNames
     */
    public final void hideFragments(String[] fragmentNames) {
        // Each found fragment gets its own committed hide transaction; a tag with no fragment yet,
        // such as a step never opened, is skipped.
        for (String name : fragmentNames) {
            Fragment frag = getFragmentManager().findFragmentByTag(name);
            if (frag != null) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.hide(frag);
                ft.commit();
            }
        }
    }

    /**
     * Hides fragments, and shows the input email fragment
     */
    public final void showEmailInput() {
        hideFragments(new String[] { "inputserver_frag", "login_frag" });

        // Reusing the tagged fragment keeps its state across step changes; only the first visit
        // creates and adds a new one.
        Fragment emailInputFrag = getFragmentManager().findFragmentByTag("inputemail_frag");
        if (emailInputFrag != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.show(emailInputFrag);
            ft.commit();
        } else {
            emailInputFrag = new EmailInputFragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, emailInputFrag, "inputemail_frag");
            ft.commit();
        }
        // The cloud switch area is hidden on the email and server steps; only showLogin can show
        // it.
        this.cloudContainer.setVisibility(View.GONE);
        currentFragment = "inputemail_frag";
    }

    /**
     * Hides cloud fragments, and shows the server input fragment.
     */
    public final void showServerInput() {
        hideFragments(new String[] { "inputemail_frag", "login_frag" });

        Fragment serverInputFrag = getFragmentManager().findFragmentByTag("inputserver_frag");
        if (serverInputFrag != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.show(serverInputFrag);
            ft.commit();
        } else {
            serverInputFrag = new ServerAddressFragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, serverInputFrag, "inputserver_frag");
            ft.commit();
        }
        this.cloudContainer.setVisibility(View.GONE);
        currentFragment = "inputserver_frag";
    }

    /**
     * Hides cloud fragments and shows the login and domain fragment for on-premise.
     */
    public final void showLogin() {
        hideFragments(new String[] { "inputemail_frag", "inputserver_frag" });
        Fragment loginFrag = getFragmentManager().findFragmentByTag("login_frag");
        if (loginFrag != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.show(loginFrag);
            ft.commit();
        } else {
            loginFrag = new LoginFragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, loginFrag, "login_frag");
            ft.commit();
        }
        // Shown only when cloudVisible is set; this class only reads that flag.
        this.cloudContainer.setVisibility(cloudVisible ? View.VISIBLE : View.GONE);
        currentFragment = "login_frag";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOGGER.info("onCreate(). ");
        setTitle(R.string.RPM_SIGN_IN);
        setContentView(R.layout.login);
        Intent intent = getIntent();
        extras = intent.getExtras();
        if (extras == null)
            extras = new Bundle();
        // On recreation the FragmentManager has already restored the tagged fragments, so the show
        // method below finds them by tag instead of adding a second copy.
        if (savedInstanceState != null) {
            currentFragment = savedInstanceState.getString("cur_frag", "inputemail_frag");
        } else {
            currentFragment = "inputemail_frag";
        }
        // rp cloud switch view
        cloudContainer = findViewById(R.id.rp_cloud_container);
        ((ImageView) findViewById(R.id.iv_rp_cloud_help)).setOnClickListener(helpClickListener);
        findViewById(R.id.tv_rp_cloud_sign_in).setOnClickListener(helpClickListener);
        cloudSwitch = (Switch) findViewById(R.id.sw_rp_cloud_toggle);
        cloudSwitch.setOnCheckedChangeListener(new CloudCheckListener(this));

        if (currentFragment.equals("inputserver_frag")) {
            showServerInput();
        } else if (currentFragment.equals("login_frag")) {
            showLogin();
        } else {
            showEmailInput();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        LOGGER.info("onNewIntent(). ");
        // Only logs; getIntent and extras keep the first launch intent's data.
        super.onNewIntent(intent);
    }

    @Override
    public final void onResume() {
        LOGGER.info("onResume(). ");
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate to reopen the same step.
        outState.putString("cur_frag", currentFragment);
    }
}
