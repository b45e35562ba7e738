/*
 * Plays a raw resource as a looping ringtone and stops and frees the player. beginToRing returns
 * the player that the caller must later pass to releaseRingtone.
 */
package com.rallavex.cmad.mobile.android.util;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.logging.Logger;

public final class RingUtils {
    private static final Logger LOGGER = Logger.getLogger(RingUtils.class.getName());
    
    public static MediaPlayer beginToRing(Context context, int id) {
        // create returns null when the resource cannot be prepared, and that null is then
        // returned.
        MediaPlayer mPlayer = MediaPlayer.create(context, id);
        try {
            if (mPlayer != null) {
                mPlayer.setLooping(true);
                mPlayer.start();
            }
        } catch (IllegalStateException e) {
            LOGGER.severe(e.toString());
            releaseRingtone(mPlayer);
            mPlayer = null;
        }
        return mPlayer;
    }
    
    /**
     * Stops the player only while it is playing, then releases it. A null player does nothing, and
     * any exception is ignored.
     */
    public static void releaseRingtone(MediaPlayer mPlayer) {
        if (mPlayer != null) {
            try {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                mPlayer.release();
            } catch (Exception e) {
                // failures while releasing are ignored
            }
        }
    }

}
