/*
 * Callback contract for reacting to a clicked menu item and to an opened submenu, each passed with
 * its menu.
 */
package actionbar;

import android.view.MenuItem;

import androidx.appcompat.view.menu.e_2;
import androidx.appcompat.view.menu.f_2;

public interface MenuPresenterCallback
{
    void onMenuItemClicked(e_2 menu, MenuItem item);

    void onSubMenuOpened(e_2 menu, f_2 subMenu);
}
