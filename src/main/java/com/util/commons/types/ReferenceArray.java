package com.util.commons.types;

/**
 * 
 * <code>ReferenceArray</code>
 *
 * @param <T>
 */
public final class ReferenceArray<T> {
    private T[] values;

    /**
     * create a new ReferenceArray instance
     */
    public ReferenceArray() {

    }

    /**
     * create a new ReferenceArray instance
     * 
     * @param value the reference
     */
    public ReferenceArray(final T[] value) {
        // Stores the array reference as given; null is allowed.
        this.values = value;
    }

    public T[] getValue() {
        return values;
    }

    public void setValue(final T[] value) {
        this.values = value;
    }
}
