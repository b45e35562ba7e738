/*
 * Receives each change of registration status through its one callback method.
 */
package app.notification;

public interface RegistrationListener {

    void onRegistrationChanged(RegistrationStatus status);
}
