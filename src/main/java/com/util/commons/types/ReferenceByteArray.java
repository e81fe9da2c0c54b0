package com.util.commons.types;

/**
 * 
 * <code>ReferenceByteArray</code>
 *
 */
public final class ReferenceByteArray {
    private byte[] values;

    /**
     * create a new ReferenceByteArray instance
     */
    public ReferenceByteArray() {

    }

    /**
     * create a new ReferenceByteArray instance
     * 
     * @param value the reference
     */
    public ReferenceByteArray(final byte[] value) {
        this.values = value;
    }

    public byte[] getValue() {
        return values;
    }

    public void setValue(final byte[] value) {
        this.values = value;
    }
}
