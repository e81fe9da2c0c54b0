package com.util.commons.types;

import com.util.commons.utils.Objects;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * 
 * <code>Tuple</code>
 *
 * @param <T1> element #1 type
 * @param <T2> element #2 type
 */
public final class Tuple<T1, T2>
        implements Externalizable {
    private T1 v1;
    private T2 v2;

    /**
     * create a new Tuple&lt;T1,T2&gt; instance
     */
    public Tuple() {
    }

    /**
     * create a new Tuple&lt;T1,T2&gt; instance
     * 
     * @param v1 element #1
     * @param v2 element #2
     */
    public Tuple(final T1 v1, final T2 v2) {
        this.v1 = v1;
        this.v2 = v2;
    }

    /**
     * create a new Tuple&lt;T1,T2&gt; instance
     * 
     * @param rhs another Tuple&lt;T1,T2&gt; instance
     */
    public Tuple(final Tuple<T1, T2> rhs) {
        // Copies only the element references. A null rhs throws NullPointerException.
        this(rhs.getV1(), rhs.getV2());
    }

    @Override
    public String toString() {
        final StringBuilder r = new StringBuilder();
        r.append("<").append((null == v1) ? "null" : v1.toString());
        r.append(",").append((null == v2) ? "null" : v2.toString()).append(">");
        return r.toString();
    }

    @Override
    public int hashCode() {
        // A null element hashes as 0, so two nulls give 37 * (37 * 17) = 23273.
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
        // Exact class check. The elements' generic types are not part of equality, so equal
        // elements give equal tuples.
        if (Tuple.class != obj.getClass()) {
            return false;
        }

        @SuppressWarnings("unchecked")
        final Tuple<Object, Object> rhs = (Tuple<Object, Object>) obj;
        if (!Objects.isEquals(v1, rhs.v1)) {
            return false;
        }
        if (!Objects.isEquals(v2, rhs.v2)) {
            return false;
        }
        return true;
    }

    /**
     * get the element #1 of this Tuple&lt;T1,T2&gt; instance
     * 
     * @return the element #1
     */
    public T1 getV1() {
        return v1;
    }

    /**
     * set the element #1
     * 
     * @param v1 the element #1
     */
    public void setV1(final T1 v1) {
        this.v1 = v1;
    }

    /**
     * get the element #2 of this Tuple&lt;T1,T2&gt; instance
     * 
     * @return the element #2
     */
    public T2 getV2() {
        return v2;
    }

    /**
     * set the element #2
     * 
     * @param v2 the element #2
     */
    public void setV2(final T2 v2) {
        this.v2 = v2;
    }

    /**
     * set the Tuple&lt;T1,T2&gt; instance
     * 
     * @param v1 the element #1
     * @param v2 the element #2
     */
    public void set(final T1 v1, final T2 v2) {
        this.v1 = v1;
        this.v2 = v2;
    }

    @Override
    public void writeExternal(final ObjectOutput out)
            throws IOException {
        // readExternal must read in this same order, v1 and then v2.
        out.writeObject(v1);
        out.writeObject(v2);
    }

    @Override
    public void readExternal(final ObjectInput in)
            throws IOException,
            ClassNotFoundException {
        // Unchecked casts: an element of the wrong type only fails when it is used as T1 or T2.
        this.v1 = (T1) in.readObject();
        this.v2 = (T2) in.readObject();
    }
}
