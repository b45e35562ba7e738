/*
 * Conversation event carrying nothing beyond its source object.
 */
package com.rallavex.cmad.mobile.android.conv.phone;

class ResizeSurfaceViewEvent extends ConversationEvent {

	public ResizeSurfaceViewEvent(Object source) {
		super(source);
	}

}
