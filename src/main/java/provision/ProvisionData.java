/*
 * Serializable provision record carrying a server connection, a type and a status; the int
 * constructor sets only the type, so status stays zero.
 */
package provision;

import java.io.Serializable;

import app.registration.ConnectionInfo;

public final class ProvisionData implements Serializable, Cloneable {

    public ConnectionInfo server;
    public int type;
    public int status;

	public ProvisionData() {
	}

	public ProvisionData(int type) {
		super();
		this.type = type;
	}
}
