/*
 * Runs the e-mail step of the login flow inside LoginActivity. bindViews wires the views; it runs
 * when the view is created and each time the fragment is shown again. updateNextButton enables
 * Next when the register box is unchecked, when the field is empty, or when the text matches an
 * e-mail pattern. Pressing Next, or Enter while Next is enabled, locks the inputs and starts a
 * BackgroundTask that clears the saved password preference, deletes two cached files and looks up
 * a server from the address. The result goes into the activity's extras bundle, and the activity
 * is then told to show the server input.
 */
package app.login;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallavex.cmad.mobile.android.phone.LoginActivity;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.util.CMASearchFromDNS;
import com.rallavex.cmad.util.LoginServerInfo;

import app.coroutine.BackgroundTask;
import app.device.AppGlobals;
import app.settings.SettingsManager;
import app.util.StringUtils;

import java.io.File;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public final class EmailInputFragment extends Fragment
{
   private static final Logger LOG = Logger.getLogger(EmailInputFragment.class.getName());

   public Button nextButton;

   public ProgressBar progressBar;

   public EditText emailField;

   public CheckBox registerCheck;

   /**
    * callControlFileName and configFileName are set in onCreateView after bindViews. They are read
    * only when a submit task runs, so they are in place by then.
    */
   public String  callControlFileName;

   public String 	configFileName;
   
   /**
    * Created once per fragment and reattached to the Next button by each bindViews call.
    */
   public SubmitClickListener submitListener = new SubmitClickListener();

   /**
    * Kept so bindViews can remove the previous watcher before adding a new one; otherwise repeated
    * binds would stack watchers on the field.
    */
   private TextWatcher emailWatcher;

   private final class SubmitClickListener
         implements
            android.view.View.OnClickListener
   {
      @Override
      public void onClick(View v)
      {
         // Read on the UI thread before the task starts. The trimmed copy is passed to execute,
         // and the untrimmed value is captured for onPostExecute, which trims it again.
         final String email = emailField.getText().toString();

         // Inputs stay disabled after the lookup. Only the activity's cloud switch is re-enabled
         // in onPostExecute; the fields come back when bindViews runs again.
         emailField.setEnabled(false);
         registerCheck.setEnabled(false);
         nextButton.setEnabled(false);
         progressBar.setVisibility(View.VISIBLE);

         ((LoginActivity) getActivity()).cloudSwitch.setEnabled(false);

         new BackgroundTask() {
            @Override
            public Object doInBackground(Object[] params)
            {
                // params is the one-element String array passed to execute below.
                String[] args = (String[]) params;
                // commit writes the removal synchronously on this background thread before the
                // lookup starts.
                SettingsManager.preferences.edit().remove("login_save_pwd").commit();
                try {
                    File callControlFile = new File(AppGlobals.getAppContext().getFilesDir(), callControlFileName);
                    File configFile = new File(AppGlobals.getAppContext().getFilesDir(), configFileName);
                    // Each file is deleted only if it exists as a regular file in the app's files
                    // directory. Any exception here is printed, and the lookup still runs.
                    if(callControlFile.exists()&& callControlFile.isFile())
                    {
                        callControlFile.delete();
                    }
                    if(configFile.exists()&& configFile.isFile())
                    {
                        configFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String address = args[0];
                // A blank address skips the lookup and returns null, so onPostExecute writes no
                // server details.
                if (address != null && address.trim().length() > 0)
               {
                  return CMASearchFromDNS.search(args[0]);
               }
               return null;
            }

            @Override
            public void onPostExecute(Object result)
            {
               LoginServerInfo info = (LoginServerInfo) result;

               // The fragment may have been detached while the task ran. In that case nothing is
               // written and the cloud switch stays disabled.
               if (getActivity() != null)
               {
                  BaseBundle bundle = ((LoginActivity) getActivity()).extras;

                  if(bundle != null)
                  {
                     bundle.putString("email_addr", email == null ? null : email.trim());
                     // cmaserver_parser_addr is reset to null first, so a lookup that returns
                     // nothing does not leave an earlier result behind.
                     bundle.putString("cmaserver_parser_addr", null);
                     if (info != null)
                     {
                        String cmaserver_addr = info.address;
                        bundle.putString("cmaserver_parser_addr", cmaserver_addr);
                        // A blank address still goes into cmaserver_parser_addr but leaves any
                        // existing cmaserver_addr in place. Type and port are copied whenever a
                        // result exists.
                        if (cmaserver_addr != null && cmaserver_addr.trim().length() > 0)
                        {
                           bundle.putString("cmaserver_addr", cmaserver_addr);
                        }
                        bundle.putString("cmaserver_type", info.type);
                        bundle.putInt("cmaserver_port", info.port);

                     }
                  }

                  ((LoginActivity) getActivity()).cloudSwitch.setEnabled(true);
                  ((LoginActivity) getActivity()).showServerInput();
               }
            }

             @Override
             public void onPreExecute() {
                 SettingsManager.initSettingsImpl();
             }
         }.execute(new String[]{email == null ? null : email.trim()});

      }
   }

   /**
    * Enables Next, the check box and the field and hides the progress bar. At its end,
    * updateNextButton decides Next's final state.
    */
   public void bindViews(View parentView)
   {
      nextButton = (Button) parentView.findViewById(R.id.btn_next);
      nextButton.setEnabled(true);
      nextButton.setOnClickListener(submitListener);

      progressBar = (ProgressBar) parentView.findViewById(R.id.bar_info_progress);
      progressBar.setVisibility(View.GONE);

      registerCheck = (CheckBox) parentView.findViewById(R.id.register_check);
      registerCheck.setEnabled(true);
      // A missing preference counts as agreed, so the box starts checked.
      registerCheck.setChecked(SettingsManager.preferences.getBoolean("agree_register_to_plcm", true));
      registerCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
         {
            SettingsManager.setBooleanValue("agree_register_to_plcm", isChecked);
            updateNextButton();
         }
      });

      emailField = (EditText) parentView.findViewById(R.id.et_email_address);
      emailField.setEnabled(true);
      emailField.setOnKeyListener(new View.OnKeyListener() {

         @Override
         public boolean onKey(View v, int keyCode, KeyEvent event)
         {
            // Only the key-up of Enter submits, and only while Next is enabled. Other keys, and
            // the key-down, return false so the field handles them normally.
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
               switch (event.getKeyCode())
               {
                  case KeyEvent.KEYCODE_ENTER:
                     if (nextButton.isEnabled())
                     {
                        nextButton.performClick();
                        return true;
                     }
               }
            }
            return false;
         }
      });

      emailField.removeTextChangedListener(emailWatcher);
      emailField.addTextChangedListener(emailWatcher = new TextWatcher() {

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count)
         {
            updateNextButton();
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after)
         {
         }

         @Override
         public void afterTextChanged(Editable s)
         {
         }
      });

      BaseBundle bundle = ((LoginActivity) getActivity()).extras;

      if (bundle != null)
      {
         String email = bundle.getString("email_addr");
         // The stored address is shown again unless it is empty or equals the cloud user
         // placeholder from resources.
         if (email != null
               && !email.equals("")
               && !email.equals(getString(R.string.rp_cloud_user_email)))
         {
            emailField.setText(email);
         }
      }

      emailField.requestFocus();

      TextView tv_privacy_statement =
            (TextView) parentView.findViewById(R.id.privacy_statment_link);
      // The link text is built as an HTML anchor for display. The click is handled by the listener
      // below, which opens the same URL with ACTION_VIEW.
      tv_privacy_statement.setText(Html.fromHtml("<a href=\""
            + getString(R.string.PLCM_PRIVACY_URL) + "\">"
            + getString(R.string.RPM_PLCM_PRIVACY_STATEMENT) + "</a>"));

      tv_privacy_statement.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v)
         {
            Uri uri = Uri.parse(getString(R.string.PLCM_PRIVACY_URL));
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
         }
      });

      updateNextButton();
   }

   public void updateNextButton()
   {
      boolean enable = true;

      // Validation applies only while the register box is checked; when it is unchecked, Next is
      // always enabled.
      if (registerCheck.isChecked())
      {
         String email = emailField.getText().toString();
         // an empty address keeps the button enabled; a non-empty one has to look like an e-mail address
         if (!StringUtils.isEmpty(email)
               && !Pattern.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$", email))
         {
            enable = false;
         }
      }

      if (enable)
      {
         nextButton.setEnabled(true);
         nextButton.setTextColor(getResources().getColor(R.color.light_blue));
      }
      else
      {
         nextButton.setEnabled(false);
         nextButton.setTextColor(getResources().getColor(R.color.disabled_login_button));
      }
   }

   @Override
   public View onCreateView(
         LayoutInflater inflater,
         ViewGroup container,
         Bundle savedInstanceState)
   {

      // Without a container the fragment has nowhere to show a view, so nothing is inflated and
      // bindViews is skipped.
      if (container == null)
      {
         return null;
      }

      View v =
            inflater.inflate(R.layout.phone_input_email_address, container, false);
      
      bindViews(v);
      this.callControlFileName = "CallControl.val";
      this.configFileName = "Config.val";
      return v;
   }

   @Override
   public void onHiddenChanged(boolean hidden)
   {
      super.onHiddenChanged(hidden);
      // Showing the fragment again rebinds the views: this re-enables the inputs a submit locked
      // and restores the address from the activity's extras.
      if (!hidden)
      {
         bindViews(getView());
      }
   }

   /**
    * Saves nothing for this fragment; the address is restored from the activity's extras when
    * bindViews runs.
    */
   @Override
   public void onSaveInstanceState(Bundle outState)
   {
   }

}
