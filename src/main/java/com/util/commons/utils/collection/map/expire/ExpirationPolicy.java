package com.util.commons.utils.collection.map.expire;

/**
 * An expiration policy defines when entries whose time-to-live (TTL) was
 * exceeded are expired using an expiration thread, or just returned as
 * {@code null} assuming they were not found.
 * <p/>
 * Related LDS (Logical Data Structure):
 * <li>Expiration, Time related
 * <li>Cache
 *
 *
 */
public enum ExpirationPolicy {
    /**
     * The TTL is measured from when objects are last accessed (added to or
     * retrieved from) the Map, when the last accessed time is reset.
     */
    ACCESSED,
    /**
     * The TTL is measured from when objects are first added to the Map,
     * when the creation time is reset.
     */
    CREATED;
}
