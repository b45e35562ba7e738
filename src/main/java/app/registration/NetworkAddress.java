/*
 * Holds an address type and an IP string and is Serializable, so ConnectionInfo can write it into
 * a Parcel. toString appends both fields after Object's default class-and-hash text.
 */
package app.registration;

import java.io.Serializable;

public final class NetworkAddress implements Serializable {
    public String type = null;
    public String ip = null;

    public NetworkAddress(String type, String ip) {
        this.type = type;
        this.ip = ip;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder(super.toString());
        builder.append("{");
        builder.append("type: ").append(this.type).append(",");
        builder.append(" ip: ").append(this.ip).append("}");
        return builder.toString();
    }
}
