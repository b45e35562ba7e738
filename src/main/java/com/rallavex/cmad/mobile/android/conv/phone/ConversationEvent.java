package com.rallavex.cmad.mobile.android.conv.phone;

import java.util.EventObject;

// Base class of all UI interaction events in conversation mode
class ConversationEvent extends EventObject {

	/**
	 * Constructs a prototypical Event.
	 * 
	 * @param source
	 *            The object on which the Event initially occurred.
	 * @throws IllegalArgumentException
	 *             if source is null.
	 */
	public ConversationEvent(Object source) {
		// Mediator routes by the Class key given to onEvent, not by inheritance.
		super(source);
	}
}
