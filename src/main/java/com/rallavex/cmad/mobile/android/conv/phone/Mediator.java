/*
 * Routes conversation events to listeners registered under their exact event class, asking them in
 * list order until one consumes the event. Listeners can be added at the front or back of a
 * class's list, and each list is created on first access.
 */
package com.rallavex.cmad.mobile.android.conv.phone;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This Mediator helps the communication between different sub controllers. It
 * implements observer design pattern.
 * */
class Mediator {

	/**
	 * The map storing event listeners corresponding to its event.
	 */
	private Map<Class, List> map;

	Mediator() {
		map = new HashMap<Class, List>();
	}

	<T extends ConversationEvent> List<ConversationEventListener<T>> getListeners(
			Class<T> aClass) {
		// Missing lists are created and stored, so remove() on an unknown class also leaves an
		// empty list behind.
		List<ConversationEventListener<T>> list = map.get(aClass);
		if (list == null) {
			list = new LinkedList<ConversationEventListener<T>>();
			map.put(aClass, list);
		}
		return list;
	}

	<T extends ConversationEvent> void insertAtFirst(Class<T> aClass,
			ConversationEventListener<T> listener) {
		// Front insertion makes this listener the first one asked, ahead of those already
		// registered.
		getListeners(aClass).add(0, listener);
	}

	<T extends ConversationEvent> void insertAtLast(Class<T> aClass,
			ConversationEventListener<T> listener) {
		getListeners(aClass).add(listener);
	}

	<T extends ConversationEvent> void remove(Class<T> aClass,
			ConversationEventListener<T> listener) {
		getListeners(aClass).remove(listener);
	}

	<T extends ConversationEvent> void clear(Class<T> aClass) {
		map.remove(aClass);
	}

	<T extends ConversationEvent> void clear() {
		map.clear();
	}

	<T extends ConversationEvent> void onEvent(Class<T> aClass, T e) {
		// Lookup uses the exact class, so an AudioEvent sent under AudioEvent.class never reaches
		// listeners registered for ConversationEvent.class.
		if (map.isEmpty())
			return;
		if (map.get(aClass) == null)
			return;

		List<ConversationEventListener<T>> list = getListeners(aClass);
		Iterator<ConversationEventListener<T>> iterator = list.iterator();
		// Consume event, if no listener consumes it, discard it
		while (iterator.hasNext()) {
			// The first true return stops dispatch; if every listener returns false, the event is
			// dropped.
			if (iterator.next().onEvent(e))
				return;
		}
	}
}
