/*
 * Fills the ServiceBootstrap hooks with this app's parts: ProductNameProvider as the
 * MachineDelegate and ProvisionBase as the UserProvider. It also places a CertificateSource built
 * on this application into AppGlobals.certVerifier after the base certificate setup.
 */
package com.rallavex.cmad.mobile.android.phone;

import app.call2.RpmApplication2;
import app.call2.ServiceBootstrap;
import app.login.ProductNameProvider;

import java.lang.ref.WeakReference;
import java.util.logging.Logger;

import provision.ProvisionBase;
import provision.MachineDelegate;
import provision.UserProvider;

import app.cert.CertificateSource;
import app.device.AppGlobals;

public class PhoneApplication extends ServiceBootstrap {

    public final static Logger LOGGER = Logger.getLogger(RpmApplication2.class.getName());

    @Override
    public final void onCreate() {
        LOGGER.info("Creating Phone Application");
        super.onCreate();
        new WeakReference<>(this);
    }

    @Override
    public final MachineDelegate createCallbacks() {
        // A new delegate is created on each call; this class keeps no reference to it.
        ProductNameProvider delegate = new ProductNameProvider();
        return delegate;
    }

    @Override
    public final void initCertificates() {
        // Base initialisation runs first; only then is this source set into AppGlobals.certVerifier.
        super.initCertificates();
        // init trusted certificate
        CertificateSource verisignCa = new CertificateSource(this);
        AppGlobals.certVerifier.set(verisignCa);
    }

    @Override
    public final UserProvider createUserProvider() {
        ProvisionBase provider = new ProvisionBase();
        return provider;
    }

}
