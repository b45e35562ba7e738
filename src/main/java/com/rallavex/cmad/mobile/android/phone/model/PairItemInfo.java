package com.rallavex.cmad.mobile.android.phone.model;

import app.quavevel.PairingMethod;

import java.io.Serializable;

/**
 * The string fields start empty instead of null, so they can be read before they are set.
 * pairingMethod stays null until assigned.
 */
public class PairItemInfo implements Serializable{

    public String locationName = "";
    public String locationId = "";
    public String epId = "";
    public String epIp = "";
    public String epName = "";
    public String epType = "";
    public PairingMethod pairingMethod;

}
