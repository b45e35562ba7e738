/*
 * Runs the phone's main screen as a tabbed action bar. The tabs are built from a bit mask that
 * depends on the application mode. The activity registers with MessageCenter as a StatusNotifee,
 * and each notification refreshes the options menu and the info icon on the last tab. Sign-out
 * registers a mode-change listener before logging out. When the mode becomes SignedOut, that
 * listener finishes the activity and relaunches the app's entry activity. Back presses first go to
 * a stack of processors that other code pushes through addBackPressedProcessor, and only fall
 * through to the default behaviour when the stack is empty.
 */
package com.rallavex.cmad.mobile.android.phone;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.rallavex.cmad.call.data.prov.H323Setting;
import com.rallavex.cmad.call.data.prov.ProvisionMode;
import com.rallavex.cmad.call.data.prov.SIPSetting;
import com.rallavex.cmad.config.data.RegState;
import com.rallavex.cmad.mobile.android.app.AppModeChangedEvent;
import com.rallavex.cmad.mobile.android.app.AppStatusChangedListener;
import com.rallavex.cmad.mobile.android.app.ApplicationMode;
import com.rallavex.cmad.mobile.android.app.ApplicationModeManager;
import com.rallavex.cmad.mobile.android.common.SettingUtil;
import com.rallavex.cmad.mobile.android.gatekeeper.GateKeeperStatus;
import com.rallavex.cmad.mobile.android.gatekeeper.MessageCenter;
import com.rallavex.cmad.mobile.android.phone.setting.PhoneFreeModeSetting;
import com.rallavex.cmad.mobile.android.prov.ProvisionManager;
import com.rallavex.cmad.mobile.android.status.StatusNotifee;
import com.rallavex.cmad.mobile.android.status.StatusNotification;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class MainTabActivity extends Activity implements StatusNotifee
{
    /**
     * Built once in initActionBar and then handed to adjustActionBars, which narrows the tabs to
     * the current mode.
     */
    private ActionBars bars;
    private static final Logger LOGGER = Logger.getLogger(MainTabActivity.class.getName());
    /**
     * Holds the latest notification passed to notify. It stays null until the first one arrives,
     * so changeInfoIcon does nothing before then.
     */
    private StatusNotification statusNotification;

    /**
     * Bundle keys written in onSaveInstanceState: TAB_INDEX is read back in onRestoreInstanceState
     * and SIGN_OUT_PENDING in onCreate.
     */
    private static final String TAB_INDEX = "tab_index";
    private static final String SIGN_OUT_PENDING = "sign_out_pending";

    // True while a sign-out started here waits for the signed-out mode change.
    private boolean m_signOutPending = false;

    // Once signed out, this activity is closed and the app's launch activity is restarted.
    AppStatusChangedListener m_appModeChangeListener = new AppStatusChangedListener() {

        @Override
        public void onStateChange(AppModeChangedEvent event)
        {
            ApplicationMode appmode = event.getCurrentMode();            
            LOGGER.info("ProvStateChange received, current mode is : "+ appmode);
            if(appmode == ApplicationMode.SignedOut)
            {
                // The listener removes itself as soon as SignedOut arrives, so it does not stay
                // registered with the singleton manager after this activity is finished.
                ApplicationModeManager.getInstance().removeProvStateChangeListener(m_appModeChangeListener);
                MainTabActivity.this.finish();
                PackageManager packageManager = MainTabActivity.this.getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(MainTabActivity.this.getPackageName());
                // The entry activity starts with these flags so that it comes up at the front of
                // the app's task once this activity has finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                MainTabActivity.this.startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        LOGGER.info("onCreate()------------------enter. TaskId:"+getTaskId());
        // Passing null instead of savedInstanceState keeps the framework from restoring fragments.
        // Only the tab index, in onRestoreInstanceState, and a pending sign-out are restored.
        super.onCreate(null);      
        // If the app is already signed out when this activity is created, it redirects to
        // PhoneStartActivity and finishes. It then builds no tabs and registers no listener,
        // although onDestroy still runs both removals.
        ApplicationMode currentAppStatus = ApplicationModeManager.getInstance().getCurrentAppStatus();
        if(currentAppStatus == ApplicationMode.SignedOut)
        {
            LOGGER.info("ProvisionMode.SignedOut, exit to login ui");
            PhoneStartActivity.onRedirectActivity(this);            
            this.finish();
        }
        else
        {       
            setTitle("");
            // The tabs are built before the status listener is registered, because notify leads to
            // changeInfoIcon, which reads the last tab.
            initActionBar(savedInstanceState);
            
            initRegState();
            // A sign-out that was pending when the activity was destroyed re-registers the mode
            // listener. The recreated activity then still closes and relaunches when the logout
            // finishes.
            if (savedInstanceState != null && savedInstanceState.getBoolean(SIGN_OUT_PENDING))
            {
                m_signOutPending = true;
                ApplicationModeManager.getInstance().addProvStateChangeListener(m_appModeChangeListener);
            }
        }
    }
    

    @Override
    protected void onDestroy()
    {
        LOGGER.info("onDestroy()------------------enter. taskId :" + getTaskId());        
        uninitRegState();
        // Removed without checking whether it was added; only onPhoneSignout or a restored pending
        // sign-out adds it.
        ApplicationModeManager.getInstance().removeProvStateChangeListener(m_appModeChangeListener);
        super.onDestroy();
    }

    /**
     * Works as a LIFO stack: onBackPressed removes the most recently added processor and runs it.
     * With A added and then B, the first back press runs B, the second runs A, and the third goes
     * to the default handling.
     */
    private final List<Runnable> backPressedProcessors = new ArrayList<Runnable>();
    @Override
    public void onBackPressed()
    {
        int size = backPressedProcessors.size();
        if(size != 0)
        {
            backPressedProcessors.remove(size - 1).run();
        }
        else
        {
            super.onBackPressed();
        }
    }

    public void addBackPressedProcessor(Runnable r)
    {
        backPressedProcessors.add(r);
    }

    public void removeBackPressedProcessor(Runnable r)
    {
        // Uses List.remove(Object), which removes the first equal entry and does nothing if r is
        // not in the list.
        backPressedProcessors.remove(r);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.phone_action_bar_menu, menu);
        // There is a single menu item whose title changes: Managed mode shows sign-out, and every
        // other mode shows sign-in. notify calls invalidateOptionsMenu, so the title is rebuilt
        // whenever the status changes.
        MenuItem itemSignOut = menu.findItem(R.id.phone_signout);
        ApplicationModeManager am = ApplicationModeManager.getInstance();
        ApplicationMode m = am.getCurrentAppStatus();
        if(m == ApplicationMode.Managed)
        {
            itemSignOut.setTitle(R.string.RPM_SIGNOUT);
        }
        else
        {
            itemSignOut.setTitle(R.string.RPM_SIGN_IN);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        MenuItem itemSignOut = menu.findItem(R.id.phone_signout);
        // The item is disabled only while the app is Managed and provisioning is still in
        // progress; every other combination enables it.
        if( ApplicationModeManager.getInstance().getCurrentAppStatus() == ApplicationMode.Managed 
                && ProvisionManager.getProvManager().getAppProvisionMode() == ProvisionMode.Provisioning )
        {
            itemSignOut.setEnabled(false);
        }
        else
        {
            itemSignOut.setEnabled(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case R.id.phone_settings:
        {
            ApplicationModeManager am = ApplicationModeManager.getInstance();
            ApplicationMode currentMode = am.getCurrentAppStatus();
            Intent intent = null;
            // StandAlone opens the free-mode settings; any other mode, Managed included, opens
            // PhoneSetting.
            if(currentMode == ApplicationMode.StandAlone)
            {
                 intent = new Intent(this, PhoneFreeModeSetting.class);
            }
            else
            {
                 intent = new Intent(this, PhoneSetting.class);         
            }
            startActivity(intent);
            break;
        }
        case R.id.phone_signout:
        {
            onPhoneSignout();
            break;
        }
        case R.id.phone_help:
        {
            // The help address comes from a string resource and opens in whichever app handles
            // ACTION_VIEW for that URI.
            String strurl = getResources().getString(R.string.helpuri);
            Uri uri = Uri.parse(strurl);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
            break;
        }
        case R.id.phone_about:
        {
            Intent intent = new Intent(this, PhoneAbout.class);
            startActivity(intent);
            break;
        }
        // Unknown item ids return the superclass result, while the four handled ids return true.
        default:
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void initRegState()
    {
        GateKeeperStatus.getInstance();
        MessageCenter gkStatusNotification = MessageCenter.getInstance();
        // Registration here must be matched by uninitRegState in onDestroy; otherwise
        // MessageCenter keeps calling notify on a destroyed activity.
        gkStatusNotification.addStatusChangeListener(this);
    }

    private void uninitRegState()
    {
        MessageCenter gkStatusNotification = MessageCenter.getInstance();
        gkStatusNotification.removeStatusChangeListener(this);
    }

    void onPhoneSignout()
    {
        boolean bFremode = false;

        // Any mode other than Managed is treated as free mode and logged out through
        // ApplicationModeManager. Managed mode logs out of the provisioning server instead.
        if (ApplicationModeManager.getInstance().getCurrentAppStatus() != ApplicationMode.Managed)
        {
            //Free mode
            bFremode = true;
        }
        else
        {// Managed
            bFremode = false;
        }
        // The pending flag is set and the listener registered before either logout call, so a
        // SignedOut change raised during the logout is not missed.
        SettingUtil.setEnableCMAProvision(false);
        m_signOutPending = true;
        ApplicationModeManager.getInstance().addProvStateChangeListener(m_appModeChangeListener);
        if (bFremode)
        {
            ApplicationModeManager.getInstance().logOutStandAlone();
        }
        else
        {
            ProvisionManager.getProvManager().logoutProvisionServer();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The tab index goes to onRestoreInstanceState, and the pending flag goes to onCreate,
        // which re-registers the listener.
        outState.putInt(TAB_INDEX, getActionBar().getSelectedNavigationIndex());
        outState.putBoolean(SIGN_OUT_PENDING, m_signOutPending);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            final ActionBar bar = getActionBar();
            int selectedTabIndex = savedInstanceState.getInt(TAB_INDEX);
            // Only indices from 1 to count-1 are applied. With 3 tabs, a saved 2 selects the third
            // tab, while a saved 0 or 3 leaves the selection alone; getInt yields 0 when the key
            // is absent.
            if(selectedTabIndex > 0 && selectedTabIndex < bar.getNavigationItemCount())
            {
                bar.setSelectedNavigationItem(selectedTabIndex);
            }
        }
    }

    private void initActionBar(Bundle savedInstanceState)
    {
        ActionBar bar = getActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // The bar starts with mask 19, and adjustActionBars then recomputes the mask for the
        // current mode.
        bars = new ActionBars(this, bar, 19);
        adjustActionBars(bars, ApplicationModeManager.getInstance().getCurrentAppStatus());
    }

    // Builds the bit mask of tabs to show; managed mode adds extra tabs.
    private void adjustActionBars(ActionBars bars, ApplicationMode stat)
    {
        // Worked values: any mode other than Managed keeps 19, Managed gives 19|4 = 23, and
        // Managed with LDAP registration gives 23|8 = 31.
        int flags = 19;
        if (stat == ApplicationMode.Managed)
        {
            flags |= 4;
            if(SettingUtil.isEnableLDAPRegistration())
            {
                flags |= 8;
            }
        }

        LOGGER.info("adjustActionBars, tabs:" + flags);
        bars.adjustTabs(flags);
    }

    @Override
    protected void onPause()
    {
        LOGGER.info("onPause()------------------enter. taskId :" + getTaskId());
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        LOGGER.info("onResume()------------------enter. taskId :" + getTaskId());
        super.onResume();
        // Refreshing on resume shows any status change that arrived while the activity was paused.
        changeInfoIcon();
    }

    @Override
    protected void onStart()
    {
        LOGGER.info("onStart()------------------enter. taskId :" + getTaskId());
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        LOGGER.info("onStop()------------------enter. taskId :" + getTaskId());
        super.onStop();
    }

    /**
     * Returns true at the first failing check, taken in order: no IP, Managed with failed
     * provisioning, neither H.323 nor SIP calling enabled, or any enabled protocol not REGISTERED.
     * For example, SIP enabled and registered with H.323 disabled returns false.
     */
    private boolean isInfoWarning()
    {
        MessageCenter gkStatusNotification = MessageCenter.getInstance();
        if (!gkStatusNotification.isIPAvailable())
        {
            return true;
        }
        ProvisionMode currentMode = ProvisionManager.getProvManager().getAppProvisionMode();
        if (ApplicationModeManager.getInstance().getCurrentAppStatus() == ApplicationMode.Managed)
        {
            if (currentMode == ProvisionMode.ProvisionFailed)
                return true;
        }

        H323Setting h323Settings = SettingUtil.getH323Setting();
        SIPSetting sipSettings = SettingUtil.getSIPSetting();
        boolean bCallEnabled = h323Settings.isEnableCall() || sipSettings.isEnableCall();
        if (!bCallEnabled)
        {
            return true;
        }
        
        GateKeeperStatus status = GateKeeperStatus.getInstance();
        RegState h323RegState = status.getH323RegState();
        RegState sipRegState = status.getSipRegState();
        if((h323Settings.isEnableCall() && !h323RegState.equals(RegState.REGISTERED)) 
                || (sipSettings.isEnableCall() && !sipRegState.equals(RegState.REGISTERED)) )
        {
            return true;
        }                   
        return false;
    }

    private void changeInfoIcon()
    {
        if (statusNotification == null)
        {
            return;
        }

        // The info controls are taken from the custom view of the last tab, so that tab must stay
        // last and carry both views.
        int pos = getActionBar().getTabCount() - 1;
        View customView = getActionBar().getTabAt(pos).getCustomView();
        ProgressBar progressItem = (ProgressBar) customView.findViewById(R.id.bar_info_progress);
        ImageView iv = (ImageView) customView.findViewById(R.id.bar_info_iv);
        boolean bAllDone = statusNotification.allDone();
        // The image is chosen by isInfoWarning on its own, while the block below only decides
        // whether the icon or the progress bar is visible.
        iv.setImageResource(isInfoWarning() ? R.drawable.phone_bar_warning_info : R.drawable.phone_bar_info);
        // When all is done, the icon shows. When not done, progressing messages show the progress
        // bar, and error-only messages show the icon. If there is neither kind, the visibility is
        // left as it was.
        if (!bAllDone)
        {// progress.
            if (statusNotification.hasProgressingMessage())
            {
                progressItem.setVisibility(View.VISIBLE);
                iv.setVisibility(View.GONE);
            }

            else if (statusNotification.hasErrorMessage())
            {// error
                progressItem.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
            }
        }
        // all done.
        else
        {
            progressItem.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notify(StatusNotification notification)
    {
        // notify may be called off the UI thread, so only the field is set here and the menu and
        // icon work is posted to the UI thread.
        this.statusNotification = notification;
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                invalidateOptionsMenu();
                changeInfoIcon();
            }
        });
    }
}
