/*
 * Shows the about screen, filling its text from the about_text string with the product name and
 * the package version that VersionHelper reports.
 */
package com.rallavex.cmad.mobile.android.phone;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import app.call2.VersionHelper;

/**
 * About screen: the app's name and the version of its package.
 */
public class PhoneAbout extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_about);
        TextView aboutText = (TextView) findViewById(R.id.about_text);
        // The product name and the version fill the format arguments of about_text, in that order.
        aboutText.setText(getString(R.string.about_text, getString(R.string.product_name), VersionHelper.getVersionName(this)));
    }

}
