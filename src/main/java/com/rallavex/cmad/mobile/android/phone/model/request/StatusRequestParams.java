/*
 * Status request carrying user info and a list of requested status names as strings.
 */
package com.rallavex.cmad.mobile.android.phone.model.request;

import java.util.List;

public class StatusRequestParams extends RequestWithUserInfo {

    public List<String> requests;

}
