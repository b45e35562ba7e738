/*
 * Wraps a platform AudioAttributes for the provider interface and delegates equality, hashing and
 * text form to it.
 */
package app.audio;

import android.annotation.TargetApi;
import android.media.AudioAttributes;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class AudioAttributesCompat implements AudioAttributesProvider
{
	public AudioAttributes audioAttributes;
	/**
	 * Starts at -1 and is ignored by equals and hashCode, so two wrappers with different stream
	 * types but equal attributes compare equal.
	 */
	public int legacyStreamType = -1;

	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof AudioAttributesCompat))
			return false;

		AudioAttributesCompat obj = (AudioAttributesCompat)o;
		return audioAttributes.equals(obj.audioAttributes);
	}

	@Override
	public final int hashCode() {
		return audioAttributes.hashCode();
	}

	@Override
	public final String toString() {
		return (new StringBuilder("AudioAttributesCompat: audioattributes=")).
				append(audioAttributes).toString();
	}
}
