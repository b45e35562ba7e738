/*
 * Item-selection listener that makes the owning spinner's popup show its list selection again once
 * a real item is chosen; clearing the selection does nothing.
 */
package actionbar;

import android.view.View;
import android.widget.AdapterView;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener
{
    public final DropdownSpinner owner;

    public SpinnerSelectionListener(DropdownSpinner spinner)
    {
        this.owner = spinner;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id)
    {
        // -1 is AdapterView.INVALID_POSITION, and a null popup is skipped.
        if (position != -1)
        {
            if (owner.popup != null)
            {
                owner.popup.setListSelectionHidden(false);
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent)
    {
    }
}
