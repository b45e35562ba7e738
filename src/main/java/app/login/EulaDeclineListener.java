/*
 * Handles the decline tap on the EULA screen. It clears RpmApplication.initialized without storing
 * acceptance and closes the activity.
 */
package app.login;

import android.view.View;

import app.call2.RpmApplication;

import com.rallavex.cmad.mobile.android.phone.PhoneEulaActivity;

public final class EulaDeclineListener
  implements View.OnClickListener
{
  public final PhoneEulaActivity activity;
  
  public EulaDeclineListener(PhoneEulaActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    RpmApplication.initialized = false;
    this.activity.finish();
  }
}
