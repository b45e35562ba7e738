package app.audio;

import parcel.VersionedAudioAttributes;

/**
 * base interface for AudioAttributes class
 */
public interface AudioAttributesProvider extends VersionedAudioAttributes {
}
