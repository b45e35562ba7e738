package standin;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's speaker, which Robolectric's host has none of: a media player plays any sound it
 * is given (each as one second long) instead of failing for want of its media facts.
 */
@Implements(MediaPlayer.class)
public class ShadowDeviceSpeaker extends ShadowMediaPlayer {

    @Override
    public void doSetDataSource(DataSource dataSource) {
        addMediaInfo(dataSource, new MediaInfo(1000, 0));
        super.doSetDataSource(dataSource);
    }
}
