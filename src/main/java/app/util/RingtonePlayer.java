/*
 * Starts a looping ring sound for a conversation screen and stops it. The caller keeps the
 * MediaPlayer returned by startRingtone and later passes it to stopRingtone, which releases it.
 */
package app.util;

import android.media.MediaPlayer;

import com.rallavex.cmad.mobile.android.conv.phone.ConversationActivity;
import com.rallavex.cmad.mobile.android.phone.R;

import java.util.logging.Logger;

public final class RingtonePlayer {
    public static final Logger log = Logger.getLogger(RingtonePlayer.class.getName());

    public static MediaPlayer startRingtone(ConversationActivity conversationActivity) {
        MediaPlayer mediaPlayer = MediaPlayer.create(conversationActivity, R.raw.ring);
        // MediaPlayer.create returns null when the player cannot be built, and that null is passed
        // back to the caller.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                log.severe(e.toString());
                stopRingtone(mediaPlayer);
                mediaPlayer = null;
            }
        }
        return mediaPlayer;
    }

    /**
     * Accepts null, stops the player only if it is playing, then releases it, swallowing any
     * error.
     */
    public static void stopRingtone(MediaPlayer ringtonePlayer) {
        if (ringtonePlayer != null) {
            try {
                if (ringtonePlayer.isPlaying()) {
                    ringtonePlayer.stop();
                }
                ringtonePlayer.release();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
