/*
 * Conversation event carrying only the object it was raised on.
 */
package com.rallavex.cmad.mobile.android.conv.phone;

class ZoomViewEvent extends ConversationEvent {

	public ZoomViewEvent(Object source) {
		super(source);
	}
}
