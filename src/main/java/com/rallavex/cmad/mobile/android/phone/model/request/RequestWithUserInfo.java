/*
 * Base for requests that carry a CommonCceUserInfo alongside their own fields.
 */
package com.rallavex.cmad.mobile.android.phone.model.request;

import com.rallavex.cmad.mobile.android.phone.model.CommonCceUserInfo;

public class RequestWithUserInfo extends BaseRequestParams {

    public CommonCceUserInfo commonCceUserInfo;

}
