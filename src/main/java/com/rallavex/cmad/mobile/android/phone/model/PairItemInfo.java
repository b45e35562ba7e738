package com.rallavex.cmad.mobile.android.phone.model;

import com.rallavex.cmad.mobile.android.phone.utils.Constants;

import java.io.Serializable;

/**
 * The string fields start empty instead of null, so they can be read before they are set.
 * byodCcePairFrom stays null until assigned.
 */
public class PairItemInfo implements Serializable{

    public String locationName = "";
    public String locationId = "";
    public String epId = "";
    public String epIp = "";
    public String epName = "";
    public String epType = "";
    public Constants.ByodCcePairFrom byodCcePairFrom;

}
