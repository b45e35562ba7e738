/*
 * Request body carrying a username and password for logging in.
 */
package com.rallavex.cmad.mobile.android.phone.model.request;

public class LoginRequestParams extends BaseRequestParams {

    public String username;
    public String password;

}
