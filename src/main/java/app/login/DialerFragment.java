/*
 * Drives the phone dialer screen: a keypad whose buttons become key events on a digits field, a
 * call-type radio group, and a dial button that checks network, input and phone state before
 * starting a video call. The static callType holds the current protocol; onCreateView, onStart and
 * CallTypeListener write it, and dialing reads it, though an address prefix can override it for
 * that one call. While the app is joined to a BYOD conference, the call-type selector is hidden
 * and dialing opens the conference screen instead. The typed number survives recreation through
 * the saved state bundle.
 */
package app.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.rallavex.cmad.mobile.android.RallavexVideoCallReceiver;
import com.rallavex.cmad.mobile.android.phone.ByodCceConference;
import com.rallavex.cmad.mobile.android.phone.DigitsEditText;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.phone.main.SlideTabMainActivity;

import app.bridge.RpwsController;
import app.call2.ProvisionFileWriter;
import app.common.KeyboardUtils;
import app.crash.CrashReporter;
import app.model2.CallType2;
import app.notification.NotificationCenter;
import app.settings.SettingsManager;
import app.util.StringUtils;
import app.viewmodel.ActivityHandle;

import java.util.logging.Logger;

/**
 * Serves as the click listener for every keypad button and as the long-click listener for the
 * delete button only.
 */
public final class DialerFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener
{
   public static final Logger LOG = Logger.getLogger(DialerFragment.class.getName());

   /**
    * Assigned in onCreateView. onActivityCreated, onClick, onPause and onSaveInstanceState all
    * read it, so each of them needs the view to have been created first.
    */
   public DigitsEditText dialDigits;

   /**
    * Starts as null and is set only by onCreateView, onStart or CallTypeListener. When neither
    * protocol is enabled none of them sets it, so a dial then sends the previous value or null.
    */
   public static String callType;

   /**
    * Parse H323:H323/ID@IP -> H323/ID; SIP: H323/ID@IP -> H323/ID
    * 
    * @param addressWithPrefix address with prefix in String
    * @return address
    */
   public static String parseAddress(String addressWithPrefix)
   {
      // Input that StringUtils.isEmpty rejects yields null rather than a string, so callers must
      // handle a null address.
      if (StringUtils.isEmpty(addressWithPrefix))
      {
         return null;
      }
      String address = null;
      int iColon = addressWithPrefix.indexOf(":");
      int iAt = addressWithPrefix.indexOf("@");
      int iEnd = iAt == -1 ? addressWithPrefix.length() : iAt;
      // A first ':' after the '@' is a port, not a prefix.
      int iBegin = iColon > iEnd ? 0 : iColon + 1;
      address = addressWithPrefix.substring(iBegin, iEnd);
      return address;
   }

   /**
    * Shows a plain alert with only the message text and no buttons. The builder uses
    * getActivity(), so the fragment must be attached.
    */
   public final void showMessage(String msg)
   {
      AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
      dialog.setMessage(msg);
      AlertDialog diaAlertDialog = dialog.create();
      diaAlertDialog.show();
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState)
   {
      super.onActivityCreated(savedInstanceState);

      // Restores the number saved by onSaveInstanceState. This runs after onCreateView, so
      // dialDigits already exists. A blank saved value leaves the field untouched.
      if (savedInstanceState != null)
      {
         String dialTextStr = savedInstanceState.getString("dial_num");
         if (dialTextStr != null && dialTextStr.trim().length() > 0)
         {
            dialDigits.setText(dialTextStr);
            dialDigits.requestFocus();
         }
      }
   }

   /**
    * Handle returned by CrashReporter.attach in onAttach and released in onDetach. It is null
    * outside that span.
    */
   public ActivityHandle callbackHandle;
   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      callbackHandle = CrashReporter.attach(activity, null);

      try{
         // Only a SlideTabMainActivity host learns of this fragment, through its dialerFragment
         // field. Any other host makes the cast throw, which is caught and printed, and the
         // fragment still attaches.
         SlideTabMainActivity mainActivity = (SlideTabMainActivity)activity;
         try {
			mainActivity.dialerFragment = DialerFragment.this;
         } catch (ClassCastException e) {
            e.printStackTrace();
         }
      }catch(ClassCastException e){
          e.printStackTrace();
      }; 
	}

   @Override
   public void onClick(View view)
   {
      int viewId = view.getId();

      // Stays -1 only in branches that return before sendKeyPress; every keypad branch replaces it
      // with a key code.
      int keyCode = -1;
      
      if (viewId == R.id.one)
      {
         keyCode = KeyEvent.KEYCODE_1;
      }
      else if (viewId == R.id.two)
      {
         keyCode = KeyEvent.KEYCODE_2;
      }
      else if (viewId == R.id.three)
      {
         keyCode = KeyEvent.KEYCODE_3;
      }
      else if (viewId == R.id.four)
      {
         keyCode = KeyEvent.KEYCODE_4;
      }
      else if (viewId == R.id.five)
      {
         keyCode = KeyEvent.KEYCODE_5;
      }
      else if (viewId == R.id.six)
      {
         keyCode = KeyEvent.KEYCODE_6;
      }
      else if (viewId == R.id.seven)
      {
         keyCode = KeyEvent.KEYCODE_7;
      }
      else if (viewId == R.id.eight)
      {
         keyCode = KeyEvent.KEYCODE_8;
      }
      else if (viewId == R.id.nine)
      {
         keyCode = KeyEvent.KEYCODE_9;
      }
      else if (viewId == R.id.zero)
      {
         keyCode = KeyEvent.KEYCODE_0;
      }
      else if (viewId == R.id.pound)
      {
         keyCode = KeyEvent.KEYCODE_POUND;
      }
      else if (viewId == R.id.period)
      {
         keyCode = KeyEvent.KEYCODE_PERIOD;
      }
      else if (viewId == R.id.delete_action)
      {
         // A single tap deletes through a DEL key event. A long press, handled in onLongClick,
         // clears the whole field instead.
         keyCode = KeyEvent.KEYCODE_DEL;
      }
      else if (viewId == R.id.dial_to_call)
      {
         LOG.info("onDialButtonClicked()------------------enter.");

         ConnectivityManager cm =
               (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
         
         NetworkInfo info = cm.getActiveNetworkInfo(); 
         
         // Dialing needs both an active network from ConnectivityManager and the IP flag of
         // NotificationCenter; either one missing shows the no-network message.
         boolean isIPAvailable = info != null && NotificationCenter.INSTANCE.isIpAvailable();

         if (info == null || !isIPAvailable)
         {
            showMessage(getResources().getString(R.string.CMAD_NO_NETWORK));
            LOG.info("get network return null or IP is not available, return");
            return;
         }

         String calleeNumber = dialDigits.getText().toString();
         if (calleeNumber != null)
         {
            calleeNumber = calleeNumber.trim();
         }

         // Whitespace-only input counts as empty after the trim above and is refused with the
         // address-needed message.
         if (calleeNumber == null || calleeNumber.length() == 0)
         {
            String hint = getResources().getString(R.string.ADDR_NEEDED);
            showMessage(hint);
            LOG.info("No dial number... return");
            return;
         }
         // while joined to a BYOD conference, the parsed address is dialed through the conference screen
         if(RpwsController.getInstance(getActivity().getApplicationContext()).joined){
        	// Re-reads the raw text and runs it through parseAddress, which drops any prefix and
        	// everything from '@' on; for example "H323:room@host" becomes "room". The result is
        	// also stored in the controller's lastUrl before the conference screen opens with it
        	// as the VMR extra.
        	calleeNumber = parseAddress(dialDigits.getText().toString().trim());
        	RpwsController.getInstance(getActivity().getApplicationContext()).lastUrl = calleeNumber;
        	Intent intent = new Intent(getActivity(),ByodCceConference.class);
        	intent.putExtra("VMR", calleeNumber);
            startActivity(intent);
        	return;
        }
         
         // check if the user is in a phone call
         TelephonyManager telephony =
               (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
         int callState = telephony.getCallState();
         // Any telephony state other than idle, such as ringing or off-hook, blocks dialing.
         if (callState != TelephonyManager.CALL_STATE_IDLE)
         {
            showMessage(getResources().getString(R.string.BUSY_CAN_NOT_DIAL_OUT));
            LOG.info("is in a call, cannot dial out.... return");
            return;
         }

         // An address may carry a "SIP:" or "H323:" prefix that selects the call type
         int addressPrefixIndex = calleeNumber.indexOf(":");
         // The prefix changes the call type for this call only; the shared callType field keeps
         // its value. The match ignores case, so "h323:1234" goes out as an H323 call to "1234".
         // An unknown prefix such as "abc:1" leaves both the number and the type unchanged.
         String curCallType = callType;
         if (addressPrefixIndex != -1)
         {
            String prefix = calleeNumber.substring(0, addressPrefixIndex);
            if ("SIP".equalsIgnoreCase(prefix))
            {
               curCallType = "rallavex.videocall.calltype.sip";
               calleeNumber = calleeNumber.substring(addressPrefixIndex + 1);
            }
            else if ("H323".equalsIgnoreCase(prefix))
            {
               curCallType = "rallavex.videocall.calltype.h323";
               calleeNumber = calleeNumber.substring(addressPrefixIndex + 1);
            }
         }

         // The intent only gathers the extras: startVideoCall receives the bundle from getExtras,
         // holding the number, the call type and the default bandwidth as the call rate.
         Intent intent = new Intent("com.rallavex.cmad.mobile.android.intent.VIDEO_CALL");
         intent.putExtra("rallavex.videocall.dialnumber", calleeNumber);
         intent.putExtra("rallavex.videocall.calltype", curCallType);
         intent.putExtra("rallavex.videocall.callrate", SettingsManager.getDefaultBandwidth());
         intent.setPackage(getActivity().getApplicationContext().getPackageName());
         RallavexVideoCallReceiver.startVideoCall(getActivity().getApplicationContext(),
            intent.getExtras());

         return;

      }
      else if(viewId == R.id.soft_keyboard)
      {
          // Focus moves to the digits field first, so the toggled keyboard types into it.
          dialDigits.requestFocus();
          KeyboardUtils.toggleKeyboard(getActivity());
          return;
      }
      else
      {
         // Views without a known id end here, so no key event is sent for them.
         return;
      }
     

      // Reached only from the digit, pound, period and delete branches; every other branch returns
      // above.
      sendKeyPress(keyCode);

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      // Inflated without attaching to the container, because the fragment manager adds the
      // returned view itself.
      View customDailerView = inflater.inflate(R.layout.phone_dialer, container, false);

      customDailerView.findViewById(R.id.one).setOnClickListener(this);
      customDailerView.findViewById(R.id.two).setOnClickListener(this);
      customDailerView.findViewById(R.id.three).setOnClickListener(this);
      customDailerView.findViewById(R.id.four).setOnClickListener(this);
      customDailerView.findViewById(R.id.five).setOnClickListener(this);
      customDailerView.findViewById(R.id.six).setOnClickListener(this);
      customDailerView.findViewById(R.id.seven).setOnClickListener(this);
      customDailerView.findViewById(R.id.eight).setOnClickListener(this);
      customDailerView.findViewById(R.id.nine).setOnClickListener(this);
      customDailerView.findViewById(R.id.period).setOnClickListener(this);
      customDailerView.findViewById(R.id.zero).setOnClickListener(this);
      customDailerView.findViewById(R.id.pound).setOnClickListener(this);
      customDailerView.findViewById(R.id.soft_keyboard).setOnClickListener(this);
      // The delete button is the only view that gets a long-click listener, in addition to the
      // click listener set further down.
      customDailerView.findViewById(R.id.delete_action).setOnLongClickListener(this);
      customDailerView.findViewById(R.id.dial_to_call).setOnClickListener(this);

      customDailerView.findViewById(R.id.delete_action).setOnClickListener(this);

      dialDigits = (DigitsEditText) customDailerView.findViewById(R.id.digits);
      // Keeps the delete button visible only while the field holds text, and watches the text for
      // a special code.
      dialDigits.addTextChangedListener(new TextWatcher() {
         public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
         }

         public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
         }

         public void afterTextChanged(Editable p1) {
            String str = p1.toString();
            // Looks up the delete button through getView() on each change, so it relies on
            // onCreateView having already returned the view.
            if (str == null || str.isEmpty()) {
               DialerFragment.this.getView().findViewById(R.id.delete_action).setVisibility(View.INVISIBLE);
            } else {
               DialerFragment.this.getView().findViewById(R.id.delete_action).setVisibility(View.VISIBLE);
            }
            // typing this code toggles simple SDP support
            if (str.equals("#001#")) {
               SharedPreferences sharedPreferences = SettingsManager.preferences;
               // b holds the old value and the stored value becomes its negation. A true b
               // therefore means the feature was just switched off, so the disabled message is
               // shown.
               boolean b = sharedPreferences.getBoolean("supportSimpleSDP", false);
               SettingsManager.setBooleanValue("supportSimpleSDP", !b);
               if (b) {
                  DialerFragment.this.showMessage(DialerFragment.this.getResources().getString(R.string.SDP_DISABLED));
               } else {
                  DialerFragment.this.showMessage(DialerFragment.this.getResources().getString(R.string.SDP_ENABLED));
               }
               // After the change is pushed through ProvisionFileWriter, clearing the field runs
               // this watcher again with empty text, which hides the delete button.
               ProvisionFileWriter.INSTANCE.sendConfigChange();
               DialerFragment.this.dialDigits.setText("");
            }
         }
      });
      
      boolean h323IsOn = SettingsManager.isH323Enabled();
      boolean sipIsOn = SettingsManager.isSipEnabled();

      RadioGroup group = (RadioGroup) customDailerView.findViewById(R.id.rg_calltype);
      // While joined, the call-type selector is hidden; the listener is attached either way, for
      // onStart shows the selector again once the room has left.
      if(RpwsController.getInstance(getActivity().getApplicationContext()).joined){
    	  group.setVisibility(View.GONE);
      }else{
    	  // With both protocols enabled, the selector shows the saved default, and any saved value
    	  // other than H323 selects SIP. The listener is attached only afterwards, so this check
    	  // does not save the default again.
    	  if (h323IsOn && sipIsOn)
          {
             group.setVisibility(View.VISIBLE);
             String defaultCallType = SettingsManager.getDefaultCallType();
             int checkRes = R.id.rb_h323;
             if (CallType2.H323.toString().equals(defaultCallType))
             {
                checkRes = R.id.rb_h323;
                callType = "rallavex.videocall.calltype.h323";
             }
             else
             {
                checkRes = R.id.rb_sip;
                callType = "rallavex.videocall.calltype.sip";
             }
             group.check(checkRes);
          }
          else
          {
             group.setVisibility(View.GONE);
             // Just single select
             if (h323IsOn)
             {
                callType = "rallavex.videocall.calltype.sip";
             }
             else if (sipIsOn)
             {
                callType = "rallavex.videocall.calltype.h323";
             }
          }
      }
      RadioGroup.OnCheckedChangeListener listener = new CallTypeListener();
      group.setOnCheckedChangeListener(listener);
      return customDailerView;
   }

   @Override
   public boolean onLongClick(View view)
   {
      // Returns true for any view, which consumes the long press so no click follows it.
      int viewId = view.getId();
      if (viewId == R.id.delete_action)
      {
         dialDigits.setText("");
      }
      return true;
   }

   @Override
   public void onPause()
   {
      super.onPause();
      // deactivate soft keyboard
      InputMethodManager imm =
            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      // Hides the keyboard by the digits field's window token, so this depends on the view created
      // in onCreateView.
      if (imm != null)
      {
         imm.hideSoftInputFromWindow(dialDigits.getWindowToken(), 0);
      }
   }

   @Override
   public void onSaveInstanceState(Bundle outState)
   {
      super.onSaveInstanceState(outState);
      // The trimmed text is stored under "dial_num", the key onActivityCreated reads back; an
      // empty field stores an empty string.
      String dialText = dialDigits.getText().toString();
      if (dialText == null)
      {
         dialText = "";
      }
      dialText = dialText.trim();
      outState.putString("dial_num", dialText);
   }

   public final void sendKeyPress(int keyCode)
   {
      // Sends only an ACTION_DOWN event to the digits field's onKeyDown, so the field itself
      // decides how the key changes its text.
      KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
      dialDigits.onKeyDown(keyCode, event);
   }

   public final void setDialEnabled(boolean isEnabled)
   {
      // Enabling is delayed by 5000 ms on a Handler bound to the calling thread, while disabling
      // takes effect at once.
      if (isEnabled)
      {
         Handler handler = new Handler();
         Runnable runnable = new Runnable() {
            @Override
            public void run()
            {
               ImageButton dialButton = (ImageButton) getView().findViewById(R.id.dial_to_call);
               dialButton.setEnabled(true);

            }
         };
         handler.postDelayed(runnable, 5000);
      }
      else
      {
         ImageButton dialButton = (ImageButton) getView().findViewById(R.id.dial_to_call);
         dialButton.setEnabled(false);
      }

   }

   @Override
   public void onStart()
   {
      super.onStart();
      boolean h323IsOn = SettingsManager.isH323Enabled();
      boolean sipIsOn = SettingsManager.isSipEnabled();

      RadioGroup group = (RadioGroup) getView().findViewById(R.id.rg_calltype);

      // Rechecking on every start lets the selector come back once the conference has been left
      // and hide again after joining.
      if(RpwsController.getInstance(getActivity().getApplicationContext()).joined){
          group.setVisibility(View.GONE);
      }else{
         if (h323IsOn && sipIsOn)
         {
            // The selection is reset to the saved default only when the group was not already
            // visible, so a choice made while it was shown is kept. Here the listener is already
            // attached, so a check that changes the selection also runs CallTypeListener, which
            // saves the same default back.
            if (group.getVisibility() != View.VISIBLE)
            {
               group.setVisibility(View.VISIBLE);
               String defaultCallType = SettingsManager.getDefaultCallType();
               int checkRes = R.id.rb_h323;
               if (CallType2.H323.toString().equals(defaultCallType))
               {
                  checkRes = R.id.rb_h323;
                  callType = "rallavex.videocall.calltype.h323";
               }
               else
               {
                  checkRes = R.id.rb_sip;
                  callType = "rallavex.videocall.calltype.sip";
               }
               group.check(checkRes);
            }
         }
         else
         {
            group.setVisibility(View.GONE);
            // Just single select
            if (h323IsOn)
            {
               callType = "rallavex.videocall.calltype.sip";
            }
            else if (sipIsOn)
            {
               callType = "rallavex.videocall.calltype.h323";
            }
         }
      }
   }

   @Override
   public void onStop()
   {
      super.onStop();
   }

   @Override
   public void onDetach() {
      // Releases the handle taken in onAttach. getActivity() is still set at this point because
      // super.onDetach runs last.
      callbackHandle.detach(getActivity());
      callbackHandle = null;
      super.onDetach();
   }
   
   
}
