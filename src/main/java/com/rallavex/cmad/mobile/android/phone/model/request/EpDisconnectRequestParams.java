/*
 * Disconnect request with no fields of its own beyond the inherited user info.
 */
package com.rallavex.cmad.mobile.android.phone.model.request;

public class EpDisconnectRequestParams extends RequestWithUserInfo {

}
