/*
 * Conversation event without a payload; it carries only its source object.
 */
package com.rallavex.cmad.mobile.android.conv.phone;

class BackEvent extends ConversationEvent {

	public BackEvent(Object source) {
		super(source);
	}
}
