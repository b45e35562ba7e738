package standin;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;

/**
 * Stands in for the network's DNS server: a UDP responder on loopback that holds one SRV record,
 * _mobileserver._tcp.&lt;domain&gt; naming the provisioning server of stubs/standin/accounts.properties
 * (server, server.port; the domain is the server's name without its first label). Every other
 * name gets an answer without records. start() points the app's lookup (property cmad.dns.server)
 * at it.
 */
public final class DnsStandIn {
    private static DatagramSocket socket;

    /** Starts the responder once and sets cmad.dns.server to its address. */
    public static synchronized void start() {
        if (socket == null) {
            Properties accounts = new Properties();
            try (InputStreamReader in = new InputStreamReader(new FileInputStream(
                    System.getProperty("standin.data", "stubs/standin") + "/accounts.properties"), StandardCharsets.UTF_8)) {
                accounts.load(in);
                socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            String server = accounts.getProperty("server");
            String name = "_mobileserver._tcp." + server.substring(server.indexOf('.') + 1);
            int port = Integer.parseInt(accounts.getProperty("server.port", "443"));
            Thread thread = new Thread(() -> serve(name, server, port), "DNS stand-in");
            thread.setDaemon(true);
            thread.start();
        }
        System.setProperty("cmad.dns.server", "127.0.0.1:" + socket.getLocalPort());
    }

    private static void serve(String name, String target, int port) {
        byte[] buffer = new byte[512];
        while (true) {
            try {
                DatagramPacket query = new DatagramPacket(buffer, buffer.length);
                socket.receive(query);
                byte[] question = Arrays.copyOf(buffer, query.getLength());
                boolean known = name.equals(questionName(question).toLowerCase(Locale.ROOT));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(question, 0, 2);
                // response, recursion available, one question, one or no answer
                out.write(new byte[] {(byte) 0x81, (byte) 0x80, 0, 1, 0, (byte) (known ? 1 : 0), 0, 0, 0, 0});
                out.write(question, 12, question.length - 12);
                if (known) {
                    byte[] host = labels(target);
                    // name: pointer to the question; type SRV, class IN, TTL 60, data length
                    out.write(new byte[] {(byte) 0xc0, 12, 0, 33, 0, 1, 0, 0, 0, 60, 0, (byte) (6 + host.length)});
                    // priority 0, weight 0, port, target
                    out.write(new byte[] {0, 0, 0, 0, (byte) (port >> 8), (byte) port});
                    out.write(host);
                }
                socket.send(new DatagramPacket(out.toByteArray(), out.size(), query.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The dotted name of the question that follows the 12-byte header. */
    private static String questionName(byte[] message) {
        StringBuilder name = new StringBuilder();
        for (int at = 12; at < message.length && message[at] != 0; at += message[at] + 1) {
            name.append(name.length() > 0 ? "." : "").append(new String(message, at + 1, message[at], StandardCharsets.US_ASCII));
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
