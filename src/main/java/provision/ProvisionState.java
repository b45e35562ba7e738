package provision;

import java.util.HashSet;

import app.sip.model.CmadEventListener;

/**
 * The listeners told about the engine's directory (LDAP) registration results, and whether the
 * directory settings were sent to the engine.
 */
public final class ProvisionState {
   public static final ProvisionState INSTANCE = new ProvisionState();

   public final HashSet<CmadEventListener> listeners = new HashSet<CmadEventListener>();
   public boolean provisioned;
}
