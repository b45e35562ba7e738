/*
 * Handles the prompt's Details button by opening a second dialog that shows the inflated
 * certificate view. It keeps the certificate, its encoded bytes and notifyId so that
 * RetryShowDialogListener, attached to that dialog's OK button, can call showDialog with the same
 * arguments and bring the trust prompt back.
 */
package com.rallavex.cmad.mobile.android.certificate.impl;

import android.content.DialogInterface;
import android.view.View;

import com.rallavex.cmad.mobile.android.phone.R;

import java.security.cert.X509Certificate;

public final class CertificateDetailListener implements
        android.content.DialogInterface.OnClickListener {

    public final AcceptCertificateDialog dialog;
    public final View view;
    public final X509Certificate certificate;
    public final byte[] encoded;
    public final int notifyId;


    public CertificateDetailListener(AcceptCertificateDialog dialog, View view, X509Certificate certificate,
            byte[] encoded, int notifyId) {
        this.dialog = dialog;
        this.view = view;
        this.certificate = certificate;
        this.encoded = encoded;
        this.notifyId = notifyId;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Not cancelable, so OK is the only way out, and it always leads back to the trust prompt.
        new android.app.AlertDialog.Builder(this.dialog)
                .setTitle(R.string.RPM_SSL_CERTIFICATE)
                .setView(this.view)
                .setCancelable(false)
                .setPositiveButton(R.string.OK_PROMPT,
                        new RetryShowDialogListener(this)).show();
    }
}
