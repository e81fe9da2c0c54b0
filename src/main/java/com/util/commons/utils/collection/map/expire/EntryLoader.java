package com.util.commons.utils.collection.map.expire;

/**
 * A mechanism for a cache to lazy-load cache entries.
 * <p/>
 * Related LDS (Logical Data Structure):
 * <li>Cache
 *
 * @param <K> Key type
 * @param <V> Value type
 *
 */
public interface EntryLoader<K, V> {
    /**
     * Loads the value associated with the given key. Returns null if an value
     * could not be loaded
     *
     * @param key the key used for loading the value
     *
     * @return the value of key
     */
    V load(K key);
}
