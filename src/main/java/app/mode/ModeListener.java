/*
 * Callback that setAppMode invokes with a ModeEvent after each accepted change.
 */
package app.mode;

import java.util.EventListener;

public interface ModeListener extends EventListener{

	void onModeChanged(ModeEvent event);

}
