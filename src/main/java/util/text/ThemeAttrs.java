/*
 * Exposes two fixed public static int arrays for other code to read by index.
 */
package util.text;

public final class ThemeAttrs {
    public static final int[] paletteAttrs = {2130903186, 2130903187, 2130903188, 2130903189, 2130903190, 2130903191};
    public static final int[] themeAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903184, 2130903192,
            2130903193, 2130903194, 2130903342};
}
