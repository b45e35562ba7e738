/*
 * Conversation event carrying an audio-only flag that is fixed at construction.
 */
package com.rallavex.cmad.mobile.android.conv.phone;

class AudioEvent extends ConversationEvent {

	private boolean audioOnly;
	
	public AudioEvent(Object source, boolean audioOnly) {
		super(source);
		this.audioOnly = audioOnly;
	}
	public boolean isAudioOnly() {
		return audioOnly;
	}	
}
