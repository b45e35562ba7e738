/*
 * Conversation event without a payload, carrying only its source.
 */
package com.rallavex.cmad.mobile.android.conv.phone;

class SwitchViewEvent extends ConversationEvent {

	public SwitchViewEvent(Object source) {
		super(source);
	}
}
