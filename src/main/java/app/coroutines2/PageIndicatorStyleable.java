/*
 * Constants: a named symbol for a false condition, and a style attribute array made of one raw
 * numeric attribute id followed by five app attributes.
 */
package app.coroutines2;

import com.rallavex.cmad.mobile.android.phone.R;

import symbols.NamedSymbol;

public final class PageIndicatorStyleable {
    public static final NamedSymbol conditionFalse = new NamedSymbol("CONDITION_FALSE");
    public static final int[] pageIndicatorAttrs = {16842964, R.attr.centered, R.attr.gapWidth, R.attr.radius, R.attr.selectedColor, R.attr.unselectedColor};
}
