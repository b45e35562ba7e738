/*
 * Enables the stored button while the watched compound button is checked and disables it while it
 * is unchecked.
 */
package app.login;

import android.widget.Button;
import android.widget.CompoundButton;

public final class ButtonToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  public final Button button;
  
  public ButtonToggleListener(Button button)
  {
    this.button = button;
  }
  
  public final void onCheckedChanged(CompoundButton compoundButton, boolean checked)
  {
    this.button.setEnabled(checked);
  }
}
