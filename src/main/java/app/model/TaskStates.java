/*
 * Holds shared marker symbols, a helper that attaches one throwable as suppressed on another, and
 * the styleable attribute list of the circular image view.
 */
package app.model;

import com.rallavex.cmad.mobile.android.phone.R;

import app.sync.Symbol;
import app.util.Checks;
import app.util.SuppressionStrategy;

public final class TaskStates {

    public static final Symbol REMOVED_TASK = new Symbol("REMOVED_TASK");
    public static final Symbol CLOSED_EMPTY = new Symbol("CLOSED_EMPTY");

    public static final void addSuppressedException(Throwable th, Throwable th2) {
        // Both arguments must be non-null; the checks report them as "<this>" and "exception".
        Checks.checkNotNullParameter(th, "<this>");
        Checks.checkNotNullParameter(th2, "exception");
        // A throwable is never added as suppressed on itself; the work is done by the shared
        // SuppressionStrategy.
        if (th != th2) {
            SuppressionStrategy.strategy.addSuppressed(th, th2);
        }
    }

    /**
     * Styleable attributes of the circular image view.
     */
    public static final int[] civAttrs = new int[]{
            R.attr.civ_border,
            R.attr.civ_borderColor,
            R.attr.civ_borderWidth,
            R.attr.civ_selector,
            R.attr.civ_selectorColor,
            R.attr.civ_selectorStrokeColor,
            R.attr.civ_selectorStrokeWidth,
            R.attr.civ_shadow,
            R.attr.civ_shadowColor,
            R.attr.civ_shadowDx,
            R.attr.civ_shadowDy,
            R.attr.civ_shadowRadius
    };
}
