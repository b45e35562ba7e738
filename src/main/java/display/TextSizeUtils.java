package display;

import android.content.Context;
import android.util.TypedValue;

/**
 * Text size conversions.
 */
public final class TextSizeUtils {
	/** Pixels for a size in density-independent pixels on this display. */
	public static float toPixels(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
}
