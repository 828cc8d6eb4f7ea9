package net.norvoto.commons.structure;

import java.util.Map;

public interface SelfExpiringMap<K, V> extends Map<K, V> {

    /**
     * Returns a boolean whose meaning is left to implementations.
     */
    public boolean renewKey(K o);

    /**
     * Puts the object in the map with the given expiration time.
     *
     * @param key The key.
     * @param value The value.
     * @param expirationTime The expiration time.
     *
     * @return value.
     */
    public V put(K key, V value, long expirationTime);
}
