/*
 * Adds nothing to WebChromeClient, so its default behaviour applies unchanged.
 */
package app.bridge;

import android.webkit.WebChromeClient;

public final class ChromeClient extends WebChromeClient {
}
