/*
 * Stores byte arrays in the FILE table under a string key, with a static in-memory cache that all
 * instances share. getFile checks the cache first and otherwise runs a retried SELECT, caching
 * what it loads. setFile evicts the key, checks whether a row exists, then runs UPDATE or INSERT
 * and caches the new bytes. Cache growth is bounded by summing all cached arrays before each put.
 */
package net.norvoto.ws.database.file;

import java.io.ByteArrayInputStream;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.structure.SelfExpiringHashMap;
import net.norvoto.commons.structure.SelfExpiringMap;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.system.Log;

public class DatabaseFiles implements DatabaseFilesInterface {

    /** Size of cache. */
    private static final long MAX_CACHE_SIZE = 100000000;

    /** Cache. */
    private static final SelfExpiringMap<String, byte[]> cache = new SelfExpiringHashMap<>(9900, false);

    @Override
    public byte[] getFile(final String key, final byte[] def) {

                // A null key returns null before any lookup, while an empty key is only logged and
                // is still looked up.
                if (key == null) {
                    Log.error("Key is null.");
                    return null;
                } else if (key.isEmpty()) {
                    Log.warning("Key length is 0.");
                }

                byte[] ab = cache.get(key);
                if (ab == null) {

                    ab = Database.getInstance().queryWithRetry("Get file.", () -> {
                        byte[] abInner;
                        try (PreparedStatement s = Database.getInstance()
                            .prepareStatement("SELECT BYTES FROM FILE WHERE FILE_KEY = ?")) {
                            s.setString(1, key);
                            try (ResultSet r = s.executeQuery()) {
                                // A missing row yields def, but a row whose BYTES is null yields
                                // null, so callers can tell a cleared file from an absent one.
                                if (r.next()) {
                                    final Blob b = r.getBlob("BYTES");
                                    if (b != null) {
                                        // Blob positions start at 1, so this copies the whole
                                        // value.
                                        abInner = b.getBytes(1, (int) b.length());
                                    } else {
                                        abInner = null;
                                    }
                                } else {
                                    abInner = def;
                                }
                            }
                        }
                        return abInner;
                    });

                    // def is compared by identity, so the caller's fallback array is never cached.
                    // For example, with 99,999,000 bytes cached, a 2,000-byte file gives
                    // 100,001,000, which is not below the limit, so the file is returned but not
                    // cached.
                    if (ab != null && ab != def && getCacheSize() + ab.length < MAX_CACHE_SIZE) {
                        cache.put(key, ab);
                    }
                }

                return ab;
    }

    @Override
    public void setFile(final String key, final byte[] ab) {

                if (key == null) {
                    Log.error("Key is null.");
                    return;
                } else if (key.isEmpty()) {
                    Log.warning("Key length is 0.");
                }

                // Evicting first means the old bytes are not served from the cache if the write
                // below does not complete.
                cache.remove(key);

                Boolean has = Database.getInstance().queryWithRetry("Has file.", () -> {
                    try (PreparedStatement s = Database.getInstance()
                        .prepareStatement("SELECT COUNT(FILE_KEY) FROM FILE WHERE FILE_KEY = ?")) {
                        s.setString(1, key);
                        try (ResultSet r = s.executeQuery()) {
                            return r.next() && r.getInt(1) > 0;
                        }
                    }
                });

                // A null result from the existence check counts as no row, so INSERT is chosen.
                has = has == null? Boolean.FALSE : has;

                final String sql;
                if (has) {
                    sql = "UPDATE FILE SET BYTES = ? WHERE FILE_KEY = ?";
                } else {
                    sql = "INSERT INTO FILE (BYTES, FILE_KEY) VALUES (?, ?)";
                }

                Database.getInstance().updateWithRetry("Set file.", () -> {
                    try (PreparedStatement s = Database.getInstance().prepareStatement(sql)) {
                        PreparedStatementExtension pse = new PreparedStatementExtension(s);
                        // Both statements list BYTES before FILE_KEY, so one binding order serves
                        // either statement, and a null ab is passed as a null stream.
                        pse.setBlob(ab == null? null : new ByteArrayInputStream(ab));
                        pse.setString(key, false);
                        s.executeUpdate();

                        if (ab != null && getCacheSize() + ab.length < MAX_CACHE_SIZE) {
                            cache.put(key, ab);
                        }
                    }
                    return Boolean.TRUE;
                });

    }

    /***
     * Get size of cache.
     * @return byte size of cache.
     */
    private long getCacheSize() {
        // Walks every cached array on each call, so the cost grows with the number of entries.
        long l = 0;
        for (final byte[] ab : cache.values()) {
            if (ab != null) l += ab.length;
        }
        return l;
    }
}
