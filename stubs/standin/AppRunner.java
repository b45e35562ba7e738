package standin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the device's launcher and screen: starts the app as Android would (the manifest's
 * Application, then its MAIN/LAUNCHER activity), runs the main looper, follows every activity the
 * app starts, prints each screen's visible text and saves a PNG of it under target/screens. The
 * user's part comes from system properties: runner.permissions (grant or deny, for the system
 * permission dialog) and runner.taps (view id names to tap, in order, on the screens that wait).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    private final Deque<String> taps = new ArrayDeque<>();
    private final Deque<Activity> stack = new ArrayDeque<>();
    private int screens;
    private Object answered;

    @Test
    public void run() throws Exception {
        String planned = System.getProperty("runner.taps", "");
        if (!planned.isEmpty()) {
            taps.addAll(Arrays.asList(planned.split(",")));
        }
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName() + " started");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = start(launch);
        while (current != null) {
            Activity shown = current;
            Host.idleUntil(shown::isFinishing, 1500);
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
            if (next != null) {
                current = start(next);
                continue;
            }
            if (current.isFinishing()) {
                // the screen as it closes, then the one under it, as on a device
                show(current);
                System.out.println("== " + current.getClass().getSimpleName() + " closed");
                stack.remove(current);
                stack.removeIf(Activity::isFinishing);
                current = stack.peek();
                continue;
            }
            show(current);
            if (taps.isEmpty()) {
                break;
            }
            tap(current, taps.poll());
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
            Activity activity = controller.setup().get();
            stack.push(activity);
            return activity;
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
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   [dialog]");
            print(dialog.getWindow().getDecorView());
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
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
            System.out.println("   " + ((TextView) view).getText());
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
     * Taps the view of the id name (on the screen or its dialog; "android:button1" names a
     * framework id), types into it for a step "id=text", or presses the device's Back key for
     * the step "back".
     */
    private static void tap(Activity activity, String step) {
        if ("back".equals(step)) {
            System.out.println("== key back");
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return;
        }
        String idName = step.contains("=") ? step.substring(0, step.indexOf('=')) : step;
        boolean framework = idName.startsWith("android:");
        int id = activity.getResources().getIdentifier(framework ? idName.substring(8) : idName, "id",
                framework ? "android" : activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (view == null && id != 0 && dialog != null && dialog.isShowing()) {
            view = dialog.findViewById(id);
        }
        if (step.contains("=")) {
            System.out.println("== type " + step + (view == null ? " (not on this screen)" : ""));
            if (view instanceof TextView) {
                ((TextView) view).setText(step.substring(step.indexOf('=') + 1));
            }
            return;
        }
        System.out.println("== tap " + idName + (view == null ? " (not on this screen)" : ""));
        if (view != null) {
            view.performClick();
        }
    }
}
