/*
 * A mutable two-element holder with one element type, value-based equals and hashCode, and its own
 * Externalizable form. Externalizable deserialization needs the public no-argument constructor,
 * then fills the fields through readExternal. Because the holder is mutable, changing an element
 * of a Pair that is used as a hash key changes its hash code.
 */
package com.util.commons.types;

import com.util.commons.utils.Objects;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * 
 * <code>Pair</code>
 *
 * @param <T> the type of both elements
 */
public final class Pair<T>
        implements Externalizable {
    private T v1;
    private T v2;

    /**
     * create a new Pair&lt;T&gt; instance
     */
    public Pair() {
    }

    /**
     * create a new Pair&lt;T&gt; instance
     * 
     * @param v1 element #1
     * @param v2 element #2
     */
    public Pair(final T v1, final T v2) {
        this.v1 = v1;
        this.v2 = v2;
    }

    /**
     * create a new Pair&lt;T&gt; instance
     * 
     * @param rhs another Pair&lt;T&gt; instance
     */
    public Pair(final Pair<T> rhs) {
        // Copies the two element references, not the elements themselves. A null rhs throws
        // NullPointerException.
        this(rhs.getV1(), rhs.getV2());
    }

    @Override
    public String toString() {
        final StringBuilder r = new StringBuilder();
        // Null elements print as null: elements 1 and null give <1,null>.
        r.append("<").append((null == v1) ? "null" : v1.toString());
        r.append(",").append((null == v2) ? "null" : v2.toString()).append(">");
        return r.toString();
    }

    @Override
    public int hashCode() {
        // The 17/37 scheme with null counted as 0: Integer elements 1 and 2 give 37*(37*17+1)+2 =
        // 23312, and two nulls give 23273.
        int r = 17;
        r = 37 * r + ((null == v1) ? 0 : v1.hashCode());
        r = 37 * r + ((null == v2) ? 0 : v2.hashCode());
        return r;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj) {
            return false;
        }
        // Exact class comparison, which matches instanceof because Pair is final. The type
        // argument is erased, so a Pair<Integer> and a Pair<Object> with equal elements are equal.
        if (Pair.class != obj.getClass()) {
            return false;
        }

        final Pair<?> rhs = (Pair<?>) obj;
        if (!Objects.isEquals(v1, rhs.v1)) {
            return false;
        }
        if (!Objects.isEquals(v2, rhs.v2)) {
            return false;
        }
        return true;
    }

    /**
     * get the element #1 of this Pair&lt;T&gt; instance
     * 
     * @return the element #1
     */
    public T getV1() {
        return v1;
    }

    /**
     * set the element #1
     * 
     * @param v1 the element #1
     */
    public void setV1(final T v1) {
        this.v1 = v1;
    }

    /**
     * get the element #2 of this Pair&lt;T&gt; instance
     * 
     * @return the element #2
     */
    public T getV2() {
        return v2;
    }

    /**
     * set the element #2
     * 
     * @param v2 the element #2
     */
    public void setV2(final T v2) {
        this.v2 = v2;
    }

    /**
     * set the Pair&lt;T&gt; instance
     * 
     * @param v1 the element #1
     * @param v2 the element #2
     */
    public void set(final T v1, final T v2) {
        this.v1 = v1;
        this.v2 = v2;
    }

    @Override
    public void writeExternal(final ObjectOutput out)
            throws IOException {
        // readExternal reads the elements back in this same order, so the two methods must change
        // together.
        out.writeObject(v1);
        out.writeObject(v2);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readExternal(final ObjectInput in)
            throws IOException,
            ClassNotFoundException {
        // The cast cannot check T at run time, so a wrong element type fails only later, where a
        // caller uses the element as T.
        this.v1 = (T) in.readObject();
        this.v2 = (T) in.readObject();
    }
}
