/*
 * A Properties map that implements the string settings contract and adds encoding-aware saving to
 * files, bytes and strings. set and remove change entries under the instance lock, and a null
 * value removes a key. Before each encoded save, getCheckSum is computed over every entry except
 * the checksum key, and the result is written into the map under that key. load merges entries
 * into the map without verifying the checksum. createCopy and the string methods give in-memory
 * copies and text forms without a checksum step.
 */
package net.norvoto.ws.general;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import net.norvoto.ws.system.Log;

public class ExtendedProperties extends Properties implements ExtendedPropertiesInterface {


    /**
     * The key under which the checksum is stored. It is skipped when summing, so a stored checksum
     * does not feed into its own value.
     */
    private final String CHECKSUM_KEY = "checksum";

    public ExtendedProperties() {
        super();
    }

    public ExtendedProperties(Properties defaults) {
        super(defaults);
    }

    @Override
    public synchronized String get(String key, String defaultValue) {
        // getProperty first consults the defaults passed to the constructor, and only then falls
        // back to defaultValue.
        return getProperty(key, defaultValue);
    }

    @Override
    public synchronized void set(String key, String value) {
        // A null key is logged and ignored rather than thrown.
        if (key == null) {
            Log.error("Key is null: " + key);
            return;
        }
        // Null values are turned into removal, because Properties, like Hashtable, cannot hold
        // null values.
        if (value == null) {
            remove(key);
            return;
        }
        super.setProperty(key, value);
    }

    @Override
    public synchronized void remove(String key) {
        super.remove(key);
    }

    @Override
    public long getCheckSum() {
        try {
            long l = 0;
            Set<Map.Entry<Object, Object>> set = super.entrySet();
            for (Map.Entry<Object, Object> e : set) {
                if (!Objects.equals(e.getKey(), CHECKSUM_KEY)) {
                    // Java's remainder keeps the sign of hashCode, so each entry adds -1, 0 or 1.
                    // For example, entry hashes 7, -3 and 4 give 1 - 1 + 0 = 0.
                    l += e.hashCode() % 2;
                }
            }
            return l;
        } catch (Exception e) {
            // Any failure while iterating yields 0 instead of an exception.
            Log.error("Calculate properties checksum.", e);
            return 0;
        }
    }

    @Override
    public void store(String fileName, String encoding, String comment) throws IOException {
        try (FileOutputStream fout = new FileOutputStream(fileName);
             OutputStreamWriter out = new OutputStreamWriter(fout, encoding)) {
            synchronized (this) {
                // The file stream is opened outside the lock. Only the checksum update and the
                // write hold it, so no other synchronized change can slip between computing and
                // writing. The checksum entry stays in the map after the call.
                super.setProperty(CHECKSUM_KEY, String.valueOf(getCheckSum()));
                super.store(out, comment);
            }
        }
    }

    @Override
    public void store(File file, String encoding, String comment) throws IOException {
        try (FileOutputStream fout = new FileOutputStream(file);
             OutputStreamWriter out = new OutputStreamWriter(fout, encoding)) {
            synchronized (this) {
                super.setProperty(CHECKSUM_KEY, String.valueOf(getCheckSum()));
                super.store(out, comment);
            }
        }
    }

    @Override
    public byte[] getBytes(String encoding, String comment) {
        try {
            try (ByteArrayOutputStream out = new ByteArrayOutputStream();
                 OutputStreamWriter streamWriter = new OutputStreamWriter(out, encoding)) {
                synchronized (this) {
                    super.setProperty(CHECKSUM_KEY, String.valueOf(getCheckSum()));
                    try {
                        // A write error here is only logged, and whatever bytes were produced are
                        // still returned.
                        super.store(streamWriter, comment);
                    } catch (IOException ex) {
                        Log.error("Store properties to byte array.", ex);
                    }
                    // Properties.store flushes the writer before returning, so the buffer is
                    // complete even though the writer is not yet closed.
                    return out.toByteArray();
                }
            }
        } catch (IOException ex) {
            // An unknown encoding name raises an IOException when the writer is created, and that
            // yields an empty array.
            Log.error("Get properties bytes.", ex);
            return new byte[0];
        }
    }

    @Override
    public synchronized boolean load(String fileName, String encoding) throws IOException {
        try (FileInputStream fis = new FileInputStream(fileName);
             InputStreamReader in = new InputStreamReader(fis, encoding)) {
            synchronized (this) {
                super.load(in);
                return true;
            }
        }
    }

    public synchronized boolean load(File file, String encoding) throws IOException {
        try (FileInputStream fis = new FileInputStream(file);
             InputStreamReader in = new InputStreamReader(fis, encoding)) {
            synchronized (this) {
                super.load(in);
                return true;
            }
        }
    }

    /**
     * putAll copies only this map's own entries. Values reachable only through constructor
     * defaults are not copied, and the copy has no defaults.
     */
    public synchronized ExtendedProperties createCopy() {
        ExtendedProperties copy = new ExtendedProperties();
        copy.putAll(this);
        return copy;
    }

    public String storeToString() {
        // Uses the plain Properties.store, so unlike the encoded store overloads no checksum entry
        // is added.
        return storeToString(null);
    }

    public String storeToString(String comments) {
        try (StringWriter writer = new StringWriter()) {
            store(writer, comments);
            return writer.toString();
        } catch (IOException e) {
            Log.error("Error by saving to string.", e);
            // On failure an empty string is returned instead of partial text.
            return "";
        }
    }

    public static ExtendedProperties createFromString(String s) {
        ExtendedProperties p = new ExtendedProperties();
        p.loadFromString(s);
        return p;
    }

    public void loadFromString(String s) {
        // A null string makes StringReader throw NullPointerException, which this catch does not
        // handle.
        try (StringReader reader = new StringReader(s)) {
            load(reader);
        } catch (IOException e) {
            Log.error("Error by loading from string.", e);
        }
    }
}
