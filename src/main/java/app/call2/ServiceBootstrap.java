/*
 * Application subclass that prepares the native call stack at startup. A static block loads native
 * libraries when the class loads. onCreate runs the parent setup, detects the machine type and
 * starts MainService as a foreground service unless GlobalFlags.ready is already set. It then
 * loads libraries for that type, gives package name, connectivity manager and storage path to
 * native code, runs version upgrades and publishes the user provider. Last, it refreshes
 * notification state, binds to MainService, relaxes StrictMode and installs the CA certificate.
 * Machine type 3 stops onCreate right after detection.
 */
package app.call2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.StrictMode;

import com.rallavex.cmad.mobile.android.JNICollection;
import com.rallavex.cmad.mobile.android.MachineDetector;
import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.certificate.CertificateServiceDelegate;
import com.rallavex.cmad.mobile.android.phone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

import app.cert.CertificateSource;
import app.device.AppGlobals;
import app.model2.CertificateDelegate;
import app.notification.NotificationCenter;
import app.enummap.NetworkInfoUtils;
import app.settings.SettingsManager;
import app.upgrade.LegacyPasswordUpgrader;
import app.upgrade.PasswordEncryptUpgrader;
import app.upgrade.RegistrationFlagUpgrader;
import app.upgrade.UpgradeManager;
import app.upgrade.UpgradeStep;
import app.upgrade.VersionCodes;
import app.util.list.IntUtil;
import certificate.SessionConfig;
import provision.MachineDelegate;
import provision.ProvisionBase;
import provision.UserProvider;

public class ServiceBootstrap extends RpmApplication2 {

  public static final Logger LOG = Logger.getLogger(ServiceBootstrap.class.getName());



 static {

        // Libraries load in this order. An UnsatisfiedLinkError from any of them fails class
        // initialization, and the libraries after it are not loaded.
        System.loadLibrary("crypto");
    System.loadLibrary("ssl");
    System.loadLibrary("cares");
    System.loadLibrary("xml2");
    System.loadLibrary("rvh323stack_copper");
    System.loadLibrary("iconv");
    System.loadLibrary("sasl2");
    System.loadLibrary("curl");
    System.loadLibrary("ldap");
    System.loadLibrary("AFE");
    System.loadLibrary("cpufeature");
    System.loadLibrary("control");
 }



    public void initCertificates() {
        SessionConfig config = new SessionConfig(this);
        CertificateSource certificateSource = new CertificateSource(this);
        AppGlobals.certVerifier.set(certificateSource);

        // The copy runs only when the file is missing. If copying fails, the file is deleted so a
        // later start copies it again.
        File gs_file= getFileStreamPath("gs.crt");
        // config.value carries this file path into the native CA setup at the end of this method.
        config.value = gs_file.getPath();
        if(!gs_file.exists())
        {
            try{
                gs_file.createNewFile();
                try (FileOutputStream gs_out = openFileOutput("gs.crt", Context.MODE_PRIVATE);
                     InputStream gs_in = getResources().openRawResource(R.raw.globalsign)) {
                    int c;
                    // read() returns one byte at a time, as 0 to 255, and returns -1 only at the
                    // end, so this loop copies the raw resource unchanged.
                    while((c=gs_in.read()) != -1)
                        gs_out.write(c);
                }

            }catch (Exception e)
            {
                gs_file.delete();
                SessionConfig.LOGGER.throwing(SessionConfig.class.getName(),"initCertificateFile()",e);
            }

        }
        CertificateServiceDelegate.verifier = new CertificateDelegate();
        // Gives native code the Java class and the JNI names and signatures it calls back: verify
        // takes a byte array, a boolean and an int and returns a boolean, and getPathAndPwd
        // returns a PathAndPwd. It also gets the certificate path and the files directory.
        JNICollection.initCa("com/rallavex/cmad/mobile/android/certificate/CertificateServiceDelegate", "verify",
                "([BZI)Z", "getPathAndPwd", "()Lcom/rallavex/cmad/mobile/android/certificate/PathAndPwd;",
                config.value, config.config.getFilesDir().toPath().toString());

    }


	public UserProvider createUserProvider() {

		return new ProvisionBase();
	}

	@Override
	public void onCreate() {
		LOG.info(" ");
		LOG.info("$$$$$$$");
		LOG.info(" ");
		LOG.info("RPM started Check Point");
		LOG.info(" ");
		LOG.info("$$$$$$$");
		LOG.info(" ");
		super.onCreate();
		appMode = 2;

		String packageName = getPackageName();

		AtomicReference<MachineDelegate> machineDelegate = AppGlobals.machineDelegate;
		MachineDelegate config = machineDelegate.get();
		config.detectCpu();

		// Type 3, which MachineTypes.typeName calls audioOnly, returns here. The service start,
		// native setup, upgrades, binding and certificate install are all skipped.
		if( MachineDetector.getInstance().coreCount == 3 )
		    return;

		if (!GlobalFlags.ready) {
			startForegroundService(new Intent(this, MainService.class));
			GlobalFlags.ready = true;
		}

		// typeName maps 1 to software and 2 to hardware, and any other value that gets this far to
		// notDefined.
		machineDelegate.get().loadLibraries(MachineTypes.typeName(MachineDetector.getInstance().coreCount));

		JNICollection.setPackageName( packageName );
		ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);

		JNICollection.initAres(cm);

		String editedFilesPath = AppGlobals.getAppContext().getFilesDir().getPath();

		JNICollection.getStoragePath(editedFilesPath);
		final int currentVersionCode = VersionHelper.getVersionCode(this);
		final int lastVersionCode = SettingsManager.preferences.getInt("app_version_number", -1);
		LOG.info("The current versionCode is: "+currentVersionCode+", the current versionName is: "+VersionHelper.getVersionName(this));
		// A missing stored version reads as -1, so a first run with a positive version code also
		// goes through the upgrades.
		if (lastVersionCode < currentVersionCode) {
			int oldVersion = lastVersionCode;
			if (oldVersion == -1) {
				// no stored version code: start the upgrade from version 6
				LOG.info("Find the oldVersioncode = -1");
				oldVersion = 6;
			}
			LOG.info("Change the version code from "+oldVersion+" to "+currentVersionCode);
			new UpgradeManager();
			final int from = VersionCodes.fromLegacy(oldVersion);
			final int to = VersionCodes.fromLegacy(currentVersionCode);
			final ArrayList<UpgradeStep> steps = new ArrayList<>();
			// Ordinals 1 to 5 fall through and add both the 6-to-7 and 7-to-8 steps, ordinal 6
			// adds only 7-to-8, and any other ordinal adds neither. Example: ordinal 3 gives the
			// steps 6-to-7, 7-to-8, then the legacy step below.
			switch (IntUtil.ordinal(from)) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					steps.add(new UpgradeStep(6, 7, new PasswordEncryptUpgrader()));
					// fall through
				case 6:
					steps.add(new UpgradeStep(7, 8, new RegistrationFlagUpgrader()));
					break;
				default:
					break;
			}
			steps.add(new UpgradeStep(1, to, new LegacyPasswordUpgrader()));
			UpgradeManager.LOGGER.severe("We will use the upgraders: " + steps);
			// Steps run in list order. An exception from an upgrader leaves onCreate before the
			// new version is stored, so the upgrades run again on the next start.
			for (UpgradeStep step : steps) {
				step.upgrader.upgrade();
				UpgradeManager.LOGGER.severe("We used the upgrader: " + step);
			}

			SharedPreferences.Editor edit = SettingsManager.preferences.edit();
			edit.putInt("app_version_number", currentVersionCode);
			// commit writes synchronously, so the stored version is saved before startup
			// continues.
			edit.commit();
		}

		UserProvider userProvider = createUserProvider();
		AppGlobals.userProvider.set(userProvider);

		final NotificationCenter notificationCenter = NotificationCenter.INSTANCE;
		NotificationCenter.logger.info("Application Notifier");
		// This seeds the address that ServiceMessageHandler compares against when the network
		// changes.
		notificationCenter.ipAddress = NetworkInfoUtils.getNetworkState().ip;

        NotificationCenter.INSTANCE.updateRegistrationState(NotificationCenter.INSTANCE.getRegistrationState());


		if (serviceBinder == null) {
			ServiceMessageHandler handler = new ServiceMessageHandler(this, this);
			serviceBinder = handler;
			// Setting connected before bindService pairs with the getAndSet(false) in onTerminate,
			// so unbinding happens only for a bind that was actually requested.
			if (!handler.connected.getAndSet(true)) {
				handler.context.bindService(new Intent(handler.context, MainService.class), handler.connection,
						Context.BIND_IMPORTANT);
			}
		}

		// permitAll turns off thread-policy checks, such as disk or network access on the main
		// thread. The VM policy that follows detects nothing.
		StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(threadPolicy);

		StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
		StrictMode.setVmPolicy(vmPolicy);

        // The certificate file and the native CA setup come last, after the service bind has been
        // requested.
        initCertificates();

	}
}
