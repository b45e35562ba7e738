/*
 * Base provision type implementing UserProvider; it holds only a logger and adds no behavior.
 */
package provision;

import java.util.logging.Logger;

public class ProvisionBase implements UserProvider {
	private static final Logger LOGGER = Logger.getLogger(ProvisionBase.class.getSimpleName());

}
