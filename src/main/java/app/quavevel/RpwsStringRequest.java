/*
 * Works like RpwsObjectRequest, but the argument is a ready-made script string instead of an
 * object turned into JSON.
 */
package app.quavevel;

import android.webkit.WebView;

public final class RpwsStringRequest implements Runnable {

	public final RpwsAction action;
	public final WebView view;
	public final String script;

	public RpwsStringRequest(WebView view, RpwsAction action, String script) {
		super();
		this.action = action;
		this.view = view;
		this.script = script;
	}

	@Override
	public void run() {
	
		if (this.action == RpwsAction.LOGIN) {
			RpwsLogHolder.logger.info("RPWS Request: javascript:rallavex.auth.login");	
		}else{
			RpwsLogHolder.logger.info("RPWS Request:" + action.responseClass);
		}

		String url = action.script + "(";
		StringBuilder sb =new StringBuilder();
		sb.append(url);

		// Blank or whitespace-only text is dropped; other text is appended untrimmed, so " x "
		// yields script( x );.
		if (script != null && !script.trim().isEmpty()) {
			sb.append(script);
		}
		sb.append(");");

		this.view.loadUrl(sb.toString());
	}
}
