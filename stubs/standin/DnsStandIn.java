package standin;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;

/**
 * Stands in for the network's DNS server on loopback, where the system property cmad.dns.server
 * points the app: it answers the SRV question _cmaconfig._tcp.<domain> for the provisioning
 * server of stubs/standin/accounts.properties (its host and port 443, the domain being the host
 * without its first label) and every other question with no record.
 */
public final class DnsStandIn {
    private static DatagramSocket socket;

    public static synchronized void start() throws Exception {
        if (socket != null) {
            return;
        }
        Properties accounts = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(
                System.getProperty("standin.data", "stubs/standin") + "/accounts.properties"), StandardCharsets.UTF_8)) {
            accounts.load(in);
        }
        String server = accounts.getProperty("server");
        String known = "_cmaconfig._tcp." + server.substring(server.indexOf('.') + 1);
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        System.setProperty("cmad.dns.server", "127.0.0.1:" + socket.getLocalPort());
        Thread thread = new Thread(() -> serve(known, server), "DNS stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private static void serve(String known, String server) {
        byte[] buffer = new byte[512];
        while (true) {
            try {
                DatagramPacket query = new DatagramPacket(buffer, buffer.length);
                socket.receive(query);
                byte[] question = Arrays.copyOf(buffer, query.getLength());
                boolean found = name(question).equalsIgnoreCase(known);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(question, 0, 2);
                out.write(new byte[] { (byte) 0x81, (byte) 0x80, 0, 1, 0, (byte) (found ? 1 : 0), 0, 0, 0, 0 });
                out.write(question, 12, question.length - 12);
                if (found) {
                    byte[] target = labels(server);
                    out.write(new byte[] { (byte) 0xc0, 12, 0, 33, 0, 1, 0, 0, 0, 60, 0, (byte) (6 + target.length) });
                    out.write(new byte[] { 0, 0, 0, 0, (byte) (443 >> 8), (byte) 443 });
                    out.write(target);
                }
                socket.send(new DatagramPacket(out.toByteArray(), out.size(), query.getSocketAddress()));
            } catch (Exception e) {
                return;
            }
        }
    }

    /** The question's name, read from its labels after the 12-byte header. */
    private static String name(byte[] question) {
        StringBuilder name = new StringBuilder();
        for (int i = 12; i < question.length && question[i] != 0; i += question[i] + 1) {
            name.append(name.length() == 0 ? "" : ".").append(new String(question, i + 1, question[i], StandardCharsets.US_ASCII));
        }
        return name.toString();
    }

    private static byte[] labels(String host) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String label : host.split("\\.")) {
            out.write(label.length());
            out.writeBytes(label.getBytes(StandardCharsets.US_ASCII));
        }
        out.write(0);
        return out.toByteArray();
    }
}
