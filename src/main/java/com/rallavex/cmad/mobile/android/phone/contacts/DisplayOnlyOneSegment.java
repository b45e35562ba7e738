/*
 * Tracks which contacts screen is showing as a small state machine and, on each navigation call,
 * queues the old fragment to hide and the new one to show in a single container. Each public
 * operation updates the state, records the new fragment in the holder, queues the swap, then calls
 * display.
 */
package com.rallavex.cmad.mobile.android.phone.contacts;

import android.app.Activity;

class DisplayOnlyOneSegment extends CFDisplayStrategy {

	private static enum Operation {
		CANCEL, EDIT, SHOW, SAVE, SEARCH
	}

	private static enum State {
		LIST, INFO, INFO_EDIT, LIST_EDIT, SEARCH, SEARCH_DETAIL
	}

	/**
	 * Starts at LIST; moves only through change.
	 */
	private State state = State.LIST;
	private final int fragmentContainerViewId;
	private final FragmentHolder holder;

	DisplayOnlyOneSegment(int fragmentContainerViewId, Activity activity,
			FragmentHolder holder) {
		super(activity.getFragmentManager());
		this.fragmentContainerViewId = fragmentContainerViewId;
		this.holder = holder;
	}

	/**
	 * Operations a state does not list leave it unchanged, and SEARCH_DETAIL lists none; e.g. LIST
	 * with SHOW gives INFO, EDIT gives INFO_EDIT, SAVE returns to INFO. The fragment swap is
	 * queued whether or not the state moved.
	 */
	private void change(Operation op, CF oldFragment, CF newFragment) {
		State currentState = state;
		switch (currentState) {
		case LIST:
			switch (op) {
			case EDIT:
				state = State.LIST_EDIT;
				break;
			case SHOW:
				state = State.INFO;
				break;
			case SEARCH:
				state = State.SEARCH;
				break;
			default:
				break;
			}
			break;
		case INFO:
			switch (op) {
			case EDIT:
				state = State.INFO_EDIT;
				break;
			case CANCEL:
				state = State.LIST;
				break;
			default:
				break;
			}
			break;
		case INFO_EDIT:
			switch (op) {
			case CANCEL:
				state = State.INFO;
				break;
			case SAVE:
				state = State.INFO;
				break;
			default:
				break;
			}
			break;
		case LIST_EDIT:
			switch (op) {
			case CANCEL:
				state = State.LIST;
				break;
			case SAVE:
				state = State.INFO;
				break;
			default:
				break;
			}
			break;
		case SEARCH:
			switch (op) {
			case SHOW:
				state = State.SEARCH_DETAIL;
				break;
			case CANCEL:
				state = State.LIST;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		
		// The holder is updated before display runs, so the tab listener sees the new fragment
		// when it reshows the tab.
		this.holder.setCurrentFragment(newFragment);
		this.toHide.add(oldFragment);
		this.toShow.add(newFragment);
		this.toShowContainerViewId.add(fragmentContainerViewId);
	}

	@Override
	void edit(CF oldFragment, CF newCurrentFragment) {
		change(Operation.EDIT, oldFragment, newCurrentFragment);
		display();
	}

	@Override
	void cancel(CF oldFragment, CF newCurrentFragment) {
		change(Operation.CANCEL, oldFragment, newCurrentFragment);
		display();
	}
	@Override
	void detail(CF oldFragment, CF newCurrentFragment) {
		change(Operation.SHOW, oldFragment, newCurrentFragment);
		display();
	}

	@Override
	void save(CF oldFragment, CF newCurrentFragment) {
		change(Operation.SAVE, oldFragment, newCurrentFragment);
		display();
	}

	@Override
	void search(CF oldFragment, CF newCurrentFragment) {
		change(Operation.SEARCH, oldFragment, newCurrentFragment);
		display();
	}
}
