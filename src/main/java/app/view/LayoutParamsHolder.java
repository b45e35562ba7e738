/*
 * Adds a gravity value to margin layout parameters, set from XML attributes, copied from another
 * instance, or defaulted for layouts built in code.
 */
package app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import app.common.ActionBarStyleable;

public abstract class LayoutParamsHolder
{
    public static class GravityLayoutParams extends ViewGroup.MarginLayoutParams
    {
        public int gravity;

        public GravityLayoutParams(final Context context, final AttributeSet attrs)
        {
            super(context, attrs);

            this.gravity = Gravity.NO_GRAVITY;

            // Reads the gravity attribute at index 0 of the styled array, with NO_GRAVITY when it
            // is absent. recycle hands the TypedArray back for reuse, so it must not be read
            // afterwards.
            TypedArray a = context.obtainStyledAttributes(attrs, ActionBarStyleable.GRAVITY_LAYOUT_PARAMS);

            this.gravity = a.getInt(0, Gravity.NO_GRAVITY);

            a.recycle();
        }

        /**
         * A plain LayoutParams source has no gravity to copy, so gravity stays NO_GRAVITY.
         */
        public GravityLayoutParams(final ViewGroup.LayoutParams source)
        {
            super(source);

            this.gravity = Gravity.NO_GRAVITY;
        }

        public GravityLayoutParams(final GravityLayoutParams source)
        {
            super(source);

            this.gravity = Gravity.NO_GRAVITY;

            this.gravity = source.gravity;
        }

        /**
         * Without attributes, the params wrap their content and default to start alignment,
         * centred vertically.
         */
        public GravityLayoutParams()
        {
            super(WRAP_CONTENT, WRAP_CONTENT);

            this.gravity = Gravity.START | Gravity.CENTER_VERTICAL; // 0x00800013
        }
    }
}
