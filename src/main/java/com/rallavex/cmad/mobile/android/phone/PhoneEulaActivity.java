/*
 * Shows the license agreement from a bundled HTML asset in a web view, with accept and decline
 * choices. The behavior lives in app.login listeners: EulaAcceptListener and EulaDeclineListener
 * on the two buttons, ButtonToggleListener wrapping the OK button on the agree checkbox, and
 * EulaWebViewClient for the page. A crash reporter handle is attached on create and detached on
 * destroy.
 */
package com.rallavex.cmad.mobile.android.phone;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.crash.CrashReporter;

import app.login.ButtonToggleListener;
import app.login.EulaAcceptListener;
import app.login.EulaDeclineListener;
import app.login.EulaWebViewClient;

import app.viewmodel.ActivityHandle;

/**
 * End User License Agreement screen.
 */
public class PhoneEulaActivity extends Activity {

    public ActivityHandle activityHandle;

    @SuppressWarnings("deprecation")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_eula);
        WebView webView = (WebView) findViewById(R.id.eula_content);
        webView.setWebViewClient(new EulaWebViewClient(this));
        webView.loadUrl("file:///android_asset/poly_eula.html");
        TextView eulaTitle = (TextView) findViewById(R.id.eulatitle);
        // The prompt string is parsed as HTML so its markup shows as formatting.
        eulaTitle.setText(Html.fromHtml(getResources().getString(R.string.RPM_EULA_PROMPT)));
        Button btnOk = (Button) findViewById(R.id.eulaok);
        btnOk.setOnClickListener(new EulaAcceptListener(this));
        Button btnCancel = (Button) findViewById(R.id.eulacancel);
        btnCancel.setOnClickListener(new EulaDeclineListener(this));
        CheckBox checkBox = (CheckBox) findViewById(R.id.agree);
        checkBox.setOnCheckedChangeListener(new ButtonToggleListener(btnOk));
        activityHandle = CrashReporter.attach(this, null);
    }

    @Override
    public final void onDestroy() {
        // Detached with this same activity, then cleared so the handle is not held past
        // destruction.
        activityHandle.detach(this);
        activityHandle = null;

        super.onDestroy();
    }

}
