package com.rallavex.cmad.mobile.android.phone.model.request;

import java.io.Serializable;

/**
 * Basic request message body
 * For requests could be sent to phone anonymously
 */
public class BaseRequestParams implements Serializable{
}
