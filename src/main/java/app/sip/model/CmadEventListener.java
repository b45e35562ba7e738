package app.sip.model;

import java.util.EventListener;

import app.event.LdapRegisterEvent;

/**
 * Told about the results of the engine's directory (LDAP) registration.
 */
public interface CmadEventListener extends EventListener {

    void onRegisterEvent(LdapRegisterEvent event);
}
