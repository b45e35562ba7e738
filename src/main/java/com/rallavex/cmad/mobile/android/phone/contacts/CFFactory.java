/*
 * Returns a CF instance for the class asked for.
 */
package com.rallavex.cmad.mobile.android.phone.contacts;

interface CFFactory
{
    public <T extends CF> T getFragment(Class<T> localClass);
}
