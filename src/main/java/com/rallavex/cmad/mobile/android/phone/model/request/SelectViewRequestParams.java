/*
 * Request body with a view type string and a display-modalities flag.
 */
package com.rallavex.cmad.mobile.android.phone.model.request;

public class SelectViewRequestParams extends BaseRequestParams {

    public boolean displayModalities;
    public String type;
}
