/*
 * Captures 16-bit mono PCM in 20 ms frames and hands each frame to native code through
 * JNICollection.onAudioSourceDataReceived. The constructor picks the recorder source from device
 * rules. startCapture sizes the buffers, creates the AudioRecord and starts a capture thread that
 * waits for initialisation, starts recording and reads frames while capturing is set. stopCapture
 * clears the flag and joins the thread, which then stops, releases and nulls the recorder.
 */
package com.rallavex.cmad.mobile.android.audio;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.os.SystemClock;

import com.rallavex.cmad.mobile.android.JNICollection;

import device.Device720pSupport;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

public class AudioSource 
{
	public static final Logger LOG = Logger.getLogger(AudioSource.class.getName());
	
	public static final boolean bUsingBuildInAEC = Device720pSupport.isRuleMatch(Device720pSupport.sdk28SamsungRuleClass) && !Device720pSupport.isRuleMatch(Device720pSupport.sc01dRuleClass);
	public static final boolean bNeedLimiterLoss = Device720pSupport.isRuleMatch(Device720pSupport.networkManufacturerRuleClass);
	public static final boolean bNeedIncreaseMicVol = true;
	public int audioSourceType = MediaRecorder.AudioSource.MIC;
	
	public int sampleRate = 48000;

	public AudioRecord recorder = null;
	public int frameSize = 0;
	public Thread captureThread = null;
	public byte[] buffer;
	public AtomicBoolean capturing = new AtomicBoolean(false);
	
	@SuppressLint("InlinedApi")
	public AudioSource()
	{
	    sampleRate = 48000;
	    
	    // Rule order matters: a device matching the first rule gets CAMCORDER even if it also
	    // matches the second.
	    if (Device720pSupport.isRuleMatch(Device720pSupport.htcVleRuleClass)) // HTC vle 
	    { 
	        audioSourceType = MediaRecorder.AudioSource.CAMCORDER;
	    }
	    else if (Device720pSupport.isRuleMatch(Device720pSupport.samsungHtcRuleClass))
	    {
	        audioSourceType = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
	    }
	    else 
	    {
	    	audioSourceType = MediaRecorder.AudioSource.DEFAULT;
	    }
	    
	    LOG.info("AudioSource recorderAudioSource type :%d" + audioSourceType);
	}

	public int getSampleRate()
	{
		return sampleRate;
	}
	
	public void onDataReceived(byte[] data)
	{
		JNICollection.onAudioSourceDataReceived(data);
	}
	
	public void startCapture(int sampleRate)
	{
		if(recorder!=null)	return;
		LOG.info("startCapture sampleRate = "+sampleRate);
		// A non-null recorder makes startCapture do nothing, so the sample rate can only change
		// between captures.
		this.sampleRate = sampleRate;
		
		// here use 20ms frames
		frameSize = (sampleRate/1000 * 2 * 20);
		// At 48000 Hz the frame is 48 * 2 * 20 = 1920 bytes. At 44100 Hz integer division gives 44
		// * 40 = 1760 bytes.
		buffer = new byte[frameSize];
		
		int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);		
		
		// Example: with a minimum of 3840 and a 1920-byte frame, the buffer is doubled to 7680.
		// With a minimum of 1000, it becomes 1000 + 1920 = 2920.
		if(frameSize > bufferSize)
		{
		    bufferSize += frameSize;
		}
		else
		{
		    bufferSize *= 2;
		}
		
		int captureSourceType = audioSourceType;
		// At 44100 Hz the device-specific source is overridden with DEFAULT.
		if(sampleRate == 44100){
			captureSourceType = MediaRecorder.AudioSource.DEFAULT;
		}

		recorder = new AudioRecord(captureSourceType, sampleRate, AudioFormat.CHANNEL_IN_MONO, 
		        					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		// The flag is set before the thread starts, so stopCapture can clear it during the
		// initialisation wait.
		capturing.set(true);

		captureThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				LOG.info("Recording Thread Enter");

				Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
				// Polls every 50 ms, at most 100 times (5000 ms), for initialisation. On timeout
				// it releases the recorder and exits.
				boolean waitRes = true;
				int maxWaitMs = 5000;
				while (recorder.getState() != AudioRecord.STATE_INITIALIZED && maxWaitMs > 0) {
					int waitTime = 50;
					maxWaitMs -= waitTime;
					SystemClock.sleep(waitTime);
				}
				if (maxWaitMs <= 0) {
					LOG.severe("AudioRecord state error: " + recorder.getState());
					waitRes = false;
				}
				if (!waitRes) {
					recorder.release();
					recorder = null;					
					LOG.severe("Recording Thread Exit. Recorder start Error, force exit.");
					return;
				}
				
				// startRecording is called only while capturing has not been cleared by stopCapture.
				if (!capturing.get()) {
				} else {
					SystemClock.sleep(60);
					try {
						// If startRecording throws, the recorder is released and the thread exits
						// without entering the read loop.
						recorder.startRecording();
					} catch (Exception e) {
						e.printStackTrace();
						recorder.release();
						recorder = null;
						LOG.severe("In exception:Recording Thread Exit. Recorder start Error, force exit.");
						return;
					}
				}

				LOG.info("Recording start");

				while(capturing.get())
				{
					int ret=recorder.read(buffer, 0, frameSize);
					// ERROR_INVALID_OPERATION results are dropped and any other error ends the
					// capture; any other result, including a short read, forwards the whole buffer.
					if(AudioRecord.ERROR_INVALID_OPERATION==ret){
						continue;
					}
					if(ret < 0){
						capturing.set(false);
						break;
					}
					onDataReceived(buffer);
				}

				// The recorder is stopped and released on the capture thread after the loop, so
				// read is never racing with release.
				recorder.stop();
				recorder.release();
				recorder = null;
				
				LOG.info("Recording Thread Exit");
			}
		}, "AudioSource Thread");
		
		captureThread.start();
	}
	
	public void stopCapture()
	{
		if(recorder == null)	return;
		
		capturing.set(false);
		try {
			 // The wait is at most 2000 ms; captureThread is cleared whether or not the thread
			 // finished.
			 captureThread.join(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		captureThread = null;
	}


}
