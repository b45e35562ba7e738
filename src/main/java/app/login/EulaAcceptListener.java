/*
 * Handles the accept tap on the EULA screen. It first records acceptance by writing true under
 * LegalPaths.EULA_KEY in the default SharedPreferences. When RpmApplication.initialized is set, it
 * reopens RpmApplication.pendingUri as a browsable VIEW intent. Otherwise it redirects to the
 * start activity through the EULA activity's service. In both cases it clears the flag and
 * finishes.
 */
package app.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import app.call2.LegalPaths;
import app.call2.RpmApplication;

import com.rallavex.cmad.mobile.android.phone.PhoneEulaActivity;
import com.rallavex.cmad.mobile.android.phone.PhoneStartActivity;

public final class EulaAcceptListener
  implements View.OnClickListener
{
  public final PhoneEulaActivity activity;
  
  public EulaAcceptListener(PhoneEulaActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    String eulaKey = LegalPaths.EULA_KEY;
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
    editor.putBoolean(LegalPaths.EULA_KEY, true);
    // commit writes synchronously, so the acceptance is stored before either navigation starts.
    editor.commit();
    if (RpmApplication.initialized)
    {
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.addCategory("android.intent.category.BROWSABLE");
      intent.setData(RpmApplication.pendingUri);
      this.activity.startActivity(intent);
    }
    else
    {
      PhoneEulaActivity eulaActivity = this.activity;
      PhoneStartActivity.redirectToStart(eulaActivity, eulaActivity.activityHandle.getService());
    }
    // Cleared after both branches, so a pending URI is reopened at most once per acceptance.
    RpmApplication.initialized = false;
    this.activity.finish();
  }
}
