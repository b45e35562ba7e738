package com.rallavex.cmad.mobile.android;

import android.os.AsyncTask;
import android.os.Build;

import com.rallavex.cmad.mobile.android.service.skeleton.CallNotificationSkeleton;
import com.rallavex.cmad.mobile.android.service.skeleton.MediaNotificationSkeleton;
import com.rallavex.cmad.mobile.android.service.stub.CallControlStub;
import com.rallavex.cmad.mobile.android.service.stub.MediaControlStub;
import com.rallavex.cmad.mobile.android.xml.schema.LogLevel;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Starts the native media and call modules in a fixed order off the UI thread, then sets up the
 * stack back on the UI thread.
 */
class StartUnderlyingModuleAsyncTask extends AsyncTask<Void, Void, Void> {
    
    /**
     * Maps the root logger's level onto the module's LogLevel. FINE, FINER and FINEST give DEBUG,
     * INFO gives INFO and WARNING gives WARNING. Anything else, including SEVERE, CONFIG or an
     * unset (null) level, stays at ERROR.
     */
    private LogLevel getGlobalLoggingLevel() {
        Logger mainLogger = Logger.getLogger("global");
        Level currentLevel = mainLogger.getParent().getLevel();
        LogLevel logLevel = LogLevel.LOG_ERROR;
        
        if (Level.FINE.equals(currentLevel) || Level.FINER.equals(currentLevel) 
                || Level.FINEST.equals(currentLevel)) {
            logLevel = LogLevel.LOG_DEBUG;
        } else if (Level.INFO.equals(currentLevel)) {
            logLevel = LogLevel.LOG_INFO;
        } else if (Level.WARNING.equals(currentLevel)) {
            logLevel = LogLevel.LOG_WARNING;
        }
        
        return logLevel;
    }
    
    @Override
    protected Void doInBackground(Void... arg0) {
        
        /* start the MP engine at first */
        String decoderType = MachineDetector.getInstance().
                decoderType.toString();
        // The engine takes 1 for a hardware decoder and 0 for anything else.
        if (decoderType.equals(DecoderType.HARDWARE.toString())) {
            /* hardware */
            JNICollection.MPEngineStart(1);
        } else {
            /* software */
            JNICollection.MPEngineStart(0);
        }
        
        /* waiting for 200 ms */
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            // An interrupt ends startup here, so the later modules are not started and the
            // all-started flag is never set.
            return null;
        }
        
        /* initial call control */
        if (decoderType.equals(DecoderType.SOFTWARE.toString()) && 
                Build.MODEL.toUpperCase().equals("GT-P5100")) {
            // A GT-P5100 with the software decoder gets its own machine type. The model name is
            // compared upper-cased.
            JNICollection.setMachineType("pt5100");
        } else {
            JNICollection.setMachineType(decoderType);
        }
        
        JNICollection.callControlStart();
        
        /* waiting for 200 ms */
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            return null;
        }
        
        /* initial call notification skeleton instance and start thread to 
         * listen to incoming notifications from JNI */
        CallNotificationSkeleton.getInstance().start();

        /* initial call control stub */
        CallControlStub.getInstance();
        
        /* initial media notification skeleton instance and start thread to 
         * listen to incoming notifications from JNI */
        MediaNotificationSkeleton.getInstance().start();

        /* initial media control stub */
        MediaControlStub.getInstance();
        
        /* waiting for 200 ms */
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            return null;
        }
        
        /* initial underlying module right after service started */
        LogLevel logLevel = getGlobalLoggingLevel(); 

        // The call control and media modules follow the root logger's level.
        CallControlStub.getInstance().SetControlLogLevel(logLevel);
        MediaControlStub.getInstance().SetMPLogLevel(logLevel);
        
        // Set an indicator which indicates that the media and call services 
        //have been started.
        CmadApplication.getInstance().setAllServiceStarted(true);
        
        // Set before settings and stack manager go into its lifecycle.
        WakeupAlarmManager.getInstance().configureAlarmReceiverOnStart();
        return null;
    }

    /**
     * Runs on the UI thread only after doInBackground has returned.
     */
    @Override
    protected void onPostExecute(Void result) {
        /* setup stack */
        StackManager.getInstance().provisionSettingAndInitStack();
    }
}
