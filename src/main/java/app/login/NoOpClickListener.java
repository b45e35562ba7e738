/*
 * Dialog click listener that does nothing when a button is pressed.
 */
package app.login;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // do nothing
  }

}
