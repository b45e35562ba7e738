/*
 * Runnable that sends one RPWS call to a WebView: it logs the action, wraps the request's fastjson
 * text in a call to the action's script, and loads the result as a URL.
 */
package app.quavevel;

import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.rallavex.cmad.mobile.android.phone.model.request.BaseRequestParams;

/**
 * rpws对象请求
 * 
 */
public final class RpwsObjectRequest implements Runnable {

	public final RpwsAction action;
	public final WebView view;
	public final BaseRequestParams request;

	public RpwsObjectRequest(WebView view, BaseRequestParams request, RpwsAction action) {
		super();
		this.action = action;
		this.view = view;
		this.request = request;
	}

	@Override
	public void run() {
		
		// LOGIN logs fixed text in place of the response class.
		if (this.action == RpwsAction.LOGIN) {
			RpwsLogHolder.logger.info("RPWS Request: javascript:rallavex.auth.login");	
		}else{
			RpwsLogHolder.logger.info("RPWS Request:" + action.responseClass);
		}
		
		String url = action.script + "(";
		
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		
		// A null request gives an empty call, e.g. javascript:rallavex.getVersion();.
		if (request != null) {
			String requestJson = JSON.toJSONString(request);
			sb.append(requestJson);
		}
		sb.append(");");
		
		this.view.loadUrl(sb.toString());
	}
}
