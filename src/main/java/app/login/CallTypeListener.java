package app.login;

import android.widget.RadioGroup;

import app.model2.CallType;
import app.settings.SettingsManager;

import com.rallavex.cmad.mobile.android.phone.R;

public final class CallTypeListener
      implements
         RadioGroup.OnCheckedChangeListener
{
   @Override
   public void onCheckedChanged(RadioGroup group, int checkedId)
   {
      CallType protocol;
      if (checkedId == R.id.rb_sip)
      {
         DialerFragment.callType = "rallavex.videocall.calltype.sip";
         protocol = CallType.SIP;
      }
      else
      {
         DialerFragment.callType = "rallavex.videocall.calltype.h323";
         protocol = CallType.H323;
      }
      SettingsManager.saveDefaultCallType(protocol.toString());
   }
}
