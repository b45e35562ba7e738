package provision;

import java.util.HashSet;

public final class ProvisionState {
   public static final ProvisionState INSTANCE = new ProvisionState();

   public final HashSet<ProvisionListener> listeners = new HashSet<ProvisionListener>();
   public boolean provisioned;
}
