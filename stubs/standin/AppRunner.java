package standin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.service.notification.StatusBarNotification;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.RemoteViews;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.rallavex.cmad.mobile.android.phone.BarcodeCaptureActivity;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the device's launcher and screen: starts the app as Android would (the manifest's
 * Application, then its MAIN/LAUNCHER activity), runs the main looper, follows every activity the
 * app starts, prints each screen's visible text (with the status bar's notifications) and saves a
 * PNG of it under target/screens. The user's part comes from system properties: runner.permissions
 * (grant or deny, for the system permission dialog), runner.taps (steps, in order, on the screens
 * that wait: see step()) and runner.storage (a folder whose files are put on the device's external
 * storage first). When a screen closes, the one below it is shown again. The device's browser,
 * camera, gallery and crop apps (DeviceApps) answer the requests they take, and a result asked
 * for goes back to the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    private final Deque<String> taps = new ArrayDeque<>();
    private final Deque<Activity> below = new ArrayDeque<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private final Map<Activity, Intent> forResult = new HashMap<>();
    private int screens;
    private Object answered;
    private Toast toast;

    @Test
    public void run() throws Exception {
        String planned = System.getProperty("runner.taps", "");
        if (!planned.isEmpty()) {
            taps.addAll(Arrays.asList(planned.split(",")));
        }
        DnsStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        String storage = System.getProperty("runner.storage");
        if (storage != null) {
            // the files the user put on the device's storage
            Path from = Paths.get(storage);
            for (Path file : Files.walk(from).filter(Files::isRegularFile).toArray(Path[]::new)) {
                File to = new File(Environment.getExternalStorageDirectory(), from.relativize(file).toString());
                to.getParentFile().mkdirs();
                Files.copy(file, to.toPath());
            }
        }
        Devices.radio();
        Devices.cameras();
        System.out.println("== application " + app.getClass().getName() + " started");
        UploadStandIn.start();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (!taps.isEmpty() && (taps.peek().startsWith("link:") || taps.peek().startsWith("open:"))) {
            // another app's link starts the app instead of the launcher
            step(null, taps.poll());
            launch = shadowOf(app).getNextStartedActivity();
        }
        Activity current = start(launch);
        while (current != null) {
            Host.pass(1500);
            ShadowActivity shadow = shadowOf(current);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                answerPermissions(current, request.requestedPermissions, request.requestCode);
                continue;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                // the system's permission dialog, answered above
                continue;
            }
            Instrumentation.ActivityResult result = next == null ? null : DeviceApps.answer(next);
            if (result != null) {
                // the device's browser, camera, gallery or crop app answers; a result asked for goes back to the app
                System.out.println("== device app answers " + next.getAction());
                if (shadow.getNextStartedActivityForResult().requestCode >= 0) {
                    shadowOf(current).receiveResult(next, result.getResultCode(), result.getResultData());
                }
                continue;
            }
            if (next != null) {
                // The screen below pauses; one started for a result gets it when the new one closes.
                ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
                controllers.get(current).pause();
                below.push(current);
                current = start(next);
                if (current != null && asked != null && asked.requestCode >= 0) {
                    forResult.put(current, asked.intent);
                }
                continue;
            }
            if (current.isFinishing()) {
                // the screen as it closes, then the one under it
                show(current);
                System.out.println("== " + current.getClass().getSimpleName() + " closed");
                Activity closed = current;
                // a closing screen is paused, stopped and destroyed, as on a device
                controllers.remove(closed).pause().stop().destroy();
                do {
                    current = below.poll();
                } while (current != null && current.isFinishing());
                if (current != null && forResult.containsKey(closed)) {
                    shadowOf(current).receiveResult(forResult.get(closed), shadowOf(closed).getResultCode(),
                            shadowOf(closed).getResultIntent());
                }
                if (current != null) {
                    controllers.get(current).resume();
                }
                continue;
            }
            show(current);
            if (taps.isEmpty()) {
                break;
            }
            step(current, taps.poll());
        }
        System.out.println("== runner stopped");
    }

    private Activity start(Intent intent) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (name == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (info == null) {
                System.out.println("== no activity handles " + intent);
                return null;
            }
            name = info.activityInfo.name;
        }
        System.out.println("== starting " + name);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            controllers.put(controller.get(), controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void answerPermissions(Activity activity, String[] asked, int requestCode) {
        boolean grant = !"deny".equals(System.getProperty("runner.permissions", "grant"));
        System.out.println("== permission step: " + Arrays.toString(asked) + (grant ? " granted" : " denied"));
        int[] results = new int[asked.length];
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        activity.onRequestPermissionsResult(requestCode, asked, results);
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("-- screen " + activity.getClass().getSimpleName());
        print(root);
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("   [toast] " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = openDialog(activity);
        if (dialog != null) {
            System.out.println("   [dialog]");
            print(dialog.getWindow().getDecorView());
        }
        for (StatusBarNotification posted : activity.getSystemService(NotificationManager.class).getActiveNotifications()) {
            // the status bar: the notifications that have their own layout, as the device draws it
            RemoteViews content = posted.getNotification().contentView;
            if (content != null) {
                System.out.println("   [notification " + posted.getId() + "]");
                print(content.apply(activity, null));
            }
        }
        Menu menu = menu(activity);
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                System.out.println("   [menu " + activity.getResources().getResourceEntryName(item.getItemId()) + "] "
                        + item.getTitle() + (item.isEnabled() ? "" : " (disabled)"));
            }
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (dialog != null) {
                // the open dialog, centred over the screen
                View panel = dialog.getWindow().getDecorView();
                canvas.translate((root.getWidth() - panel.getWidth()) / 2f, (root.getHeight() - panel.getHeight()) / 2f);
                panel.draw(canvas);
            }
            File dir = new File(System.getProperty("runner.dir", "target/screens"));
            dir.mkdirs();
            File png = new File(dir, String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   saved " + png);
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText().toString().replace("\n", "\n   "));
        } else if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            System.out.println("   [page " + ((WebView) view).getUrl() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    /**
     * One step of the user or the outside world: "id" taps a view, "id=text" types into a field,
     * "ime:id" sends a field's keyboard action, "menu:id" picks an options-menu item,
     * "dialog:positive|negative|neutral" presses a button of the open dialog ("dialog:n" taps its
     * list's row n), "item:id:n" and "longitem:id:n" tap and long-press row n of a list ("item:id:n:view"
     * taps that view in the row; "item" also taps child n of a row of views, such as the tab bar), "swipe:id:left|right" swipes a
     * pager, "pref:key" taps a setting's row,
     * "back" presses Back, "wait:ms" lets time pass, "crash" fails an app thread (ProcessHost),
     * "call:name" has the far end call (the engine stand-in), "join:name" has another participant
     * join the connected call, "content:start" has its far end share content,
     * "doubletap:id[:top|bottom]" taps a view twice, "seek:id:n" drags a seek bar to n, "net:TYPE" or "net:none" changes the
     * device's network, "link:uri" has another app open a link, "open:type:uri" content of that
     * MIME type, "broadcast:action:name=value;..." send a broadcast (values go as strings, "name:int=n" as a number),
     * "beacons:id+id" or "beacons:none" puts the rooms' beacons in range, "bt:on|off" switches
     * Bluetooth, "qr:text" shows the camera a QR code, "meeting:end" has the far end end the room's
     * meeting, "meeting:chair" its chairperson hang the room up, "meeting:vmr" the room dial that
     * meeting itself (the widget stand-in), "home" and "front" send the app to the background and
     * bring it back, "notifications" prints the status bar's notifications. A disabled view takes no
     * tap.
     */
    private static void step(Activity activity, String step) throws Exception {
        System.out.println("== " + step);
        String[] part = step.split(":", 3);
        int eq = step.indexOf('=');
        if (eq > 0 && step.lastIndexOf(':', eq) < 0) {
            View field = find(activity, step.substring(0, eq));
            if (field instanceof TextView) {
                ((TextView) field).setText(step.substring(eq + 1));
            }
            return;
        }
        switch (part.length == 1 ? step : part[0]) {
            case "swipe": {
                // a finger across the view, from right to left ("left") or the other way; a pager
                // is flicked over a third of its width, so that "left" shows its next page
                View view = find(activity, part[1]);
                if (view instanceof ViewPager && ((ViewPager) view).beginFakeDrag()) {
                    for (int i = 0; i < 3; i++) {
                        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                        ((ViewPager) view).fakeDragBy(("left".equals(part[2]) ? -0.1f : 0.1f) * view.getWidth());
                    }
                    ((ViewPager) view).endFakeDrag();
                } else if (view != null) {
                    float from = view.getWidth() * ("left".equals(part[2]) ? 0.8f : 0.2f);
                    float to = view.getWidth() - from;
                    float y = view.getHeight() / 2f;
                    long now = SystemClock.uptimeMillis();
                    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
                    for (int i = 1; i <= 10; i++) {
                        view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
                    }
                    view.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, to, y, 0));
                }
                return;
            }
            case "back": {
                // an open dialog of this screen takes Back first, as on a device; otherwise the key
                // reaches the screen's onKeyDown first; a back key it only tracks goes back
                Dialog open = openDialog(activity);
                KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                if (open != null) {
                    open.onBackPressed();
                } else if (!activity.onKeyDown(KeyEvent.KEYCODE_BACK, key)
                        || (key.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0) {
                    activity.onBackPressed();
                }
                return;
            }
            case "pref": {
                // the row of the settings list that shows the preference of that key
                for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
                    Preference pref = fragment instanceof PreferenceFragment
                            ? ((PreferenceFragment) fragment).findPreference(part[1]) : null;
                    AdapterView<?> rows = pref == null ? null : (AdapterView<?>) fragment.getView().findViewById(android.R.id.list);
                    for (int i = 0; rows != null && i < rows.getCount(); i++) {
                        if (rows.getItemAtPosition(i) == pref) {
                            rows.performItemClick(rows.getChildAt(i - rows.getFirstVisiblePosition()), i, rows.getItemIdAtPosition(i));
                            return;
                        }
                    }
                }
                System.out.println("   (no such setting on this screen)");
                return;
            }
            case "wait":
                Host.pass(Long.parseLong(part[1]));
                return;
            case "crash":
                try {
                    ProcessHost.crash("a fault in the app");
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return;
            case "call":
                EngineStandIn.get().incomingCall(part[1]);
                return;
            case "join":
                EngineStandIn.get().join(part[1]);
                return;
            case "content":
                EngineStandIn.get().shareContent();
                return;
            case "seek": {
                // a finger puts the bar's thumb at that value and lifts
                View bar = find(activity, part[1]);
                if (bar instanceof SeekBar) {
                    float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                            * Integer.parseInt(part[2]) / (float) ((SeekBar) bar).getMax();
                    long now = SystemClock.uptimeMillis();
                    bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
                    bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
                }
                return;
            }
            case "doubletap": {
                // a finger taps the view twice, 100 ms apart, at its centre or that of its top or
                // bottom half
                View view = find(activity, part[1]);
                long now = SystemClock.uptimeMillis();
                for (int i = 0; view != null && i < 2; i++) {
                    float y = view.getHeight() * (part.length < 3 ? 0.5f : "top".equals(part[2]) ? 0.25f : 0.75f);
                    view.dispatchTouchEvent(MotionEvent.obtain(now + i * 100, now + i * 100, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y, 0));
                    view.dispatchTouchEvent(MotionEvent.obtain(now + i * 100, now + i * 100 + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, y, 0));
                }
                return;
            }
            case "net":
                Host.network("none".equals(part[1]) ? null : part[1]);
                return;
            case "link":
            case "open": {
                Intent view = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if ("link".equals(part[0])) {
                    view.setData(Uri.parse(step.substring(5)));
                } else {
                    view.setDataAndType(Uri.parse(part[2]), part[1]);
                }
                RuntimeEnvironment.getApplication().startActivity(view);
                return;
            }
            case "broadcast": {
                Intent intent = new Intent(part[1]);
                for (String extra : part.length > 2 ? part[2].split(";") : new String[0]) {
                    String[] pair = extra.split("=", 2);
                    if (pair[0].endsWith(":int")) {
                        intent.putExtra(pair[0].substring(0, pair[0].length() - 4), Integer.parseInt(pair[1]));
                    } else {
                        intent.putExtra(pair[0], pair[1]);
                    }
                }
                RuntimeEnvironment.getApplication().sendBroadcast(intent);
                return;
            }
            case "beacons":
                Devices.beacons("none".equals(part[1]) ? new String[0] : part[1].split("\\+"));
                return;
            case "bt":
                Devices.bluetooth("on".equals(part[1]));
                return;
            case "qr":
                Devices.qr((BarcodeCaptureActivity) activity, step.substring(3));
                return;
            case "meeting":
                if ("end".equals(part[1])) {
                    ShadowRpwsPage.endMeeting();
                } else if ("chair".equals(part[1])) {
                    ShadowRpwsPage.hangUpByChairperson();
                } else {
                    ShadowRpwsPage.dialMeeting(part[1]);
                }
                return;
            case "home":
            case "front": {
                ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
                process.pid = android.os.Process.myPid();
                process.importance = "home".equals(step) ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                        : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
                return;
            }
            case "notifications":
                for (Notification notification : shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications()) {
                    if (notification.extras.getCharSequence(Notification.EXTRA_TITLE) != null)
                        System.out.println("   [notification] " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                            + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
                }
                return;
            case "menu": {
                Menu menu = menu(activity);
                MenuItem item = menu == null ? null : menu.findItem(id(activity, part[1]));
                if (item == null || !item.isEnabled()) {
                    System.out.println("   (no such item enabled)");
                } else {
                    activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                }
                return;
            }
            case "dialog": {
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (part[1].matches("\\d+") && dialog instanceof AlertDialog && dialog.isShowing()) {
                    // a row of the dialog's list (a context menu, a list of choices)
                    ListView rows = ((AlertDialog) dialog).getListView();
                    int position = Integer.parseInt(part[1]);
                    rows.performItemClick(rows.getChildAt(position), position, rows.getItemIdAtPosition(position));
                    return;
                }
                int which = "negative".equals(part[1]) ? DialogInterface.BUTTON_NEGATIVE
                        : "neutral".equals(part[1]) ? DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_POSITIVE;
                View button = dialog instanceof AlertDialog && dialog.isShowing() ? ((AlertDialog) dialog).getButton(which) : null;
                if (button == null) {
                    System.out.println("   (no dialog button)");
                } else {
                    button.performClick();
                }
                return;
            }
            case "ime": {
                View field = find(activity, part[1]);
                if (field instanceof TextView) {
                    TextView text = (TextView) field;
                    int action = text.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                    text.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
                }
                return;
            }
            case "item":
            case "longitem": {
                View list = find(activity, part[1]);
                String[] at = part[2].split(":");
                int position = Integer.parseInt(at[0]);
                if ("item".equals(part[0]) && list instanceof ViewGroup && !(list instanceof AdapterView)) {
                    // a row of plain views, such as the main screen's tab bar
                    ((ViewGroup) list).getChildAt(position).performClick();
                    return;
                }
                if (!(list instanceof AdapterView) || position >= ((AdapterView<?>) list).getCount()) {
                    System.out.println("   (no such row)");
                    return;
                }
                AdapterView<?> rows = (AdapterView<?>) list;
                View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
                long rowId = rows.getItemIdAtPosition(position);
                View inRow = at.length > 1 && row != null ? row.findViewById(id(activity, at[1])) : null;
                if (inRow != null) {
                    // a view of that id in the row, such as its button
                    if (inRow.isEnabled()) {
                        inRow.performClick();
                    } else {
                        System.out.println("   (" + at[1] + " is disabled)");
                    }
                } else if ("item".equals(part[0])) {
                    rows.performItemClick(row, position, rowId);
                } else if (rows.getOnItemLongClickListener() != null) {
                    rows.getOnItemLongClickListener().onItemLongClick(rows, row, position, rowId);
                } else if (row != null) {
                    row.performLongClick();
                }
                return;
            }
            default: {
                View view = find(activity, step);
                if (view != null && !view.isEnabled()) {
                    System.out.println("   (" + step + " is disabled)");
                } else if (view != null && !view.isClickable() && !view.hasOnClickListeners()) {
                    // a finger on a view without click handling: down and up at its centre
                    long now = SystemClock.uptimeMillis();
                    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
                    view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
                } else if (view != null) {
                    view.performClick();
                }
            }
        }
    }

    /**
     * The options menu as the window opens it; made afresh each time, as the window does after the
     * app invalidates it (a tab's fragment adds its own items when the tab turns).
     */
    private static Menu menu(Activity activity) {
        Menu menu = new MenuBuilder(activity);
        if (!activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu)) {
            return null;
        }
        return activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu) ? menu : null;
    }

    /** The app's id of that name, or else the platform's (list, edit, ...). */
    private static int id(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return id != 0 ? id : activity.getResources().getIdentifier(idName, "id", "android");
    }

    /** The view of that id on the screen (a shown one first), or else in its open dialog. */
    private static View find(Activity activity, String idName) {
        int id = id(activity, idName);
        View view = id == 0 ? null : shown(activity.getWindow().getDecorView(), id);
        if (view == null && id != 0) {
            view = activity.findViewById(id);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (view == null && id != 0 && dialog != null && dialog.isShowing()) {
            view = dialog.findViewById(id);
        }
        if (view == null) {
            System.out.println("   (" + idName + " is not on this screen)");
        }
        return view;
    }

    /**
     * The latest dialog while it is open on this screen: one that another screen opened went with
     * that screen (a long-press menu belongs to no screen's context, only to the window's).
     */
    private static Dialog openDialog(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return dialog != null && dialog.isShowing() && (owner == activity || !(owner instanceof Activity)) ? dialog : null;
    }

    /** The first shown view of that id, where several views share it (a settings page's list). */
    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
