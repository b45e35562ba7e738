/*
 * Extends ActivityBase as a layout inflater factory and menu callback, holding a popup window and
 * an empty nested PanelState type.
 */
package app.view;

import android.view.LayoutInflater;
import android.widget.PopupWindow;

public final class ActivityDelegate extends ActivityBase
        implements androidx.appcompat.view.menu.e_2.a_2, LayoutInflater.Factory2
{
    public PopupWindow popupWindow;

    public final PanelState getPanelState(int featureId)
    {
        throw null;
    }

    public static final class PanelState
    {
    }
}
