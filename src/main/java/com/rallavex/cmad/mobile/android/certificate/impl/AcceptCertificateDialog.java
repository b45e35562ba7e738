/*
 * Asks the user whether to trust a server certificate and reports the answer back through a
 * NotifySemaphore. The activity is started with the certificate under "extraCertSerializable" and
 * a registry key under "notifyId". onCreate finds the semaphore for that key, and showDialog
 * builds the alert. OK installs the certificate's encoded bytes with CertManager while Cancel does
 * not, but both release the semaphore and finish. onDestroy releases it when the activity ends
 * with the prompt still open. An optional Details button leads through CertificateDetailListener
 * and RetryShowDialogListener, which rebuild the prompt by calling showDialog again.
 */
package com.rallavex.cmad.mobile.android.certificate.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.view.View;

import com.rallavex.cmad.mobile.android.phone.R;

import java.lang.reflect.Method;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.logging.Level;
import java.util.logging.Logger;

import semaphore.NotifySemaphore;
import semaphore.NotifySemaphoreRegistry;

import app.certificate.CertManager;

public class AcceptCertificateDialog extends Activity {

    /**
     * Default for the encoded form, so encoded stays non-null when getEncoded fails.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];
    public final static Logger logger = Logger.getLogger(AcceptCertificateDialog.class.getName());
    public NotifySemaphore notifySemaphore;
    public android.app.AlertDialog dialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logger.info("ssl AcceptCertificateDialog.onCreate starts");
        final Intent intent = getIntent();

        final X509Certificate certificate = (X509Certificate) intent.getSerializableExtra("extraCertSerializable");

        byte[] encoded = EMPTY_BYTES;
        try {
            encoded = certificate.getEncoded();
        } catch (CertificateEncodingException e) {
            logger.log(Level.SEVERE, "", e);
        }

        // With no extra the key is -1. A key with no registered semaphore ends the activity before
        // any dialog is built, so onDestroy finds dialog null and releases nothing.
        int notifyId = intent.getIntExtra("notifyId", -1);
        this.notifySemaphore = NotifySemaphoreRegistry.semaphores.get(notifyId);

        if (this.notifySemaphore == null) {
            logger.info("ssl AcceptCertificateDialog.onCreate finishes because Notify Semaphore is null");
            finish();
            return;
        }
        showDialog(certificate, encoded, notifyId);
        logger.info("ssl AcceptCertificateDialog.onCreate finishes");
    }

    public final void showDialog(final X509Certificate certificate,
            final byte[] encoded, final int notifyId) {

        logger.info("ssl AcceptCertificateDialog.showDialog starts");
        android.app.AlertDialog.Builder builder =
                new android.app.AlertDialog.Builder(this)
                        .setTitle(R.string.ssl_certificate_title);

        // The shown name is the issuer's first CN component, otherwise the second comma-separated
        // component, otherwise the only one. For "OU=Unit,CN=Example CA,O=Org" the loop picks
        // "CN=Example CA" and the name becomes "Example CA". For "O=Org,C=US" no CN matches, and
        // element 1 gives "US".
        String curIssuer = certificate.getIssuerDN().getName();
        String[] elements = curIssuer.split(",");
        int len = elements.length;
        int startIndex = 0;
        if (len > 1) {
            startIndex = 1;
        }
        String value = elements[startIndex];
        for (int i = 0; i < elements.length; i++) {
            String ele = elements[i];
            if (ele.toLowerCase().startsWith("cn=")) {
                value = ele;
                break;
            }
        }

        // Without an '=' indexOf returns -1, so substring(0) keeps the whole component.
        int startI = value.indexOf('=');
        String name = value.substring(startI + 1);

        builder = builder.setMessage(getString(
                R.string.TRUST_SERV_CERT_PROMPT, name)).setCancelable(false)
                .setPositiveButton(R.string.OK_PROMPT,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(
                                    DialogInterface dialoginterface, int i) {
                                logger.info("ssl AlertDialog ok click starts");
                                // remember the accepted certificate as trusted
                                if (encoded != null) {
                                    CertManager.INSTANCE.repository.installPublicCert2(encoded);
                                }
                                // AlertDialog dismisses itself after a button click, so isShowing
                                // is false by onDestroy and the semaphore is not released a second
                                // time.
                                notifySemaphore.release();
                                finish();
                                logger.info("ssl AlertDialog ok click finishes");
                            }
                        });
        SslCertificate ssl = new SslCertificate(certificate);

        View certvw = null;
        try {
            // inflateCertificateView is reached by reflection; any failure leaves certvw null, and
            // the prompt is shown without a Details button.
            Method showMethod = SslCertificate.class.getMethod(
                    "inflateCertificateView", Context.class);
            certvw = (View) showMethod.invoke(ssl, AcceptCertificateDialog.this);
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (java.lang.reflect.InvocationTargetException e) {
        }

        if (certvw != null) {
            builder.setNeutralButton(R.string.RPM_CERT_DETAIL,
                    new CertificateDetailListener(this, certvw, certificate,
                            encoded, notifyId));
        }

        // Each call to showDialog, including the rebuild from RetryShowDialogListener, replaces
        // this field with the newly shown dialog, which is the one onDestroy checks.
        this.dialog =
                builder.setNegativeButton(R.string.CANCEL_STR,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(
                                    DialogInterface dialoginterface, int i) {
                                logger.info("ssl AlertDialog cancel click starts");
                                notifySemaphore.release();
                                finish();
                                logger.info("ssl AlertDialog cancel click finishes");
                            }
                        }).show();
        logger.info("ssl AcceptCertificateDialog.showDialog finishes");
    }

    @Override
    public final void onDestroy() {
        // Covers the activity ending while the prompt is still open: the semaphore is released
        // without a button press and no certificate is installed.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.notifySemaphore.release();
        }
        super.onDestroy();
    }
    
    
}
