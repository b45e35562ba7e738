/*
 * Holds the ServiceBootstrap given at construction, which stays fixed for the object's life,
 * together with a mutable string value that callers may set freely.
 */
package certificate;

import java.util.logging.Logger;

import app.call2.ServiceBootstrap;

/**
 * storage of settings used during session creation
 */
public final class SessionConfig {
    public static final Logger LOGGER = Logger.getLogger(SessionConfig.class.getName());

    public final ServiceBootstrap config;			
	public String value;
	
    public SessionConfig(ServiceBootstrap config) {
        this.config = config;
    }
}
