/*
 * Opens the main screen in mode 2, clicks each menu item and checks the next started intent for
 * each. Four items start an activity, named by class or, when the intent names no component, by
 * its action. About is resolved through the package manager, and its screen is built so the
 * version text can be read.
 */
package com.rallavex.cmad.mobile.android.phone.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.TextView;
import com.rallavex.cmad.mobile.android.phone.PhoneAbout;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.phone.RegStatusActivity;
import com.rallavex.cmad.mobile.android.phone.UserProfileActivity;
import com.rallavex.cmad.mobile.android.phone.setting.PhoneFreeModeSetting;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SlideTabMenuTest {

    @Test
    public void eachMenuItemOpensItsScreen() {
        SlideTabMainActivity activity = SlideTabMainActivityTest.open(2);
        ShadowActivity shadow = shadowOf(activity);
        // In mode 2 the sign-out item carries the sign-in title.
        assertEquals(activity.getString(R.string.RPM_SIGN_IN), activity.signOutItem.getTitle());
        int[] items = {R.id.phone_settings, R.id.phone_profile, R.id.phone_status, R.id.phone_help};
        String[] opened = {PhoneFreeModeSetting.class.getName(), UserProfileActivity.class.getName(),
                RegStatusActivity.class.getName(), Intent.ACTION_VIEW};
        for (int i = 0; i < items.length; i++) {
            shadow.clickMenuItem(items[i]);
            Intent intent = shadow.getNextStartedActivity();
            // Help starts an ACTION_VIEW intent with no component, so its action is compared
            // instead of a class name.
            assertEquals(opened[i], intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
        }
        // About goes by the action the manifest gives the About screen
        shadow.clickMenuItem(R.id.phone_about);
        Intent intent = shadow.getNextStartedActivity();
        // MATCH_DEFAULT_ONLY resolves only activities whose intent filter lists the default
        // category.
        ResolveInfo handler = activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(PhoneAbout.class.getName(), handler.activityInfo.name);
        PhoneAbout about = Robolectric.buildActivity(PhoneAbout.class, intent).setup().get();
        // The About text joins the app name and the version with a newline.
        assertEquals("RallavexMobile\nVersion 1.0", ((TextView) about.findViewById(R.id.about_text)).getText().toString());
    }
}
