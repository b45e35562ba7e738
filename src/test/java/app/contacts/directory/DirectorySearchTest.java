/*
 * Tests the directory search opened from the contacts tab's search bar. openSearch signs in and
 * opens the fragment. search types a term, sends it and waits up to 10 s for searching to clear,
 * returning the tip text or null. A second test follows a result into ContactActivity and adds and
 * calls one of its devices.
 */
package app.contacts.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import app.call3.DialTarget;
import app.model2.CallType2;
import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.phone.contacts.v2.ContactActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class DirectorySearchTest {

    @After
    public void close() {
        // The main screen opened through ContactListFragmentTest is shared, so it is closed here
        // as well.
        ContactListFragmentTest.closeMain();
    }

    /** Signed in as alice, the search opened from the contacts tab's search bar. */
    static DirectorySearchFragment openSearch() {
        LocalContactsTest.signedIn();
        ContactListFragment contacts = ContactListFragmentTest.contactsTab();
        View bar = contacts.getView().findViewById(R.id.search_layout);
        assertTrue(Host.idleUntil(bar::isShown, 5000));
        bar.performClick();
        ShadowLooper.idleMainLooper();
        return (DirectorySearchFragment) contacts.searchFragment;
    }

    /** Types the term, sends it with the keyboard's search action and waits for the answer. */
    static String search(DirectorySearchFragment search, String term) {
        EditText field = search.searchField();
        field.setText(term);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Host.idleUntil(() -> !search.searching, 10000));
        // Null means the tip is hidden, which is the case when results are listed rather than a
        // message shown.
        return search.tipView.isShown() ? search.tipView.getText().toString() : null;
    }

    static List<Object> names(DirectorySearchFragment search) {
        List<Object> names = new ArrayList<>();
        // Each adapter row is a map, and the displayed name is stored under the key "userName".
        for (Map<String, Object> row : search.adapter.items) {
            names.add(row.get("userName"));
        }
        return names;
    }

    @Test
    public void searchListsMatchesAndShowsNoResultsAndErrorTexts() {
        DirectorySearchFragment search = openSearch();
        // "archer" gives no tip and two rows, alice then frank.
        assertEquals(null, search(search, "archer"));
        assertEquals(List.of("alice", "frank"), names(search));

        assertEquals(search.getString(R.string.NO_RESULTS), search(search, "zzz"));
        // The term "busy" is expected to produce the directory timeout text, not the no-results
        // text.
        assertEquals(search.getString(R.string.LDAPSEVR_TIMEOUT), search(search, "busy"));
        // sent escaped for the LDAP filter, "*" is the character itself, not a wildcard
        assertEquals(search.getString(R.string.NO_RESULTS), search(search, "*"));

        // An empty term starts no search, so searching is already false right after the action.
        search.searchField().setText("");
        search.searchField().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(search.searching);
        search.searchField().setText("x");
        // The delete button empties the field.
        search.rootView.findViewById(R.id.search_directory_del_content).performClick();
        assertEquals("", search.searchField().getText().toString());
    }

    @Test
    public void detailAddsADeviceToTheContactsOnceAndCallsIt() {
        DirectorySearchFragment search = openSearch();
        search(search, "alice");
        search.resultList.performItemClick(null, 0, 0);
        // Robolectric only records the started intent, so the test builds ContactActivity from it
        // by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ContactActivity detail = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
        assertEquals("alice", ((TextView) detail.findViewById(R.id.add_contact_display_name)).getText().toString());
        ListView devices = detail.findViewById(R.id.search_directory_result_devices);
        // The first device row shows 1001 in its tip view.
        assertEquals("1001", ((TextView) devices.getChildAt(0).findViewById(R.id.tip)).getText().toString());

        // Adding the same device twice must still leave exactly one stored contact row.
        for (int i = 0; i < 2; i++) {
            operation(devices, 0);
        }
        try (Cursor rows = LocalContactsTest.rows()) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("alice@sip.example.test", DialTarget.fromCursor(rows).sipUrl);
        }
        // Dialog index 1 places a SIP call and index 2 places an H323 call.
        operation(devices, 1);
        assertEquals(CallType2.SIP, MainService.instance.pendingCall.callType);
        operation(devices, 2);
        assertEquals(CallType2.H323, MainService.instance.pendingCall.callType);
    }

    /** Taps the first device and picks the dialog's operation at that index. */
    static void operation(ListView devices, int index) {
        // Every call taps the first device row; the index only selects the item in the dialog that
        // opens.
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        ShadowLooper.idleMainLooper();
    }
}
