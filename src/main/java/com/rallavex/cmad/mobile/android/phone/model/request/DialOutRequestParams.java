/*
 * Request body holding just the endpoint id for a dial-out.
 */
package com.rallavex.cmad.mobile.android.phone.model.request;

public class DialOutRequestParams extends BaseRequestParams {

    public String epId;
}
