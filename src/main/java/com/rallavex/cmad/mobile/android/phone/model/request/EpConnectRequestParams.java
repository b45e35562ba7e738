/*
 * Request body naming an endpoint by id and IP address to connect to.
 */
package com.rallavex.cmad.mobile.android.phone.model.request;

public class EpConnectRequestParams extends BaseRequestParams {
    public String epId;
    public String epIp;


}
