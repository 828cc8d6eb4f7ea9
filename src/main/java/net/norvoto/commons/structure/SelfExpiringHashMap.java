package net.norvoto.commons.structure;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A map whose entries disappear after their life time. Expired entries are dropped whenever the
 * map is used. Thread safe.
 */
public class SelfExpiringHashMap<K, V> implements SelfExpiringMap<K, V> {

    private final Map<K, V> map = new HashMap<>();
    /** Key -> {life time, expiration moment} in ms. */
    private final Map<K, long[]> expirations = new HashMap<>();
    private final long maxLifeTimeMillis;
    private final boolean renewOnGet;

    /** Entries live for ever, unless put with a life time. */
    public SelfExpiringHashMap(boolean renewOnGet) {
        this(Long.MAX_VALUE, renewOnGet);
    }

    /**
     * @param maxLifeTimeMillis life time of entries put without one
     * @param renewOnGet when true, reading an entry starts its life time again
     */
    public SelfExpiringHashMap(long maxLifeTimeMillis, boolean renewOnGet) {
        this.maxLifeTimeMillis = maxLifeTimeMillis;
        this.renewOnGet = renewOnGet;
    }

    private static long expiration(long lifeTime) {
        long now = System.currentTimeMillis();
        return lifeTime > Long.MAX_VALUE - now ? Long.MAX_VALUE : now + lifeTime;
    }

    private void cleanExpired() {
        long now = System.currentTimeMillis();
        for (Iterator<Map.Entry<K, long[]>> i = expirations.entrySet().iterator(); i.hasNext();) {
            Map.Entry<K, long[]> e = i.next();
            if (e.getValue()[1] <= now) {
                map.remove(e.getKey());
                i.remove();
            }
        }
    }

    /** Starts the key's life time again; false when the key is not in the map. */
    @Override
    public synchronized boolean renewKey(K key) {
        cleanExpired();
        long[] e = expirations.get(key);
        if (e == null) {
            return false;
        }
        e[1] = expiration(e[0]);
        return true;
    }

    @Override
    public synchronized V put(K key, V value, long expirationTime) {
        cleanExpired();
        expirations.put(key, new long[]{expirationTime, expiration(expirationTime)});
        return map.put(key, value);
    }

    @Override
    public V put(K key, V value) {
        return put(key, value, maxLifeTimeMillis);
    }

    @Override
    public synchronized V get(Object key) {
        cleanExpired();
        V v = map.get(key);
        if (renewOnGet && map.containsKey(key)) {
            long[] e = expirations.get(key);
            e[1] = expiration(e[0]);
        }
        return v;
    }

    @Override
    public synchronized int size() {
        cleanExpired();
        return map.size();
    }

    @Override
    public synchronized boolean isEmpty() {
        cleanExpired();
        return map.isEmpty();
    }

    @Override
    public synchronized boolean containsKey(Object key) {
        cleanExpired();
        return map.containsKey(key);
    }

    @Override
    public synchronized boolean containsValue(Object value) {
        cleanExpired();
        return map.containsValue(value);
    }

    @Override
    public synchronized V remove(Object key) {
        expirations.remove(key);
        return map.remove(key);
    }

    @Override
    public synchronized void putAll(Map<? extends K, ? extends V> m) {
        for (Map.Entry<? extends K, ? extends V> e : m.entrySet()) {
            put(e.getKey(), e.getValue());
        }
    }

    @Override
    public synchronized void clear() {
        expirations.clear();
        map.clear();
    }

    /** Snapshots: changing them does not change the map. */
    @Override
    public synchronized Set<K> keySet() {
        cleanExpired();
        return new HashMap<>(map).keySet();
    }

    @Override
    public synchronized Collection<V> values() {
        cleanExpired();
        return new HashMap<>(map).values();
    }

    @Override
    public synchronized Set<Map.Entry<K, V>> entrySet() {
        cleanExpired();
        return new HashMap<>(map).entrySet();
    }
}
