/*
 * Plays 16-bit mono PCM at 48000 Hz, pulling every chunk from native code. startRender creates an
 * AudioTrack and a render thread. The thread passes the playback head position to
 * JNICollection.onAudioDataRendered and writes whatever bytes come back. stopRender clears the
 * rendering flag and waits for the thread, which then stops, releases and nulls the track.
 */
package com.rallavex.cmad.mobile.android.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;

import com.rallavex.cmad.mobile.android.JNICollection;
import com.rallavex.cmad.mobile.android.MainService;

import device.Device720pSupport;
import app.event.CmadEvent;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

public class AudioSink 
{
	public static final String AUDIO_INIT_FAIL_EVENT = "AudioInitlizationFailEvent";
	public static final Logger LOG = Logger.getLogger(AudioSink.class.getName());
	
    public static final boolean bUsingBuildInAEC = Device720pSupport.isRuleMatch(Device720pSupport.sdk28SamsungRuleClass) && !Device720pSupport.isRuleMatch(Device720pSupport.sc01dRuleClass);
    public static final boolean bNeedDecreaseRenderVol = Device720pSupport.isRuleMatch(Device720pSupport.tabletModelRuleClass);
    public static final boolean bNeedLimiterLoss = Device720pSupport.isRuleMatch(Device720pSupport.networkManufacturerRuleClass);
	public static final boolean bNeedIncreaseRenderVol = Device720pSupport.isRuleMatch(Device720pSupport.samsungTabletRuleClass);
	public int sampleRate = 48000;
	
	/**
	 * volatile because the render thread sets it to null while other threads check it in
	 * startRender, pauseRender and stopRender.
	 */
	public volatile AudioTrack audioTrack = null;
	public Thread renderThread = null;
	public AtomicBoolean rendering = new AtomicBoolean(false);
	
	public AudioSink()
	{
	    sampleRate = 48000;
	}
	
	public byte[] onAudioDataRendered(int playedFrames) {
		return JNICollection.onAudioDataRendered(playedFrames);
	}

	public void pauseRender()
	{
		if(audioTrack==null)	return;
		
		audioTrack.pause();
	}
	
	public void startRender()
	{
		LOG.info("startRender Enter, tracker:"+audioTrack);
		
		// A non-null track means rendering was already started, so the call does nothing.
		if(audioTrack!=null)	return;
		
		int bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// A non-positive size is an error code from getMinBufferSize; the failure is posted as
		// AUDIO_INIT_FAIL_EVENT instead of building a track.
		if(bufferSize<=0)
		{
		    LOG.severe("buffer size is invalid: " + bufferSize);
		    MainService.getInstance().postEvent(new CmadEvent(AUDIO_INIT_FAIL_EVENT));
		    return;
		}
		
	    // Devices matching the rule play on the voice-call stream, and all others use the music
	    // stream.
	    int audioManager = AudioManager.STREAM_MUSIC;
	    if(Device720pSupport.isRuleMatch(Device720pSupport.sdk28SamsungRuleClass)) {
	    	audioManager = AudioManager.STREAM_VOICE_CALL;
	    }
	    
		audioTrack = new AudioTrack(audioManager, sampleRate, AudioFormat.CHANNEL_OUT_MONO, 
		        						AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
		
		LOG.info("startRender: audioManager: " + audioManager);

		audioTrack.play();
		
		// The flag is set before the thread starts, so the loop sees true on its first check.
		rendering.set(true);
		renderThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				LOG.info("Rendering Thread Enter");
				
				Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
				while(rendering.get())
				{
					// The frame count tells the native side how much has been played, and it
					// returns the next chunk to write.
					int frames = audioTrack.getPlaybackHeadPosition();
					byte[] data = onAudioDataRendered(frames);
					if(data!=null && data.length>0)
					{
						audioTrack.write(data, 0, data.length);
					}
					else{
						// When no data is returned the thread sleeps 10 ms instead of spinning.
						try { Thread.sleep(10); } catch (InterruptedException e) { e.printStackTrace(); }
					}
				}
				
				// The track is torn down on the render thread itself once the loop exits, so no
				// other thread releases it while write may still be running.
				audioTrack.stop();
				audioTrack.release();
				audioTrack = null;
				
				LOG.info("Rendering Thread Exit");				
			}
		}, "AudioRender Thread");
		
		renderThread.setPriority(Thread.MAX_PRIORITY);

		renderThread.start();
	}
	
	public void stopRender()
	{
		if(audioTrack == null)	return;
		
		rendering.set(false);
		try {
			// The wait is at most 2000 ms; renderThread is cleared whether or not the thread
			// finished.
			renderThread.join(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
			
		renderThread = null;
	}
}
