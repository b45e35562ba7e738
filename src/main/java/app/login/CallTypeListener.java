/*
 * Reacts to the dialer's call-type radio buttons. The SIP button sets DialerFragment's shared
 * static callType to the SIP value and saves SIP as the default call type. Any other checked id
 * does the same for H323.
 */
package app.login;

import android.widget.RadioGroup;

import app.model2.CallType2;
import app.settings.SettingsManager;

import com.rallavex.cmad.mobile.android.phone.R;

public final class CallTypeListener
      implements
         RadioGroup.OnCheckedChangeListener
{
   @Override
   public void onCheckedChanged(RadioGroup group, int checkedId)
   {
      CallType2 protocol;
      if (checkedId == R.id.rb_sip)
      {
         DialerFragment.callType = "rallavex.videocall.calltype.sip";
         protocol = CallType2.SIP;
      }
      else
      {
         DialerFragment.callType = "rallavex.videocall.calltype.h323";
         protocol = CallType2.H323;
      }
      SettingsManager.saveDefaultCallType(protocol.toString());
   }
}
