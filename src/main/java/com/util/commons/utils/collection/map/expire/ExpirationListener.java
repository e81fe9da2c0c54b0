package com.util.commons.utils.collection.map.expire;

/**
 * Represents an entry listener to be notified when an entry is expired
 * <p/>
 * Related LDS (Logical Data Structure):
 * <li>Expiration, Time related
 * <li>Cache
 *
 * @param <K> Key type
 * @param <V> Value type
 *
 */
public interface ExpirationListener<K, V> {
    /**
     * Notifies the entry is expired
     *
     * @param key   the expired key
     * @param value the expired value
     */
    void expired(K key, V value);
}
