package com.rallavex.cmad.mobile.android.util;

import android.content.Context;
import android.util.Log;

import com.rallavex.cmad.mobile.android.phone.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.LogManager;

/**
 * Utility class that provides convenience methods for common initialization and updates on logging.
 */
public class LogUtils {
    private final static String TAG = "LogUtils";
    
    private LogUtils() {
        
    }

    /**
     * Initializes Java Util logging from the raw logging configuration resource.
     * 
     * @param context
     */
    public static void initializeLogging(Context context) {
        InputStream configIn = null;
        try {
            configIn = context.getResources().openRawResource(R.raw.logging);
            LogManager.getLogManager().readConfiguration(configIn);           
            Log.i(TAG, "Main service configure logging succcessfully!");
        } catch (final IOException e) {
            // If reading fails, logging keeps its previous configuration.
            Log.e(TAG, "Can't initalize java.util.logging", e);
        } finally {
            // The stream is closed on both the success and failure paths; a close error is only
            // logged.
            if (configIn != null) {
                try {
                    configIn.close();
                } catch (IOException e) {
                    Log.w(TAG, "Can't close inputstream used to read logging configuration");
                }
            }
        }
    }
}
