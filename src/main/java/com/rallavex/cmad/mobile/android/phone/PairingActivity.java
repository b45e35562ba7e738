/*
 * Shows an animated waiting screen while a room pairing runs through the shared RpwsController,
 * then reports the outcome as an activity result. onCreate copies the launching intent and posts
 * message 0, and the handler retries every 200 ms until the controller is active. It then either
 * posts an endpoint connect request itself or passes one LocationInfo to the controller's
 * onDevicesFound. Controller events close the screen: RESULT_OK on HoldState, otherwise
 * RESULT_CANCELED, with RESULT_CODE -2 for disconnect, back or cancel and -3 when there is no
 * intent.
 */
package com.rallavex.cmad.mobile.android.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.phone.model.LocationInfo;
import com.rallavex.cmad.mobile.android.phone.model.PairItemInfo;
import com.rallavex.cmad.mobile.android.phone.model.request.EpConnectRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.response.DisconnectedRep;
import com.rallavex.cmad.mobile.android.phone.model.response.FindDevicesRep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import app.bridge.ResponseRouter;
import app.bridge.RpwsController;
import app.model3.CallEvent;
import app.model3.HoldState;
import app.model3.SessionState;
import app.quavevel.PairingMethod;
import app.quavevel.RpwsAction;

public class PairingActivity extends Activity implements RpwsController.RpwsListener {

    /**
     * Copy of the launching intent that the handler reads; it is null before onCreate and after
     * onDestroy, and a null value stops the handler's work.
     */
    public Intent pairingIntent;

    private static final Logger LOGGER = Logger.getLogger(PairingActivity.class.getName());

    public ImageView pairingIcon;

    /**
     * Result set when onStateChanged ends pairing; it carries no RESULT_CODE extra.
     */
    public static final int DEFAULT_CODE = Activity.RESULT_CANCELED;

    public Handler handler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    RpwsController controller = RpwsController.getInstance(getApplicationContext());
                    // When the controller is not active, the message is re-posted 200 ms later, so
                    // this polls until the controller is ready. A null pairingIntent breaks out
                    // without re-posting.
                    if (controller.active) {
                        if (pairingIntent == null) {
                            break;
                        }

                        PairingMethod pairingMethod = (PairingMethod) pairingIntent
                                .getSerializableExtra("PAIRED_FROM");
                        PairItemInfo info = (PairItemInfo) pairingIntent.getSerializableExtra("PAIR_INFO");
                        String locationId = null;
                        if (info == null) {
                            locationId = pairingIntent.getStringExtra("LOCATION_ID");
                        } else if (pairingMethod != PairingMethod.PAIRED_HISTORY) {
                            RpwsController.getInstance(getApplicationContext()).pairType = pairingMethod;
                            RpwsController.logger.info("[BYOD performance check point] connect start");
                            controller.cancelTimeout(1);
                            controller.scheduleTimeout(1);
                            controller.locationInfo = info;
                            controller.state = 4;
                            MainService.getInstance().paused = true;
                            EpConnectRequestParams request = new EpConnectRequestParams();
                            request.epId = info.epId;
                            controller.postRequest(request, RpwsAction.EPCTRL_CONNECT);
                            // Returns here so that super.handleMessage, which is also called after
                            // the switch, runs only once.
                            super.handleMessage(msg);
                            return;
                        }

                        // Otherwise the room id typed, scanned or from the history is looked up
                        // through the controller with the pairing method.
                        LocationInfo device = new LocationInfo();
                        // Without PAIR_INFO, the LOCATION_ID extra becomes the device's id. With
                        // PAIR_INFO and PAIRED_HISTORY, only its locationId is passed on.
                        device.locationId = info == null ? locationId : info.locationId;
                        List<LocationInfo> foundDevices = Arrays.asList(device);
                        RpwsController.getInstance(getApplicationContext()).onDevicesFound(foundDevices, pairingMethod);
                    } else {
                        // Wait until the controller is active
                        sendEmptyMessageDelayed(0, 200);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        };

    };

    private DialogInterface.OnClickListener pairingErrListener = new DialogInterface.OnClickListener() {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            if (which >= 0)
                return;
            else if (which == DialogInterface.BUTTON_POSITIVE) {
                throw new NullPointerException();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                // Attached as the endpoint chooser's cancel button: a cancel press closes the
                // dialog and ends pairing with RESULT_CODE -2, the same result as back.
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("RESULT_CODE", -2);
                setResult(Activity.RESULT_CANCELED, intent);
                PairingActivity.this.finish();
            }
        }
    };

    @Override
    public final void onEvent(CallEvent event) {
        // HoldState and DisconnectedRep fall through to the finish at the end; SessionState and
        // any other event return without closing the screen.
        if (event instanceof HoldState) {
            setResult(RESULT_OK);
        } else if (event instanceof SessionState) {
            PairingMethod pairFrom = ((SessionState) event).session;
            if (pairFrom == PairingMethod.BEACON) {
                return;
            }
            // Several endpoints stand at the room: the user picks the one to pair.
            final List<PairItemInfo> items = new ArrayList<>();
            // items and names are filled in the same order, so the index picked in the dialog
            // selects the matching PairItemInfo; for example, picking the second name connects
            // items.get(1).
            List<String> names = new ArrayList<>();
            for (FindDevicesRep.Location location : ((SessionState) event).value.locations) {
                items.add(ResponseRouter.pairItem(location, pairFrom));
                names.add(location.epInfo.epName);
            }
            new AlertDialog.Builder(this).setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Connecting from the chooser leaves the screen open, and a later event
                    // decides the result.
                    RpwsController.getInstance(getApplicationContext()).connect(items.get(which));
                }
            }).setNegativeButton(android.R.string.cancel, pairingErrListener).show();
            return;
        } else if (event instanceof DisconnectedRep) {
            Intent intent = new Intent();
            intent.putExtra("RESULT_CODE", -2);
            setResult(Activity.RESULT_CANCELED, intent);
        } else {
            return;
        }
        finish();
    }

    @Override
    public final void onStateChanged(int active) {
        // Each of these four state codes ends pairing with DEFAULT_CODE; any other state is
        // ignored.
        if (active == -2 || active == -11 || active == -1 || active == -10) {
            setResult(DEFAULT_CODE);
            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("RESULT_CODE", -2);
        setResult(Activity.RESULT_CANCELED, intent);
        // first also try to stop the controller
        RpwsController controller = RpwsController.getInstance(getApplicationContext());
        // The pairing attempt is stopped through forceUnpair before the screen closes; the cancel
        // button also leads here.
        controller.forceUnpair();
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_pairing);
        Intent intent = getIntent();
        if (intent != null) {
            // Copied so the handler reads its own snapshot; onDestroy clears it and drops the
            // pending messages.
            pairingIntent = new Intent(intent);
            // Message 0 is handled on this thread's looper after onCreate returns, which starts
            // the poll in handleMessage.
            handler.sendEmptyMessage(0);
            RpwsController.getInstance(getApplicationContext()).addListener(this);
            pairingIcon = (ImageView) findViewById(R.id.pairing_icon);
            AnimationDrawable pairingBg = (AnimationDrawable) getResources().getDrawable(
                    R.drawable.pairing_process_icon);
            pairingIcon.setBackgroundDrawable(pairingBg);
            // start the animation
            pairingBg.start();

            Button btnCancel = (Button) findViewById(R.id.pairing_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            Intent invalidIntent = new Intent();
            // Without a launching intent the screen closes with RESULT_CODE -3, and no animation
            // or listener is set up.
            invalidIntent.putExtra("RESULT_CODE", -3);
            setResult(Activity.RESULT_CANCELED, invalidIntent);
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        RpwsController.getInstance(getApplicationContext()).removeListener(this);
        // Pending poll messages are dropped so that none runs after the screen is gone.
        handler.removeMessages(0);
        // also stop the animation
        ((AnimationDrawable) pairingIcon.getBackground()).stop();
        pairingIntent = null;
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        RpwsController controller = RpwsController.getInstance(getApplicationContext());
        ViewGroup vg = (ViewGroup) findViewById(R.id.root_view);
        // The shared web view leaves this root so another screen can host it; onResume adds it
        // back at index 0 with zero width and height.
        vg.removeView(controller.webView);
    }

    @Override
    public final void onResume() {
        super.onResume();
        RpwsController controller = RpwsController.getInstance(getApplicationContext());
        ViewGroup vg = (ViewGroup) findViewById(R.id.root_view);
        vg.addView(controller.webView, 0, 0);
    }

}
