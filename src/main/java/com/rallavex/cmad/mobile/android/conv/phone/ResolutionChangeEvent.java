/*
 * Payload-free conversation event holding only its source.
 */
package com.rallavex.cmad.mobile.android.conv.phone;

class ResolutionChangeEvent extends ConversationEvent {

	public ResolutionChangeEvent(Object source) {
		super(source);
	}

}
