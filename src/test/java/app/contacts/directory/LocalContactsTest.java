/*
 * Drives the contact screen through its implicit intents under Robolectric and checks both the
 * screen and the local contacts content provider behind it. Helpers put the app into a mode first:
 * standAlone waits for the engine, forces mode 2 and writes the SIP and H.323 switches into the
 * shared preferences, while signedIn signs in through the provisioner and waits for mode 3. open
 * resolves the intent through the package manager before building the activity, so a test fails if
 * the manifest stops routing the action there. Rows are written with insert and read back through
 * rows or loaded. Other test classes reuse these static helpers.
 */
package app.contacts.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.call3.DialTarget;
import app.call4.CallRecord;
import app.model2.CallType2;
import app.notification.NotificationCenter;
import app.settings.SettingsManager;
import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.phone.contacts.v2.ContactActivity;
import com.rallavex.cmad.mobile.android.provider.RealPresenseMobileContract.LocalContactsColumns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import app.mode.AppModeManager;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class LocalContactsTest {

    /**
     * Extra key under which open puts the Serializable it hands the screen; it shares the same
     * package prefix that open puts in front of each action name.
     */
    public static final String DATA = "com.rallavex.cmad.mobile.android.phone.contacts.v2.DATA";

    /** The app started in stand-alone mode, with the SIP and H.323 switches as given. */
    public static void standAlone(boolean sip, boolean h323) {
        // The mode and switches below are only written once Host.awaitEngine reports true;
        // otherwise the test fails here.
        assertTrue(Host.awaitEngine());
        // Mode 2 is the mode the settings tests store as StandAlone; the true argument forces the
        // change, which AppModeManagerTest shows is needed to leave launch mode 4.
        AppModeManager.INSTANCE.setAppMode(2, true);
        // commit writes synchronously, so the switches are readable as soon as this returns; the
        // call paths checked later read enable_sip and enable_h323 to choose between dialling and
        // a disabled-protocol dialog.
        SettingsManager.preferences.edit().putBoolean("enable_sip", sip).putBoolean("enable_h323", h323).commit();
        NotificationCenter.INSTANCE.ipAddress = "10.0.2.15";
    }

    /** The app signed in as the stand-in's alice, whose provisioning turns LDAP on. */
    static void signedIn() {
        assertTrue(Host.awaitEngine());
        SettingsManager.saveLoginSettings("", "prov.example.test", "UNKNOWN", 443, "", "alice", "Wonderland1", true, false);
        com.rallavex.cmad.mobile.android.phone.LoginActivityTest.trustServer();
        provision.Provisioner.INSTANCE.signInByUser();
        // Sign-in runs asynchronously, so the helper idles for up to ten seconds until the mode
        // reaches 3, failing the test if it never does.
        assertTrue(Host.idleUntil(() -> AppModeManager.INSTANCE.appMode == 3, 10000));
    }

    /** Opens the contact screen the way the app's implicit intents reach it. */
    public static ContactActivity open(String action, java.io.Serializable data) {
        // The action is the shared prefix plus the given name, such as ACTION_EDIT or ACTION_INFO;
        // with CATEGORY_DEFAULT added the intent matches the filter the same way an implicit
        // startActivity would.
        Intent intent = new Intent("com.rallavex.cmad.mobile.android.phone.contacts.v2." + action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(DATA, data);
        // Confirms the manifest routes this action to ContactActivity before the activity is built
        // directly from the same intent.
        assertEquals(ContactActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        // setup runs create, start, postCreate, resume and visible, so the menu and views are
        // ready for clickMenuItem and findViewById.
        return Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
    }

    public static String dialogText() {
        // Reads whichever dialog Robolectric recorded last, so it must be called after the dialog
        // in question has been shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        // A message view with text wins; otherwise the title is returned, so a dialog with an
        // empty message and title T yields T.
        return message != null && message.getText().length() > 0 ? message.getText().toString()
                : shadowOf(dialog).getTitle().toString();
    }

    /**
     * Writes raw column names; an empty extension is stored as given, and the SIP-only test relies
     * on that empty value hiding the H.323 button.
     */
    static Uri insert(String name, String sipUrl, String extension) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("sip_url", sipUrl);
        values.put("h_323_extension", extension);
        // The returned row URI is what loaded later queries to read the contact back.
        return RuntimeEnvironment.getApplication().getContentResolver().insert(LocalContactsColumns.CONTENT_URI, values);
    }

    public static Cursor rows() {
        // Unfiltered query over every local contact; callers close the cursor with
        // try-with-resources.
        return RuntimeEnvironment.getApplication().getContentResolver().query(LocalContactsColumns.CONTENT_URI, null, null, null, null);
    }

    @Test
    public void addNeedsANameAndAnAddressThenSaves() {
        standAlone(true, true);
        ContactActivity activity = open("ACTION_EDIT", new DialTarget());
        // Saving an empty form stops at the name check before the address check is reached.
        shadowOf(activity).clickMenuItem(R.id.add_contact_button);
        assertEquals(activity.getString(R.string.DISPLAY_NAME_NEEDED), dialogText());

        ((EditText) activity.findViewById(R.id.add_contact_display_name)).setText("Dave");
        shadowOf(activity).clickMenuItem(R.id.add_contact_button);
        assertEquals(activity.getString(R.string.CONTACTINFO_NEEDED_TOCALL), dialogText());

        ((EditText) activity.findViewById(R.id.add_contact_sip_url)).setText("dave@sip.example.test");
        shadowOf(activity).clickMenuItem(R.id.add_contact_button);
        // A valid save finishes the screen, and the contact is read back from the first row of the
        // provider.
        assertTrue(activity.isFinishing());
        try (Cursor cursor = rows()) {
            assertTrue(cursor.moveToFirst());
            DialTarget saved = DialTarget.fromCursor(cursor);
            assertEquals("Dave", saved.displayName);
            assertEquals("dave@sip.example.test", saved.sipUrl);
        }
    }

    @Test
    public void leavingTheFormAsksOnlyAfterTyping() {
        standAlone(true, true);
        // An untouched form leaves straight away on back, with no discard dialog.
        ContactActivity untouched = open("ACTION_EDIT", new DialTarget());
        untouched.onBackPressed();
        assertTrue(untouched.isFinishing());

        // Typing into any field, here the title, makes cancel ask to discard instead of finishing.
        ContactActivity typed = open("ACTION_EDIT", new DialTarget());
        ((EditText) typed.findViewById(R.id.add_contact_title)).setText("x");
        shadowOf(typed).clickMenuItem(R.id.cancel_contact_button);
        assertFalse(typed.isFinishing());
        assertEquals(typed.getString(R.string.RPM_DISCARD_CONTACT), dialogText());
        yes();
        assertTrue(typed.isFinishing());
    }

    @Test
    public void infoShowsTheContactEditsItAndDeletesIt() {
        standAlone(true, true);
        // The contact has both a SIP URL and an H.323 extension, so both call buttons are shown.
        Uri uri = insert("Erin", "erin@sip.example.test", "1005");
        ContactActivity activity = open("ACTION_INFO", loaded(uri));
        assertEquals("Erin", ((TextView) activity.findViewById(R.id.add_contact_display_name)).getText().toString());
        assertTrue(activity.findViewById(R.id.sip_call_contact_button).isShown());
        assertTrue(activity.findViewById(R.id.h323_call_contact_button).isShown());

        // Edit switches the screen into its form; idling the main looper runs any work the switch
        // posted before the fields are read.
        shadowOf(activity).clickMenuItem(R.id.edit_contact_button);
        ShadowLooper.idleMainLooper();
        EditText name = activity.findViewById(R.id.add_contact_display_name);
        assertEquals("1005", ((EditText) activity.findViewById(R.id.add_contact_h323_extension)).getText().toString());
        name.setText("Erin Ellis");
        shadowOf(activity).clickMenuItem(R.id.add_contact_button);
        // Re-reading the row through its URI proves the save reached the provider, not just the
        // form.
        assertEquals("Erin Ellis", loaded(uri).displayName);

        // A fresh info screen for the edited row is opened for deletion; confirming leaves the
        // provider empty.
        ContactActivity again = open("ACTION_INFO", loaded(uri));
        shadowOf(again).clickMenuItem(R.id.del_contact_button);
        yes();
        assertTrue(again.isFinishing());
        try (Cursor cursor = rows()) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void sipButtonDialsTheContactsAddress() {
        standAlone(true, true);
        // An empty extension makes the H.323 button GONE, not merely invisible.
        ContactActivity activity = open("ACTION_INFO", loaded(insert("Erin", "erin@sip.example.test", "")));
        assertEquals(View.GONE, activity.findViewById(R.id.h323_call_contact_button).getVisibility());
        activity.findViewById(R.id.sip_call_contact_button).performClick();

        // Dialling is observed through MainService.instance.pendingCall: a SIP call whose name
        // holds the contact's SIP URL.
        CallRecord dialled = MainService.instance.pendingCall;
        assertEquals(CallType2.SIP, dialled.callType);
        assertEquals("erin@sip.example.test", dialled.name);
    }

    @Test
    public void aCallOverADisabledProtocolShowsItsMessageAndDialsNothing() {
        standAlone(true, false);
        // Cleared first so the null check below shows that this call dialled nothing.
        MainService.instance.pendingCall = null;
        Activity activity = open("ACTION_INFO", new DialTarget());
        // Called directly with an H.323 call type while H.323 is switched off by standAlone(true,
        // false).
        app.ui.ContactHelper.startVideoCall(activity, "rallavex.videocall.calltype.h323", "1005");
        assertEquals(activity.getString(R.string.RPM_H323_DISABLED), dialogText());
        assertNull(MainService.instance.pendingCall);
    }

    /** Taps the open dialog's positive button; the dialog hands the tap on through the looper. */
    public static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static DialTarget loaded(Uri uri) {
        // Queries the single row URI; the moveToFirst assertion fails the test if the row is gone.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return DialTarget.fromCursor(cursor);
        }
    }
}
