package com.rallavex.cmad.mobile.android.phone.model.response;

import java.io.Serializable;

/**
 * 
 * <strong>Content:</strong> Common result of a request, with
 * <code>httpStatus</code>, <code>errorKey</code> and
 * <code>errorDescription</code>.<br>
 * 
 */
public class CommonResponse implements Serializable {

	/**
	 * Stays 0 if never assigned, since an int field cannot be null.
	 */
	public int httpStatus;
	public String errorKey;
	public String errorDescription;

}
