package app.call3;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.rallavex.cmad.mobile.android.activity.BaseCmadActivity;

/**
 * Call screen window with no title. It turns the screen on, dismisses a non-secure keyguard and
 * keeps the screen awake. Both service callbacks do nothing.
 */
public class CallVideoActivity extends BaseCmadActivity {
	@Override
	public final void onServiceDestroy() {
	}
	
	@Override
	public void onServiceReady() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before any content view is set, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		final Window window = getWindow();
		// When no window is available, every flag is skipped.
		if (window != null) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);	// Turn the screen on when shown.
			window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);  // Dismiss a non-secure keyguard.
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	// Keep the screen on while visible.
			window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);	// Lay out within the entire screen.
			window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);	// Do not clip the window to the screen.
		}
	}
}
