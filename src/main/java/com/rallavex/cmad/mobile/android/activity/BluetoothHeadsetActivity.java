/*
 * Call activity that picks the audio route among Bluetooth SCO, a wired or A2DP headset, and the
 * speakerphone. updateAudioRoute inspects the current adapter and AudioManager state, and
 * HeadsetReceiver reacts to headset-plug and Bluetooth connection broadcasts. Both paths share the
 * bluetoothScoOn flag, which setBluetoothSco keeps in step with the SCO link. After each broadcast
 * the receiver calls the onAudioRouteChanged hook unless a device rule matches.
 */
package com.rallavex.cmad.mobile.android.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import device.Device720pSupport;

import java.util.logging.Logger;

@SuppressLint("DefaultLocale")
public class BluetoothHeadsetActivity extends RingingActivity {
	
	public static final Logger LOG3 = Logger.getLogger(BluetoothHeadsetActivity.class.getName());
	
	public HeadsetReceiver receiver = new HeadsetReceiver();
	
	/**
	 * While true, the receiver ignores wired plug events, so a Bluetooth SCO route is not
	 * overridden by the speakerphone logic.
	 */
	public boolean bluetoothScoOn = false;
	
	public IntentFilter headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
	
	/**
	 * Hook run by HeadsetReceiver after each broadcast it handles. It does nothing here, so
	 * subclasses can override it to react to route changes.
	 */
	public void onAudioRouteChanged() {
		
	}
	
	//get all the audio route state, then set the audio
    public final void updateAudioRoute() {
    	// The state stays disconnected when there is no adapter or it is disabled, so that case
    	// falls through to the speaker and wired logic.
    	int connectState = BluetoothHeadset.STATE_DISCONNECTED;
    	AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
      
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
			connectState = bluetoothAdapter
					.getProfileConnectionState(BluetoothProfile.HEADSET);

			LOG3.info("Bluetooth adapter connectState:" + connectState);
		}
		boolean bConnectBTH = connectState == BluetoothHeadset.STATE_CONNECTED;

		if (bConnectBTH) {

			// The flag check avoids restarting SCO, and its 500 ms sleep, when the route is
			// already up.
			if (!bluetoothScoOn) {
				setBluetoothSco(true);
			}

		} else {
			// Only the flag is cleared on this path; no stopBluetoothSco call is made.
			bluetoothScoOn = false;

			// The speakerphone stays off when audio can go to an A2DP or wired headset, and is
			// turned on otherwise.
			if (audioManager.isBluetoothA2dpOn() || audioManager.isWiredHeadsetOn() ) {
				audioManager.setSpeakerphoneOn(false);
			} else {
				audioManager.setSpeakerphoneOn(true);
			}

			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			LOG3.info("AudioManager.setMode #7 = " + AudioManager.MODE_IN_COMMUNICATION);
		}
    }
	
	
	/**
	 * The flag is set before the AudioManager calls, so it reflects the request even while SCO is
	 * still connecting.
	 */
	public final void setBluetoothSco(boolean on) {
		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		bluetoothScoOn = on;
		if (on) {
			audioManager.setBluetoothScoOn(true);
			audioManager.startBluetoothSco();
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			LOG3.info("AudioManager.setMode #4 = " + AudioManager.MODE_IN_COMMUNICATION);
			try {
				// This blocks the calling thread, often the UI thread, for 500 ms.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}//sleep for the bluetooth sco connection establish
			int maxVolume=audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Flags 0 raise the music stream to its maximum without showing a volume UI.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
		} else {
			audioManager.stopBluetoothSco();
			audioManager.setMode(AudioManager.MODE_NORMAL);
			LOG3.info("AudioManager.setMode #6 = " + AudioManager.MODE_NORMAL);
			audioManager.setBluetoothScoOn(false);
		}
	}

	public final class HeadsetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			LOG3.info("Bluetooth action:" + intent.getAction());
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				LOG3.info("Bluetooth state:"
						+ intent.getIntExtra("state", 0x0000) + "  name:"
						+ intent.getStringExtra("name"));
				
				if (bluetoothScoOn) {
					return;
				} else {
					// A missing state extra reads as 0 and is handled as an unplug, which turns
					// the speakerphone on.
					if (intent.getIntExtra("state", 0x0000) == 0x0001) {// Plug
						audioManager.setSpeakerphoneOn(false);
					} else {// UnPlug
						audioManager.setSpeakerphoneOn(true);
					}
				}

			} else if (intent.getAction().equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {

				int connectState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0x0000);
				LOG3.info("Bluetooth state:" + connectState);

				if (connectState == BluetoothHeadset.STATE_CONNECTED) {

					setBluetoothSco(true);

				} else if (connectState == BluetoothHeadset.STATE_DISCONNECTED) {
					// setBluetoothSco(false) also resets the audio mode to MODE_NORMAL before the
					// speaker route is chosen.
					setBluetoothSco(false);
					if (audioManager.isBluetoothA2dpOn() || audioManager.isWiredHeadsetOn()){
						audioManager.setSpeakerphoneOn(false);
					} else {
						audioManager.setSpeakerphoneOn(true);
					}
				} 
			} 
			
			// On devices matching this rule, the hook is skipped for every broadcast.
			if (Device720pSupport.isRuleMatch(Device720pSupport.sdk28SamsungRuleClass))
				return;
			onAudioRouteChanged();
		}
	}

}
