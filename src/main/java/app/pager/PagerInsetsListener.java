/*
 * Window-insets listener for a ViewPager. The pager first applies the insets to itself, then each
 * child receives the same insets. The pager reports back, for each side, the smallest inset left
 * by any child. The Rect field is reused across calls as scratch space.
 */
package app.pager;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import app.reflect.InsetsListener;
import app.reflect.ReflectionCache;
import app.reflect.WindowInsetsCompat;

public final class PagerInsetsListener implements InsetsListener {

    public final ViewPager pager;
    public final Rect tempRect;

    public PagerInsetsListener(ViewPager viewPager) {
        pager = viewPager;
        tempRect = new Rect();
    }

    @Override // app.reflect.InsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        WindowInsetsCompat windowInsetsCompat2;

        // Touches the reflection cache so that it gets initialised
        Field field = ReflectionCache.insetsField;
        WindowInsets windowInsets = windowInsetsCompat.getWrappedObject();
        // Without a platform WindowInsets to wrap there is nothing to apply, so the incoming
        // insets pass through unchanged.
        if (windowInsets == null) {
            windowInsetsCompat2 = windowInsetsCompat;
        } else {
            WindowInsets onApplyWindowInsets = view.onApplyWindowInsets(windowInsets);
            // A new wrapper is built only when the view actually changed the insets.
            windowInsetsCompat2 = onApplyWindowInsets.equals(windowInsets) ? windowInsetsCompat : new WindowInsetsCompat(onApplyWindowInsets);
        }

        // If the pager itself consumed the insets, they are returned without visiting the
        // children.
        if (windowInsetsCompat2.impl.isConsumed()) {
            return windowInsetsCompat2;
        }

        // Starts from the pager's own insets, so each Math.min below can only shrink a side.
        Rect rect = tempRect;
        rect.left = windowInsetsCompat2.getSystemWindowInsetLeft();
        rect.top = windowInsetsCompat2.getSystemWindowInsetTop();
        rect.right = windowInsetsCompat2.getSystemWindowInsetRight();
        rect.bottom = windowInsetsCompat2.getSystemWindowInsetBottom();

        int childCount = pager.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childAt = pager.getChildAt(i);
            WindowInsetsCompat windowInsetsV21MaybeConsumedAll;

            WindowInsets windowInsets2 = windowInsetsCompat2.getWrappedObject();
            if (windowInsets2 == null) {
                windowInsetsV21MaybeConsumedAll = windowInsetsCompat2;
            } else {
                // Every child receives the pager-level insets, not what earlier children left, so
                // children do not affect one another.
                WindowInsets dispatchApplyWindowInsets = childAt.dispatchApplyWindowInsets(windowInsets2);
                windowInsetsV21MaybeConsumedAll = dispatchApplyWindowInsets.equals(windowInsets2) ? windowInsetsCompat2 : new WindowInsetsCompat(dispatchApplyWindowInsets);
            }

            // Example: a pager top inset of 48, with children leaving 48 and 0, gives a reported
            // top of 0. With no children, the pager's own values are returned.
            rect.left = Math.min(windowInsetsV21MaybeConsumedAll.getSystemWindowInsetLeft(), rect.left);
            rect.top = Math.min(windowInsetsV21MaybeConsumedAll.getSystemWindowInsetTop(), rect.top);
            rect.right = Math.min(windowInsetsV21MaybeConsumedAll.getSystemWindowInsetRight(), rect.right);
            rect.bottom = Math.min(windowInsetsV21MaybeConsumedAll.getSystemWindowInsetBottom(), rect.bottom);
        }

        // The returned insets carry the per-side minimum in place of the system window insets.
        return windowInsetsCompat2.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom);
    }
}
