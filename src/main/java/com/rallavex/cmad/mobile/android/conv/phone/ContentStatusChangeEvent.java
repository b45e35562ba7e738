/*
 * Payload-free conversation event; only the source object is carried.
 */
package com.rallavex.cmad.mobile.android.conv.phone;

class ContentStatusChangeEvent extends ConversationEvent {

	public ContentStatusChangeEvent(Object source) {
		super(source);
	}
}
