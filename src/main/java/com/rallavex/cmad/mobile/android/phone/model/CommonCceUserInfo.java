/*
 * Serializable holder for the user id that RequestWithUserInfo sends.
 */
package com.rallavex.cmad.mobile.android.phone.model;

import java.io.Serializable;

public class CommonCceUserInfo implements Serializable{
    public String userId;
}
