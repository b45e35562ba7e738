/*
 * Tests the contacts tab and supplies screen helpers that DirectorySearchTest shares. tab builds
 * the main activity, waits for its tab adapter and clicks the wanted tab. longPress picks a
 * context menu item by its text, and closeMain tears the activity down after each test. The static
 * main field links these helpers across test classes.
 */
package app.contacts.directory;

import static app.contacts.directory.LocalContactsTest.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.model2.CallType2;
import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.phone.main.SlideTabMainActivity;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class ContactListFragmentTest {

    public static ActivityController<SlideTabMainActivity> main;

    /** Closes the main screen, as the next screen's start would pause it on a device. */
    @After
    public void close() {
        closeMain();
    }

    public static void closeMain() {
        // The null check and reset let closeMain run twice without harm. The calls follow the
        // lifecycle order: pause, stop, destroy.
        if (main != null) {
            main.pause().stop().destroy();
            main = null;
        }
    }

    /** The main screen turned to the contacts tab. */
    static ContactListFragment contactsTab() {
        return (ContactListFragment) tab(4);
    }

    /** The main screen turned to the tab of that id. */
    public static Fragment tab(int id) {
        main = Robolectric.buildActivity(SlideTabMainActivity.class).setup();
        SlideTabMainActivity activity = main.get();
        // Waits up to 5 s for the tab adapter. binarySearch needs tabIds sorted, and an id that is
        // missing gives a negative position, so the click fails.
        Host.idleUntil(() -> activity.tabAdapter != null, 5000);
        int position = java.util.Arrays.binarySearch(activity.tabIds, id);
        activity.tabBar.getChildAt(position).performClick();
        // Runs 200 ms of main looper time so the tab switch and its fragment settle.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return activity.tabAdapter.getFragment(position);
    }

    /** Long-presses the list's row and picks the context menu item with that text. */
    public static void longPress(ListView list, int row, int item) {
        // The long press opens an AlertDialog menu. Items are matched by their text, not their
        // index, and an AssertionError is thrown when no text matches.
        list.getChildAt(row).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        String wanted = list.getContext().getString(item);
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            if (wanted.equals(menu.getListView().getAdapter().getItem(i).toString())) {
                shadowOf(menu).clickOnItem(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no " + wanted);
    }

    @Test
    public void listFollowsTheProviderAndItsRowsAreCalledAndDeletedByLongPress() {
        LocalContactsTest.standAlone(true, true);
        insert("Bob", "bob@sip.example.test", "");
        ListView list = contactsTab().getView().findViewById(R.id.local_contacts_item);
        // Frank is inserted after the list is built, so the wait proves that the list follows the
        // provider.
        insert("Frank", "", "1006");
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 2, 5000));
        assertEquals("Frank", ((TextView) list.getChildAt(1)).getText().toString());

        // Choosing the H323 call item sets the main service's pending call to that call type.
        longPress(list, 1, R.string.PLACECALL_H323);
        assertEquals(CallType2.H323, MainService.instance.pendingCall.callType);

        // Deletes Bob at row 0; the confirmation must be answered before the list drops to one
        // row.
        longPress(list, 0, R.string.OPTIONS_DELETE_CONTACT);
        LocalContactsTest.yes();
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 1, 5000));
    }

    @Test
    public void searchBarShowsOnceTheBindingConnectsInManagedModeWithLdapOn() {
        LocalContactsTest.signedIn();
        ContactListFragment contacts = contactsTab();
        View bar = contacts.getView().findViewById(R.id.search_layout);
        // The search bar is hidden until the service binding connects, so the test waits up to 5 s
        // for it.
        assertTrue(Host.idleUntil(bar::isShown, 5000));

        bar.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(contacts.searchFragment.isAdded());
        // Back pressed while the search is open removes the search fragment; the activity stays.
        contacts.getActivity().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(!contacts.searchFragment.isAdded());
    }
}
