/*
 * Robolectric tests of the user profile screen, opened from the main screen's menu. They check
 * three things: typed profile fields survive a fresh main screen, a photo from the camera or the
 * gallery ends up as the profile icon while a too-small picture is refused, and the business-card
 * row pushes cards to `EngineStandIn` and then takes them away. Each main screen opened through
 * `main()` is kept in `mains` so that `leave()` can pause it. `endProcess` then clears the static
 * service state and flags so that the next test starts from a fresh process.
 */
package com.rallavex.cmad.mobile.android.phone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import app.call2.GlobalFlags;
import app.settings.SettingsManager;
import app.util.BitmapUtils;
import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.phone.UserProfileActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import standin.DeviceApps;
import standin.EngineStandIn;
import standin.Host;
import standin.ShadowJNICollection;
import standin.ShadowServiceHost;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserProfileTest {

    /**
     * Every main screen this test opened, in opening order; `leave()` pauses them all and empties
     * the list, so a screen is never paused twice.
     */
    private final List<SlideTabMainActivity> mains = new ArrayList<>();

    @After
    public void endProcess() {
        // The photo test sets this property; clearing it keeps its picture size from reaching
        // later tests.
        System.clearProperty("runner.picture");
        // Screens are paused before the service host and static flags are reset below.
        leave();
        // the app's process ends with the test: its running service and the flag that started it go
        ShadowServiceHost.reset();
        // These are static fields, so they outlive the test unless they are put back here.
        GlobalFlags.ready = false;
        MainService.instance = null;
    }

    private void leave() {
        // Each open main screen gets the pause callback that the system would send when the screen
        // goes away.
        mains.forEach(InstrumentationRegistry.getInstrumentation()::callActivityOnPause);
        mains.clear();
    }

    /** The main screen in stand-alone mode; the test leaves it (pauses it) at its end. */
    private SlideTabMainActivity main() {
        // `SlideTabMainActivityTest.open(2)` opens the main screen in mode 2; the screen just
        // added is the last entry, and that one is returned.
        mains.add(SlideTabMainActivityTest.open(2));
        return mains.get(mains.size() - 1);
    }

    @Test
    public void typedProfileIsSavedAndShownAgainAfterARestart() {
        SlideTabMainActivity main = main();
        ActivityController<UserProfileActivity> profile = profile(main);
        profile.get().nameField.setText("Ann Lee");
        // The name is committed through its keyboard Done action, while the title and location are
        // only typed.
        profile.get().nameField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        profile.get().titleField.setText("Engineer");
        profile.get().locationField.setText("Oslo");
        // Leaving the profile, by pausing and then stopping it, is what hands the title back to
        // the main screen, so the assert below only holds after this call.
        profile.pause().stop();
        assertEquals("Engineer", main.profileTitle);

        leave();
        // A new main screen and a new profile activity are used, so the three values must come
        // back from storage rather than from the old views.
        UserProfileActivity again = profile(main()).get();
        assertEquals("Ann Lee", again.nameField.getText().toString());
        assertEquals("Engineer", again.titleField.getText().toString());
        assertEquals("Oslo", again.locationField.getText().toString());
    }

    @Test
    public void photoFromCameraOrGalleryIsCroppedAndSavedASmallOneRefused() {
        UserProfileActivity profile = profile(main()).get();
        File icon = new File(BitmapUtils.profileIconPath());
        // Choice 0 takes a photo; `choosePhoto` feeds each request the app starts to the device's
        // apps until none is left. The test waits up to 5000 ms for both the icon file and the
        // muted-video image.
        choosePhoto(profile, 0);
        assertTrue(Host.idleUntil(() -> icon.exists() && ShadowJNICollection.muteVideoImage != null, 5000));
        // The icon is deleted so that the last check proves that a new file was written.
        icon.delete();

        // With a 100x100 picture the screen shows `SELECT_PICTURE_MSG` in a dialog, and no further
        // activity is left started.
        System.setProperty("runner.picture", "100x100");
        choosePhoto(profile, 1);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(profile.getString(R.string.SELECT_PICTURE_MSG), message.getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A 300x300 picture is accepted and the icon file is written again.
        System.setProperty("runner.picture", "300x300");
        choosePhoto(profile, 1);
        assertTrue(Host.idleUntil(icon::exists, 5000));
    }

    @Test
    public void businessCardReachesTheMediaProcessorAndComesDown() {
        SettingsManager.putString2("user_profile_name", "Ann Lee");
        SlideTabMainActivity main = main();
        // The first toggle turns the card on. After the screen is left, the engine holds three
        // cards, and card "3" is 1280 * 180 * 4 = 921600 bytes.
        toggleBusinessCard(profile(main));
        assertEquals(3, EngineStandIn.get().businessCards.size());
        assertEquals(1280 * 180 * 4, EngineStandIn.get().businessCards.get("3").length);

        // A second toggle, from a new profile screen on the same main screen, turns the card off
        // and empties the map.
        toggleBusinessCard(profile(main));
        assertTrue(EngineStandIn.get().businessCards.isEmpty());
    }

    /** Opens the profile from the main screen's menu. */
    private static ActivityController<UserProfileActivity> profile(SlideTabMainActivity main) {
        shadowOf(main).clickMenuItem(R.id.phone_profile);
        // The menu tap only queues the intent, so it is taken from the application's
        // started-activity queue and built with `setup()`, which runs the activity up to resumed.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(UserProfileActivity.class, intent).setup();
    }

    /** Taps the business-card row, then leaves the screen. */
    private static void toggleBusinessCard(ActivityController<UserProfileActivity> profile) {
        ListView rows = profile.get().findViewById(R.id.user_profile_setting);
        // Row 0 of the settings list is the business-card row.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        profile.pause().stop();
    }

    /** Taps the photo, picks take (0) or choose (1), and lets the device's apps answer each request. */
    private static void choosePhoto(UserProfileActivity profile, int choice) {
        profile.photoView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, 0);
        Intent request;
        Instrumentation.ActivityResult result;
        // Requests are answered in turn, for example a camera answer followed by the request that
        // answer triggers. The loop stops at the first request left with none, or at one that
        // `DeviceApps` does not answer; that request has already been taken off the queue and gets
        // no result.
        while ((request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && (result = DeviceApps.answer(request)) != null) {
            shadowOf(profile).receiveResult(request, result.getResultCode(), result.getResultData());
        }
    }
}
