package com.rallavex.cmad.mobile.android.listener;

import android.view.View;

/**
 * Runs its action on the first click only; later clicks do nothing.
 */
public abstract class InvokeOnceOnClickListener implements View.OnClickListener {
	private boolean invoked = false;

	@Override
	public final void onClick(View v) {
		if (invoked) {
			return;
		}
		invoked = true;
		invokeOnlyOneTime(v);
	}

	protected abstract void invokeOnlyOneTime(View v);
}
