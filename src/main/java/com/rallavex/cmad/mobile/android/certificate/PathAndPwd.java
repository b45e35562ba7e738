package com.rallavex.cmad.mobile.android.certificate;

public class PathAndPwd {
}
