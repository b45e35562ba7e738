/*
 * Serves the bundled script and stylesheet from the app's assets instead of the network when a
 * request for them carries a version query equal to the controller's version. Any other request, a
 * version mismatch or an asset that fails to open falls through to WebView's default loading.
 */
package app.bridge;

import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import java.io.IOException;
import java.io.InputStream;

/**
 * Load local resource by WebView custom WebClient.
 */
public final class LocalAssetWebClient extends WebViewClient {

  /**
   * Supplies the expected version and the context whose assets are read.
   */
  public final RpwsController controller;

  public LocalAssetWebClient(final RpwsController controller) {
    super();
    this.controller = controller;
  }

  @Override
  public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    // Leaves SSL errors to WebViewClient's default handling.
    super.onReceivedSslError(view, handler, error);
  }

  @Override
  public final WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
    RpwsController.logger.info("shouldInterceptRequest url : " + url);
    String js = "app.full.min.js";
    String css = "app.full.min.css";

    WebResourceResponse response = null;
    String message = "";

    if (url.contains(js)) {
      String data = Uri.parse(url).getQueryParameter("version");
      // equalsIgnoreCase returns false for a null argument, so a URL without a version query also
      // loads from the network; a query of ?version=A with controller.version a matches and serves
      // the asset.
      if (!controller.version.equalsIgnoreCase(data)) {
        return super.shouldInterceptRequest(view, url);
      }

      try {
        InputStream stream = controller.context.getAssets().open(js);
        response = new WebResourceResponse("text/javascript", "UTF-8", stream);
        message = "load local " + js;
      } catch (IOException e) {
        e.printStackTrace();
      }
    } else if (url.contains(css)) {
      String data = Uri.parse(url).getQueryParameter("version");
      if (!controller.version.equalsIgnoreCase(data)) {
        return super.shouldInterceptRequest(view, url);
      }

      try {
        InputStream stream = controller.context.getAssets().open(css);
        response = new WebResourceResponse("text/css", "UTF-8", stream);
        message = "load local " + css;
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    // An IOException leaves response null, so the request is loaded normally instead of failing.
    if (response == null) {
      return super.shouldInterceptRequest(view, url);
    }

    RpwsController.logger.info(message);
    return response;
  }

}
