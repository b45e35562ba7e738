package standin;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the device's logcat as LogService runs it ("logcat -v threadtime -f FILE ... -s
 * TAG:LEVEL ..."), run by stubs/bin/logcat in a process of its own. The device's log is the file
 * that Robolectric writes the android.util.Log lines to (robolectric.logging, named here by
 * DEVICE_LOG), one "L/TAG: message" line each, followed by the lines of a logged exception's stack.
 * From where that log stood when logcat started, each entry under a listed tag at or above its
 * level is appended to FILE in threadtime format, with the time it is read. It ends when logcat's
 * process ends (the app's kill) or the JVM that runs the app does.
 */
public final class LogcatStandIn {
    private static final String LEVELS = "VDIWEF";
    private static final Pattern ENTRY = Pattern.compile("([VDIWEA])/(.*?): (.*)");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("MM-dd HH:mm:ss.SSS");

    /** Arguments: logcat's pid, the app's pid, the log's length at the start, then logcat's own. */
    public static void main(String[] args) throws Exception {
        Optional<ProcessHandle> logcat = ProcessHandle.of(Long.parseLong(args[0]));
        Optional<ProcessHandle> app = ProcessHandle.of(Long.parseLong(args[1]));
        String file = null;
        Map<String, Integer> tags = new HashMap<>();
        for (int i = 3; i < args.length; i++) {
            if ("-f".equals(args[i])) {
                file = args[++i];
            } else if (args[i].contains(":")) {
                String[] spec = args[i].split(":");
                tags.put(spec[0], LEVELS.indexOf(spec[1]));
            }
        }
        try (InputStream log = new FileInputStream(System.getenv("DEVICE_LOG"));
                Writer out = new FileWriter(file, true)) {
            log.skip(args[2].isEmpty() ? 0 : Long.parseLong(args[2].trim()));
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            String tag = "";
            char level = 'V';
            while (logcat.isPresent() && logcat.get().isAlive() && app.isPresent() && app.get().isAlive()) {
                int n = log.read(buffer);
                if (n <= 0) {
                    out.flush();
                    Thread.sleep(50);
                    continue;
                }
                for (int i = 0; i < n; i++) {
                    if (buffer[i] != '\n') {
                        line.write(buffer[i]);
                        continue;
                    }
                    String text = line.toString(StandardCharsets.UTF_8);
                    line.reset();
                    Matcher entry = ENTRY.matcher(text);
                    if (entry.matches()) {
                        level = entry.group(1).equals("A") ? 'F' : entry.group(1).charAt(0);
                        tag = entry.group(2);
                        text = entry.group(3);
                    }
                    Integer least = tags.get(tag);
                    if (least != null && LEVELS.indexOf(level) >= least) {
                        out.write(String.format("%s %5d %5d %c %-8s: %s%n", LocalDateTime.now().format(TIME),
                                app.get().pid(), app.get().pid(), level, tag, text));
                    }
                }
            }
        }
    }
}
