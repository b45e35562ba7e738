/*
 * In mode 1 the main screen finishes at once and starts LoginActivity through the application;
 * open accepts this because it also stops waiting on finishing.
 */
package com.rallavex.cmad.mobile.android.phone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.rallavex.cmad.mobile.android.phone.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlideTabSignedOutTest {

    @Test
    public void signedOutMainScreenHandsOverToSignIn() {
        SlideTabMainActivity activity = SlideTabMainActivityTest.open(1);
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
