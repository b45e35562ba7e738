package com.rallavex.cmad.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;

public class CMASearchFromDNSTest {
    final DatagramSocket dns = startDns();

    @After
    public void stop() {
        dns.close();
        System.clearProperty(CMASearchFromDNS.DNS_SERVER_PROPERTY);
    }

    @Test
    public void lowestPriorityThenHighestWeightWins() {
        LoginServerInfo found = CMASearchFromDNS.search("ann@corp.example");
        assertEquals("b.corp.example", found.address);
        assertEquals("CMA", found.type);
        assertEquals(8443, found.port);
    }

    @Test
    public void domainWithoutRecordsFindsNothing() {
        assertNull(CMASearchFromDNS.search("ann@other.example"));
    }

    /** Answers _cmaconfig._tcp.corp.example with two SRV records and every other name with none. */
    DatagramSocket startDns() {
        try {
            DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            System.setProperty(CMASearchFromDNS.DNS_SERVER_PROPERTY, "127.0.0.1:" + socket.getLocalPort());
            new Thread(() -> {
                byte[] buffer = new byte[512];
                try {
                    while (true) {
                        DatagramPacket query = new DatagramPacket(buffer, buffer.length);
                        socket.receive(query);
                        byte[] question = Arrays.copyOf(buffer, query.getLength());
                        boolean known = new String(question, "US-ASCII").contains("_cmaconfig\u0004_tcp\u0004corp");
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        out.write(question, 0, 2);
                        out.write(new byte[] { (byte) 0x81, (byte) 0x80, 0, 1, 0, (byte) (known ? 2 : 0), 0, 0, 0, 0 });
                        out.write(question, 12, question.length - 12);
                        if (known) {
                            out.write(srv(10, 9, 443, "a"));
                            out.write(srv(5, 1, 8443, "b"));
                        }
                        socket.send(new DatagramPacket(out.toByteArray(), out.size(), query.getSocketAddress()));
                    }
                } catch (Exception closed) {
                }
            }).start();
            return socket;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An SRV answer named by a pointer to the question; its target host is label.corp.example. */
    static byte[] srv(int priority, int weight, int port, String label) {
        byte[] target = ("\u0001" + label + "\u0004corp\u0007example\u0000").getBytes();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] { (byte) 0xc0, 12, 0, 33, 0, 1, 0, 0, 0, 60, 0, (byte) (6 + target.length) });
        out.writeBytes(new byte[] { 0, (byte) priority, 0, (byte) weight, (byte) (port >> 8), (byte) port });
        out.writeBytes(target);
        return out.toByteArray();
    }
}
