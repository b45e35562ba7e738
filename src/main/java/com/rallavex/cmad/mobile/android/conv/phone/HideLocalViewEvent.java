/*
 * Conversation event carrying nothing beyond its source object.
 */
package com.rallavex.cmad.mobile.android.conv.phone;

class HideLocalViewEvent extends ConversationEvent {
	public HideLocalViewEvent(Object source) {
		super(source);
	}
}
