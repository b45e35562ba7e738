/*
 * Looks up a domain's provisioning server by building DNS SRV questions by hand and sending them
 * over UDP. search takes the domain from the e-mail address and asks each server from dnsServers
 * for each SERVICES prefix in turn. query encodes the question, waits for one reply and walks its
 * answer records, using readName to decode and skip names. The first record found wins. A failed
 * query is logged, and the search moves on to the next service, then to the next server.
 */
package com.rallavex.cmad.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import app.device.AppGlobals;

/**
 * Finds the provisioning server of an e-mail address's domain through DNS SRV records. The
 * network's DNS servers are asked, or the one named by the system property cmad.dns.server
 * ("host" or "host:port").
 */
public final class CMASearchFromDNS {
    public static final Logger LOGGER = Logger.getLogger(CMASearchFromDNS.class.getName());

    /**
     * The value is read as "host" or "host:port", and the port is 53 when no colon is given.
     */
    public static final String DNS_SERVER_PROPERTY = "cmad.dns.server";

    /** SRV service prefixes, asked in this order, and the server type each one announces. */
    static final String[][] SERVICES = {
            { "_cmaconfig._tcp.", "CMA" },
            { "_dmsconfig._tcp.", "DMSSERVER" },
            { "_mobileserver._tcp.", "MOBILESERVER" } };

    /**
     * The DNS record type code for SRV. It is written into the question and compared with each
     * answer's type.
     */
    static final int TYPE_SRV = 33;
    /**
     * The timeout applies to each receive. With two DNS servers and three services, a search that
     * gets no replies can take 2 × 3 × 3 s = 18 s.
     */
    static final int TIMEOUT_MS = 3000;

    /**
     * The server of the first service that has a record, taking the record with the lowest
     * priority and then the highest weight. Null when the address has no domain, no DNS server is
     * known or no service has a record.
     */
    public static LoginServerInfo search(String email) {
        String domain = email == null ? "" : email.substring(email.indexOf('@') + 1).trim();
        if (domain.isEmpty()) {
            return null;
        }
        // Every service is tried on the first server before the second server is asked. An empty
        // server list returns null at once.
        for (InetSocketAddress server : dnsServers()) {
            for (String[] service : SERVICES) {
                try {
                    LoginServerInfo found = query(server, service[0] + domain, service[1]);
                    if (found != null) {
                        LOGGER.info("Found " + found + " for " + domain);
                        return found;
                    }
                } catch (IOException e) {
                    LOGGER.info("DNS query " + service[0] + domain + " to " + server + " failed: " + e);
                }
            }
        }
        return null;
    }

    static List<InetSocketAddress> dnsServers() {
        List<InetSocketAddress> servers = new ArrayList<InetSocketAddress>();
        String configured = System.getProperty(DNS_SERVER_PROPERTY);
        if (configured != null && !configured.isEmpty()) {
            // The last colon is used as the split point, so "host:5353" gives host and port 5353.
            int colon = configured.lastIndexOf(':');
            String host = colon < 0 ? configured : configured.substring(0, colon);
            int port = colon < 0 ? 53 : Integer.parseInt(configured.substring(colon + 1));
            servers.add(new InetSocketAddress(host, port));
            // A configured server replaces the network's resolvers; they are not consulted at all.
            return servers;
        }
        // A null anywhere in this chain (no context, no active network, no link properties) leaves
        // the list empty.
        Context context = AppGlobals.getAppContext();
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        LinkProperties properties = network == null ? null : cm.getLinkProperties(network);
        if (properties != null) {
            for (InetAddress address : properties.getDnsServers()) {
                servers.add(new InetSocketAddress(address, 53));
            }
        }
        return servers;
    }

    /**
     * Sends one SRV question and reads the answer. Null when the answer holds no SRV record.
     */
    static LoginServerInfo query(InetSocketAddress server, String name, String type) throws IOException {
        // The low 16 bits of nanoTime serve as the query id; the check after the receive rejects a
        // reply carrying any other id.
        int id = (int) (System.nanoTime() & 0xffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // header: id, recursion desired, one question
        out.write(new byte[] { (byte) (id >> 8), (byte) id, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0 });
        // Each label is written as a length byte followed by its ASCII bytes. split drops a
        // trailing empty label, so a final dot adds nothing.
        for (String label : name.split("\\.")) {
            byte[] bytes = label.getBytes(StandardCharsets.US_ASCII);
            out.write(bytes.length);
            out.write(bytes);
        }
        // The zero byte ends the name. It is followed by QTYPE 33 and QCLASS 1, each two bytes.
        out.write(new byte[] { 0, 0, TYPE_SRV, 0, 1 });
        byte[] question = out.toByteArray();

        DatagramSocket socket = new DatagramSocket();
        byte[] buffer = new byte[1500];
        DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
        try {
            socket.setSoTimeout(TIMEOUT_MS);
            socket.send(new DatagramPacket(question, question.length, server));
            socket.receive(reply);
        } finally {
            socket.close();
        }
        ByteBuffer in = ByteBuffer.wrap(buffer, 0, reply.getLength());
        // Both sides are compared as signed shorts. For id 0xABCD, getShort and (short) id both
        // give -21555.
        if (in.getShort(0) != (short) id) {
            throw new IOException("reply id does not match");
        }
        int answers = in.getShort(6) & 0xffff;
        // Skips the header and the question by assuming the reply echoes the question with the
        // same length as it was sent.
        in.position(question.length);

        LoginServerInfo best = null;
        int bestPriority = Integer.MAX_VALUE;
        int bestWeight = -1;
        for (int i = 0; i < answers; i++) {
            readName(in);
            int recordType = in.getShort() & 0xffff;
            in.getShort();
            in.getInt();
            int length = in.getShort() & 0xffff;
            // The end of the record is kept so that records of other types are skipped, and so
            // that reading resumes after an SRV target name.
            int end = in.position() + length;
            if (recordType == TYPE_SRV) {
                int priority = in.getShort() & 0xffff;
                int weight = in.getShort() & 0xffff;
                int port = in.getShort() & 0xffff;
                String target = readName(in);
                // A lower priority wins, then a higher weight, and on a full tie the earlier
                // record stays. From (10,5), (10,60) and (5,0), the record (5,0) is chosen.
                if (priority < bestPriority || (priority == bestPriority && weight > bestWeight)) {
                    best = new LoginServerInfo(target, type, port);
                    bestPriority = priority;
                    bestWeight = weight;
                }
            }
            in.position(end);
        }
        return best;
    }

    /**
     * Reads a possibly compressed domain name and leaves the buffer after it. The trailing dot is
     * dropped.
     */
    static String readName(ByteBuffer in) {
        // Offsets are absolute positions in the backing array, which only lines up because the
        // buffer was wrapped from offset 0.
        StringBuilder name = new StringBuilder();
        int position = in.position();
        int resume = -1;
        int length;
        while ((length = in.get(position) & 0xff) != 0) {
            // A length byte with both top bits set is a pointer. Its low 6 bits and the next byte
            // give the jump offset, so 0xC0 0x0C jumps to 12.
            if ((length & 0xc0) == 0xc0) {
                // Only the first pointer decides where the caller resumes: two bytes past it. A
                // name without any pointer resumes after its zero byte.
                if (resume < 0) {
                    resume = position + 2;
                }
                position = ((length & 0x3f) << 8) | (in.get(position + 1) & 0xff);
                continue;
            }
            if (name.length() > 0) {
                name.append('.');
            }
            name.append(new String(in.array(), position + 1, length, StandardCharsets.US_ASCII));
            position += length + 1;
        }
        in.position(resume >= 0 ? resume : position + 1);
        return name.toString();
    }
}
