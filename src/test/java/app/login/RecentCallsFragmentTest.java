/*
 * Exercises the recent-calls tab of the main screen against the call log store and its content
 * provider. Entries are built by sipCall, written through CallLogStore.insertRecord and counted
 * straight from the provider by calls; recentCalls then idles until the list shows as many rows as
 * the provider holds, so later row lookups do not race the list's load. Each test puts the app in
 * stand-alone mode first, and close shuts the main screen after every test. Dialogs and
 * confirmations reuse the LocalContactsTest helpers.
 */
package app.login;

import static app.contacts.directory.LocalContactsTest.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import app.call4.CallSession;
import app.contacts.directory.ContactListFragmentTest;
import app.contacts.directory.LocalContactsTest;
import app.model2.CallHistoryEntry;
import app.model2.CallType2;
import calllog.CallLogStore;
import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.phone.contacts.v2.ContactActivity;
import com.rallavex.cmad.mobile.android.provider.RealPresenseMobileContract.LocalContactsColumns;
import com.rallavex.cmad.mobile.android.provider.RecentCallContract.RecentCallColumns;
import java.util.Date;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class RecentCallsFragmentTest {

    @After
    public void close() {
        // Runs after each test so a main screen opened by one test does not stay open into the
        // next.
        ContactListFragmentTest.closeMain();
    }

    /** The record MainService makes for a dialled SIP call (CreateCallResp), connected. */
    static CallHistoryEntry sipCall(String address) {
        // The cast to CallInfo selects the one-argument constructor; every field the list and
        // store read is then set by hand.
        CallHistoryEntry entry = new CallHistoryEntry((call.info.CallInfo) null);
        entry.displayName = address;
        entry.sipUrl = address;
        // Stamps the entry with the current time as a GMT string.
        entry.date = new Date().toGMTString();
        entry.callType = CallType2.SIP;
        entry.callDirection = "Call Out";
        entry.callStatus = "Connected";
        return entry;
    }

    static int calls() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(RecentCallColumns.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    static ListView recentCalls() {
        ListView list = ContactListFragmentTest.tab(2).getView().findViewById(R.id.recentCall);
        // Waits up to five seconds for the list to match the provider; calls is re-queried on
        // every check, and the test fails if the counts never agree.
        assertTrue(Host.idleUntil(() -> list.getChildCount() == calls(), 5000));
        return list;
    }

    static String shown(ListView list, int row) {
        // getChildAt counts only rows on screen, so row must be below the list's current child
        // count.
        return ((TextView) list.getChildAt(row).findViewById(R.id.call_log_number)).getText().toString();
    }

    @Test
    public void tappingARowDialsItsAddressAgainUnlessSipIsOff() {
        LocalContactsTest.standAlone(true, true);
        CallLogStore.INSTANCE.insertRecord(sipCall("bob@sip.example.test"));
        CallLogStore.INSTANCE.insertRecord(sipCall("erin@sip.example.test"));
        ListView list = recentCalls();
        // The entry inserted last appears in row 0.
        assertEquals("erin@sip.example.test", shown(list, 0));

        // performItemClick passes the row view, its position and its id, the same values the
        // list's click listener receives.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertEquals(CallType2.SIP, MainService.instance.pendingCall.callType);

        // SIP is switched off and pendingCall cleared so the second tap can show the SIP-disabled
        // dialog and prove nothing was dialled.
        LocalContactsTest.standAlone(false, true);
        MainService.instance.pendingCall = null;
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertEquals(list.getContext().getString(R.string.RPM_SIP_DISABLED), dialogText());
        assertNull(MainService.instance.pendingCall);
    }

    @Test
    public void addButtonOpensTheFilledEditScreenAndTheRowThenShowsTheContact() {
        LocalContactsTest.standAlone(true, true);
        CallLogStore.INSTANCE.insertRecord(sipCall("erin@sip.example.test"));
        ListView list = recentCalls();
        list.getChildAt(0).findViewById(R.id.add_to_contact).performClick();
        // The add button starts the edit screen by intent; Robolectric only records started
        // activities, so the test builds the activity from that recorded intent itself.
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class, edit).setup().get();
        // The edit form arrives with the row's SIP URL already filled in.
        assertEquals("erin@sip.example.test", ((EditText) activity.findViewById(R.id.add_contact_sip_url)).getText().toString());

        ((EditText) activity.findViewById(R.id.add_contact_display_name)).setText("Erin");
        shadowOf(activity).clickMenuItem(R.id.add_contact_button);
        // Once saved, the row shows the contact's name instead of the address and its add button
        // turns INVISIBLE; the wait covers the list reloading.
        assertTrue(Host.idleUntil(() -> "Erin".equals(shown(list, 0)), 5000));
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.add_to_contact).getVisibility());
    }

    @Test
    public void aRowWithNoNameShowsBesideStoredContacts() {
        LocalContactsTest.standAlone(true, true);
        ContentValues contact = new ContentValues();
        contact.put("display_name", "Bob");
        // A contact is stored first so the row is drawn while the contacts table is not empty; the
        // unnamed row must still offer its add button.
        RuntimeEnvironment.getApplication().getContentResolver().insert(LocalContactsColumns.CONTENT_URI, contact);
        CallHistoryEntry unnamed = sipCall("erin@sip.example.test");
        unnamed.displayName = null;
        CallLogStore.INSTANCE.insertRecord(unnamed);
        ListView list = recentCalls();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.add_to_contact).getVisibility());
    }

    @Test
    public void aCallEndingWithoutItsOwnRecordDoesNotStoreThePreviousOneAgain() {
        LocalContactsTest.standAlone(true, true);
        // A session whose record is also CallLogStore.pendingRecord stores exactly one row when
        // finishCall runs.
        CallSession dialled = new CallSession(2);
        CallLogStore.INSTANCE.pendingRecord = dialled.callRecord = sipCall("bob@sip.example.test");
        dialled.finishCall();
        assertEquals(1, calls());

        // This session's record was never made pending, and the count stays at 1 after it
        // finishes, so the earlier pending record is not written a second time.
        CallSession next = new CallSession(1);
        next.callRecord = sipCall("erin@sip.example.test");
        next.finishCall();
        assertEquals(1, calls());
    }

    @Test
    public void rowsAreDeletedOneByOneAndAllAtOnce() {
        LocalContactsTest.standAlone(true, true);
        for (String address : new String[] {"a@sip.example.test", "b@sip.example.test", "c@sip.example.test"}) {
            CallLogStore.INSTANCE.insertRecord(sipCall(address));
        }
        ListView list = recentCalls();
        // A long press on row 0 picks the delete item; confirming leaves two of the three rows.
        ContactListFragmentTest.longPress(list, 0, R.string.DELETE_STR);
        LocalContactsTest.yes();
        assertEquals(2, calls());

        // The main screen's menu item clears the whole log after confirmation, and the list is
        // then awaited until it empties.
        shadowOf(ContactListFragmentTest.main.get()).clickMenuItem(R.id.remove_all_call_log);
        LocalContactsTest.yes();
        assertEquals(0, calls());
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 0, 5000));
    }
}
