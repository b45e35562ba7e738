/*
 * Reopens the certificate trust prompt once the user closes the details dialog, by calling
 * showDialog on the same activity with the certificate, encoded bytes and notifyId held by the
 * CertificateDetailListener that created it.
 */
package com.rallavex.cmad.mobile.android.certificate.impl;

public final class RetryShowDialogListener implements
        android.content.DialogInterface.OnClickListener {

    public final CertificateDetailListener detailListener;


    public RetryShowDialogListener(CertificateDetailListener detailListener) {
        this.detailListener = detailListener;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialoginterface,
            int i) {
        this.detailListener.dialog.showDialog(this.detailListener.certificate,
                this.detailListener.encoded, this.detailListener.notifyId);
    }
}
