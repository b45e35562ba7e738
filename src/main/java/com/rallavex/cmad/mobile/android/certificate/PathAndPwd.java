package com.rallavex.cmad.mobile.android.certificate;

/**
 * The client key store (a PKCS#12 file) and its password, as the native engine reads them.
 */
public class PathAndPwd {
    public final String path;
    public final String pwd;

    public PathAndPwd(String path, String pwd) {
        this.path = path;
        this.pwd = pwd;
    }
}
