/*
 * Request body holding the id of the location to set.
 */
package com.rallavex.cmad.mobile.android.phone.model.request;

public class SetLocationRequestParams extends BaseRequestParams {

    public String locationId;
}
