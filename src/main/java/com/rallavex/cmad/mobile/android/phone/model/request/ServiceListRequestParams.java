/*
 * Request body with a user name and password for a service list.
 */
package com.rallavex.cmad.mobile.android.phone.model.request;

public class ServiceListRequestParams extends BaseRequestParams {

    public String userName;
    public String userPassword;
}
