package net.norvoto.commons;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Properties;

/**
 * Properties (key=value text) that keep the order of the entries as read.
 */
public class OrderedProperties extends LinkedHashMap<String, String> {

    private static final long serialVersionUID = 1L;

    /** Reads entries in the java.util.Properties text form, adding them in reading order. */
    public void load(Reader reader) throws IOException {
        new Properties() {
            private static final long serialVersionUID = 1L;

            @Override
            public synchronized Object put(Object key, Object value) {
                return OrderedProperties.this.put((String) key, (String) value);
            }
        }.load(reader);
    }
}
