package standin;

import android.content.Context;

import app.settings.SettingsManager;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.robolectric.RuntimeEnvironment;

/**
 * Stands in for the server that takes the app's crash reports and log files: an HTTP server on
 * loopback that keeps each upload (a zip) as its entries, name to text. start() points the app's
 * "feedback_server" setting at it, as whoever sets up the device would.
 */
public final class UploadStandIn {
    private static HttpServer server;
    /** The uploads received, oldest first. */
    public static final List<Map<String, String>> received = new CopyOnWriteArrayList<>();

    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                Map<String, String> entries = new LinkedHashMap<>();
                try (ZipInputStream zip = new ZipInputStream(exchange.getRequestBody())) {
                    for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                        entries.put(entry.getName(), read(zip));
                    }
                }
                received.add(entries);
                StringBuilder got = new StringBuilder("== upload stand-in received");
                entries.forEach((name, text) -> got.append(' ').append(name).append(" (")
                        .append(text.split("\n", -1).length - 1).append(" lines)"));
                System.out.println(got);
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            });
            server.start();
        }
        String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
        RuntimeEnvironment.getApplication().getSharedPreferences(SettingsManager.preferencesName, Context.MODE_PRIVATE)
                .edit().putString("feedback_server", address).commit();
        return address;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
