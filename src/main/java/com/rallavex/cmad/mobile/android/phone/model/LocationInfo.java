/*
 * Serializable pair of location id and name; FindDevicesRequestParams sends lists of these.
 */
package com.rallavex.cmad.mobile.android.phone.model;

import java.io.Serializable;

public class LocationInfo implements Serializable{

    public String locationId;
    public String locationName;

}
