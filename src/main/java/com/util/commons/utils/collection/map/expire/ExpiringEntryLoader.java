package com.util.commons.utils.collection.map.expire;

/**
 * EntryLoader that allows to set an expiration time for loaded values
 * <p/>
 * <p/>
 * Related LDS (Logical Data Structure):
 * <li>EntryLoader, Cache
 *
 * @param <K> Key type
 * @param <V> Value type
 *
 */
public interface ExpiringEntryLoader<K, V> {
    /**
     * Loads the value associated with the given key. Returns null or an {@link
     * ExpiringValue} with null value if an value could not be loaded
     *
     * @param key the key used for loading the value
     *
     * @return the {@link ExpiringValue} of key
     */
    ExpiringValue<V> load(K key);
}
