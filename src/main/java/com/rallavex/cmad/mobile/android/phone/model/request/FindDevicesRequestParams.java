/*
 * Request body listing the locations whose devices are to be found.
 */
package com.rallavex.cmad.mobile.android.phone.model.request;

import com.rallavex.cmad.mobile.android.phone.model.LocationInfo;

import java.util.List;

public class FindDevicesRequestParams extends BaseRequestParams{

    public List<LocationInfo> locations;

}
