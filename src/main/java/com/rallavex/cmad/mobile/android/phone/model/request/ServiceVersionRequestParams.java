/*
 * Request body naming a service and an array of version strings.
 */
package com.rallavex.cmad.mobile.android.phone.model.request;

public class ServiceVersionRequestParams extends BaseRequestParams {

    public String service;
    public String[] versions;

}
