/*
 * Sends a request into a WebView page by building a javascript: URL from a ServiceMap entry and
 * loading it. Both startRequest overloads queue the load with post, then delegate to the matching
 * getServiceRequest, which appends either raw text or a fastjson-serialized object as the argument
 * list.
 */
package com.rallavex.cmad.mobile.android.phone.utils;

import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.rallavex.cmad.mobile.android.phone.model.request.BaseRequestParams;

import java.util.logging.Logger;

public class ServiceRequest {
	
	private static final Logger LOGGER = Logger
			.getLogger(ServiceRequest.class.getName());
	
    /**
     * Private constructor: all members are static.
     */
    private ServiceRequest() {
    }
	
    public static void startRequest(final WebView webView, final BaseRequestParams params, final ServiceMap serviceMap){
        // post defers the work to the WebView's UI-thread queue, so startRequest returns before
        // the script runs and can be called from any thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
            	// LOGIN logs a fixed label while every other entry logs its response class;
            	// neither branch logs params.
            	if(serviceMap == ServiceMap.LOGIN){
            		LOGGER.info("RPWS Request: " + "javascript:rallavex.auth.login");
            	}else{
            		LOGGER.info("RPWS Request:" + serviceMap.getClzz());
            	}
             
                webView.loadUrl(getServiceRequest(params, serviceMap));
            }
        });
    }

    /**
     * String overload: params are inserted verbatim, so they must already be valid JavaScript
     * argument text such as a quoted string or a JSON literal.
     */
    public static void startRequest(final WebView webView, final String params, final ServiceMap serviceMap){
        webView.post(new Runnable() {
            @Override
            public void run() {
            	if(serviceMap == ServiceMap.LOGIN){
            		LOGGER.info("RPWS Request: " + "javascript:rallavex.auth.login");
            	}else{
            		LOGGER.info("RPWS Request:" + serviceMap.getClzz());
            	}
                webView.loadUrl(getServiceRequest(params, serviceMap));
            }
        });
    }

    /**
     * Null or blank params give an empty call, e.g. GET_VERSION yields
     * javascript:rallavex.getVersion(); and other text is inserted unescaped as the argument list.
     */
    public static String getServiceRequest(String params,ServiceMap map){

        StringBuilder builder = new StringBuilder();
        builder.append(map.getJsFunction()+"(");
        // Trim is used only for the emptiness test; non-blank params are appended untrimmed.
        if (params != null && !params.trim().isEmpty()) {
            builder.append(params);
        }
        builder.append(");");

        return builder.toString();
    }

    /**
     * Params are serialized with fastjson into a single JSON argument, e.g. LOGIN yields
     * javascript:rallavex.auth.Login({...});
     */
    public static String getServiceRequest(BaseRequestParams params,ServiceMap map){
        StringBuilder builder = new StringBuilder();
        builder.append(map.getJsFunction()+"(");
        // Null params give an empty call, as in the string overload.
        if (params != null) {
            builder.append(JSON.toJSONString(params));
        }
        builder.append(");");

        return builder.toString();
    }

}
