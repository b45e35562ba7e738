package standin;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.shadows.ShadowLog;

/**
 * Stands in for the device's logcat tool as LogService runs it ("logcat -v threadtime -f FILE ...
 * -s TAG:LEVEL ..."): a host process holds its place in the device's process list, so that ps finds
 * it and kill ends it, while a thread appends the lines logged under the listed tags, at or above
 * their levels, to the file in threadtime format until that process ends. A logcat left by an
 * earlier run of the app (its process ended, its logcat not) goes on the same way.
 */
public final class LogcatStandIn extends Process {
    private static final String LEVELS = "VDIWEF";
    private static final List<LogcatStandIn> STARTED = new CopyOnWriteArrayList<>();

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> STARTED.forEach(LogcatStandIn::destroy)));
    }

    private final Process place;
    private final String file;
    private final Map<String, Integer> tags = new HashMap<>();

    private LogcatStandIn(String command) throws IOException {
        String[] args = command.trim().split("\\s+");
        String target = null;
        for (int i = 1; i < args.length; i++) {
            if ("-f".equals(args[i])) {
                target = args[++i];
            } else if (args[i].contains(":")) {
                String[] spec = args[i].split(":");
                tags.put(spec[0], LEVELS.indexOf(spec[1]) + 2);
            }
        }
        file = target;
        place = new ProcessBuilder("sleep", "86400").start();
        STARTED.add(this);
        Thread writer = new Thread(this::write, "logcat stand-in");
        writer.setDaemon(true);
        writer.start();
    }

    /** Starts logcat with LogService's command line. */
    public static LogcatStandIn exec(String command) throws IOException {
        return new LogcatStandIn(command);
    }

    /** The process ids of the logcats still running, as ps lists them. */
    public static String[] pids() {
        List<String> pids = new ArrayList<>();
        for (LogcatStandIn logcat : STARTED) {
            if (logcat.isAlive()) {
                pids.add(String.valueOf(logcat.pid()));
            }
        }
        return pids.toArray(new String[0]);
    }

    private void write() {
        int done = ShadowLog.getLogs().size();
        while (place.isAlive()) {
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            done = Math.min(done, logs.size());
            try (Writer out = new FileWriter(file, true)) {
                for (ShadowLog.LogItem item : logs.subList(done, logs.size())) {
                    Integer level = tags.get(item.tag);
                    if (level != null && item.type >= level) {
                        out.write(String.format("%s %5d %5d %c %s: %s%n", item.timeString, pid(), 1,
                                LEVELS.charAt(Math.max(0, item.type - 2)), item.tag, item.msg));
                    }
                }
            } catch (IOException e) {
                return;
            }
            done = logs.size();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    public long pid() {
        return place.pid();
    }

    @Override
    public boolean isAlive() {
        return place.isAlive();
    }

    @Override
    public OutputStream getOutputStream() {
        return place.getOutputStream();
    }

    @Override
    public InputStream getInputStream() {
        return place.getInputStream();
    }

    @Override
    public InputStream getErrorStream() {
        return place.getErrorStream();
    }

    @Override
    public int waitFor() throws InterruptedException {
        return place.waitFor();
    }

    @Override
    public int exitValue() {
        return place.exitValue();
    }

    @Override
    public void destroy() {
        place.destroy();
    }
}
