package app.login;

import android.os.BaseBundle;
import android.widget.CompoundButton;

import com.rallavex.cmad.mobile.android.phone.LoginActivity;
import com.rallavex.cmad.mobile.android.phone.R;

/**
 * Sets cloudMode first, because LoginFragment reads it when binding. Checking fills in the cloud
 * user email and goes straight to login; unchecking returns to the e-mail step.
 */
public final class CloudCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  public final LoginActivity activity;
  
  public CloudCheckListener(LoginActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onCheckedChanged(CompoundButton compoundButton, boolean checked)
  {
    LoginActivity loginActivity = this.activity;
    loginActivity.cloudMode = checked;
    if (checked)
    {
      BaseBundle loginData = loginActivity.extras;
      if (loginData != null) {
        loginData.putString("email_addr", loginActivity.getString(R.string.rp_cloud_user_email));
      }
      this.activity.showLogin();
    }
    else
    {
      loginActivity.showEmailInput();
    }
  }
}
