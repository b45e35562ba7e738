/*
 * Collects a meeting PIN on an on-screen keypad and returns it to the caller as an activity
 * result. Button taps in onClick become synthetic key presses that sendKey feeds to the digit
 * field, and the confirm button returns the field's text with RESULT_OK. While resumed, the screen
 * listens to the shared RpwsController and hosts its web view. Call-ending events from that
 * controller close the screen with RESULT_CANCELED, as do back, the home arrow and a confirmed
 * unpair from the menu.
 */
package com.rallavex.cmad.mobile.android.phone;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.logging.Logger;

import app.bridge.RpwsController;
import com.rallavex.cmad.mobile.android.phone.model.response.DisconnectedRep;
import com.rallavex.cmad.mobile.android.phone.model.response.EpDisconnectRep;
import com.rallavex.cmad.mobile.android.phone.model.response.StatusRep;

import app.data.CallState;
import app.model3.CallEvent;
import app.model3.ErrorState;
import app.model3.ExitState;
import app.model3.UnknownState;
import app.util.StringUtils;

public class DialerDtmfActivity extends Activity implements View.OnClickListener, RpwsController.RpwsListener {

    /**
     * Its input type is TYPE_NULL, so text reaches it only through sendKey, and its text is what
     * the confirm button returns.
     */
    public DigitsEditText codeField;

    /**
     * Meeting title from the TITLE extra; the unpair dialog names the room with it, or with vmr
     * when it is empty.
     */
    public String title;

    public String vmr;

    public static Logger LOGGER = Logger.getLogger(DialerDtmfActivity.class.getName());

    @Override
    public final void onEvent(CallEvent event) {
        // StatusRep is matched first so it reaches none of the other branches and leaves the
        // keypad open.
        if (event instanceof StatusRep) {
        } else if (event instanceof UnknownState) {
            // For an unknown event the decision rests on the controller's current eventState, not
            // on the event object.
            CallState callState = RpwsController.getInstance(getApplicationContext()).eventState;
            // status 5 out of a call: the call was hung up by the other side
            if (callState.status == 5 && callState.connectionState == 0) {
                LOGGER.info("show isIncall=false HANG_UP_BY_OTHER in dialer dtmf");
                // Besides closing, it announces the hang-up through a broadcast with HANG_UP_BY
                // set to 1; any other eventState combination leaves the keypad open.
                Intent hangUpIntent = new Intent("com.rallavex.cmad.mobile.android.phone.hang_up");
                hangUpIntent.putExtra("HANG_UP_BY", 1);
                sendBroadcast(hangUpIntent);
                setResult(RESULT_CANCELED);
                finish();
            }

        } else if (event instanceof ErrorState) {
            // A meeting error while the keypad is up ends the PIN entry like an end of the call.
            setResult(RESULT_CANCELED);
            finish();
        } else if (event instanceof EpDisconnectRep || event instanceof ExitState
                || event instanceof DisconnectedRep) {
            // Each endpoint or session end closes the keypad without returning a PIN; any event
            // type not matched above is ignored.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public final void onStateChanged(int state) {
    }

    @Override
    public final void onBackPressed() {
        // Unlike the event-driven exits, which set RESULT_CANCELED with no data, this one attaches
        // MEETING_PIN_EXIT=true; the action bar's home arrow also ends here.
        Intent intent = new Intent();
        intent.putExtra("MEETING_PIN_EXIT", true);
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Each digit button maps to its key code and then goes to sendKey, and delete_action maps
        // to KEYCODE_DEL so removal uses the field's own key handling. Confirm finishes at once
        // and an unknown id returns, so neither of them sends a key.
        int key = KeyEvent.KEYCODE_UNKNOWN;
        switch (v.getId()) {
            case R.id.one:
                key = KeyEvent.KEYCODE_1;
                break;
            case R.id.two:
                key = KeyEvent.KEYCODE_2;
                break;
            case R.id.three:
                key = KeyEvent.KEYCODE_3;
                break;
            case R.id.four:
                key = KeyEvent.KEYCODE_4;
                break;
            case R.id.five:
                key = KeyEvent.KEYCODE_5;
                break;
            case R.id.six:
                key = KeyEvent.KEYCODE_6;
                break;
            case R.id.seven:
                key = KeyEvent.KEYCODE_7;
                break;
            case R.id.eight:
                key = KeyEvent.KEYCODE_8;
                break;
            case R.id.nine:
                key = KeyEvent.KEYCODE_9;
                break;
            case R.id.zero:
                key = KeyEvent.KEYCODE_0;
                break;
            case R.id.pound:
                key = KeyEvent.KEYCODE_POUND;
                break;
            case R.id.period:
                key = KeyEvent.KEYCODE_PERIOD;
                break;
            case R.id.delete_action:
                key = KeyEvent.KEYCODE_DEL;
                break;
            case R.id.pin_code_confirm:
                Intent intent = new Intent();
                // The whole current field text is returned, even when empty; no length or format
                // check happens here.
                intent.putExtra("MEETING_PIN_FROM_DIALPAD", codeField.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                return;
            default:
                return;
        }
        sendKey(key);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_dtmf);

        Intent i = getIntent();
        // Without a launching intent the screen closes at once with RESULT_OK and no data, before
        // any view is wired.
        if (i == null) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        title = i.getStringExtra("TITLE");
        vmr = i.getStringExtra("VMR");
        // When VALID_MEETING_PIN is true, the error icon shows and the prompt switches to the
        // wrong-PIN text in color 0xffd11c23; when it is false or absent, the icon is gone and the
        // normal prompt shows in white.
        boolean isValid = i.getBooleanExtra("VALID_MEETING_PIN", false);
        View v = findViewById(R.id.error_icon);
        v.setVisibility(isValid ? View.VISIBLE : View.GONE);

        TextView promoteText = (TextView) findViewById(R.id.pin_code_promote);
        promoteText.setTextColor(isValid ? 0xffd11c23 : getResources().getColor(android.R.color.white));
        promoteText.setText(isValid ? R.string.wrong_pincode_promote : R.string.dialer_dtmf_promote);

        codeField = (DigitsEditText) findViewById(R.id.dialer_dtmf_code);
        codeField.setInputType(InputType.TYPE_NULL);

        // Period and pound are hidden and, unlike the other keys, get no click listener, so the
        // keypad offers digits, delete and confirm.
        findViewById(R.id.period).setVisibility(View.INVISIBLE);
        findViewById(R.id.pound).setVisibility(View.INVISIBLE);

        findViewById(R.id.pin_code_confirm).setOnClickListener(this);
        findViewById(R.id.one).setOnClickListener(this);
        findViewById(R.id.two).setOnClickListener(this);
        findViewById(R.id.three).setOnClickListener(this);
        findViewById(R.id.four).setOnClickListener(this);
        findViewById(R.id.five).setOnClickListener(this);
        findViewById(R.id.six).setOnClickListener(this);
        findViewById(R.id.seven).setOnClickListener(this);
        findViewById(R.id.eight).setOnClickListener(this);
        findViewById(R.id.nine).setOnClickListener(this);
        findViewById(R.id.zero).setOnClickListener(this);
        findViewById(R.id.delete_action).setOnClickListener(this);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.phone_byod_pair_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.byod_unpair: {
                // Shadows the field: the dialog names the room by the title, or by vmr when the
                // title is empty.
                String title = StringUtils.isEmpty(this.title) ? vmr : this.title;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.unpair_room_message_in_meeting, title))
                        .setPositiveButton(R.string.RPM_YES, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // Confirming drops the room pairing through the controller and
                                // closes without a PIN; the NO button only dismisses the dialog.
                                RpwsController.getInstance(getApplicationContext()).forceUnpair();
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        }).setNegativeButton(R.string.NO, null);
                builder.create().show();
                return true;
            }
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public final void sendKey(int keyCode) {
        // Only an ACTION_DOWN event is built, and it goes straight to the field's onKeyDown; for
        // example, a tap on R.id.seven arrives as KEYCODE_7.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        codeField.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        RpwsController controller = RpwsController.getInstance(getApplicationContext());
        // Removing the listener on pause means controller events reach this screen only while it
        // is in front.
        controller.removeListener(this);
        ViewGroup vg = (ViewGroup) findViewById(R.id.root_view);
        // The controller owns one web view that screens take turns hosting. A view can have only
        // one parent, so it must leave this root before another screen's onResume adds it.
        vg.removeView(controller.webView);
    }

    @Override
    public final void onResume() {
        super.onResume();
        RpwsController controller = RpwsController.getInstance(getApplicationContext());
        controller.addListener(this);
        ViewGroup vg = (ViewGroup) findViewById(R.id.root_view);
        // Re-added at index 0 with width and height 0, so it stays attached under the keypad
        // without taking visible space.
        vg.addView(controller.webView, 0, 0);
    }

}
