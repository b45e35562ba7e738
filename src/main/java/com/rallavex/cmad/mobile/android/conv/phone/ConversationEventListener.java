package com.rallavex.cmad.mobile.android.conv.phone;

import java.util.EventListener;

/**
 * This interface defines parameterized event listener.
 * */
interface ConversationEventListener<T extends ConversationEvent> extends
		EventListener {

	/**
	 * Handle the event.
	 * 
	 * @return If the event should be consumed.
	 * */
	public boolean onEvent(T e);
}
