package net.norvoto.usagestatistics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Counts how often each component (module, dialog, function) of the program was used. The
 * counts are kept between runs in a file in the user's home folder until they are sent with a
 * usage report and cleared.
 */
public final class ComponentStatistics {

    private static final File FILE = new File(System.getProperty("user.home"),
            ".usagestatistics" + File.separator + "components.properties");

    private static final Map<String, Integer> COUNTS = new TreeMap<>();

    private ComponentStatistics() {
    }

    public static synchronized void record(String component) {
        if (component == null || component.isEmpty()) return;
        COUNTS.merge(component, 1, Integer::sum);
    }

    /**
     * The counts as "name=count" pairs joined by ';', in name order, e.g. "invoice=3;store=1".
     */
    public static synchronized String getString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> e : COUNTS.entrySet()) {
            if (sb.length() > 0) sb.append(';');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    public static synchronized void clear() {
        COUNTS.clear();
        store();
    }

    /**
     * Adds the counts stored by an earlier run to the current ones.
     */
    public static synchronized void load() {
        if (!FILE.isFile()) return;
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(FILE)) {
            p.load(in);
        } catch (IOException e) {
            return;
        }
        for (String name : p.stringPropertyNames()) {
            try {
                COUNTS.merge(name, Integer.parseInt(p.getProperty(name)), Integer::sum);
            } catch (NumberFormatException e) {
                // a damaged count is left out
            }
        }
    }

    public static synchronized void store() {
        Properties p = new Properties();
        for (Map.Entry<String, Integer> e : COUNTS.entrySet()) {
            p.setProperty(e.getKey(), String.valueOf(e.getValue()));
        }
        FILE.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(FILE)) {
            p.store(out, "component usage counts");
        } catch (IOException e) {
            // the counts are kept in memory and stored the next time
        }
    }
}
