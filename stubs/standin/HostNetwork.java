package standin;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's networks as the host has them: each network gets link properties, as every network
 * of a device does; the active one is named wlan0 and carries the DNS servers of this machine
 * (the nameserver lines of /etc/resolv.conf).
 */
public final class HostNetwork {

    public static void setUp(ConnectivityManager manager) {
        Network active = manager.getActiveNetwork();
        for (Network network : manager.getAllNetworks()) {
            if (manager.getLinkProperties(network) == null) {
                LinkProperties properties = new LinkProperties();
                properties.setInterfaceName(network.equals(active) ? "wlan0" : "rmnet" + network.getNetId());
                if (network.equals(active)) {
                    nameservers(properties);
                }
                shadowOf(manager).setLinkProperties(network, properties);
            }
        }
    }

    private static void nameservers(LinkProperties properties) {
        try {
            for (String line : Files.readAllLines(Paths.get("/etc/resolv.conf"))) {
                String[] words = line.trim().split("\\s+");
                if (words.length > 1 && words[0].equals("nameserver")) {
                    properties.addDnsServer(InetAddress.getByName(words[1]));
                }
            }
        } catch (IOException e) {
            // a machine without resolver settings has no DNS servers
        }
    }
}
