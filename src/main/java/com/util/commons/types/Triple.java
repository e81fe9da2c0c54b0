/*
 * A mutable three-element holder with an independent type per element, value-based equals and
 * hashCode, and its own Externalizable form. Externalizable deserialization needs the public
 * no-argument constructor, then fills all three fields through readExternal. Every field can be
 * null, and toString, hashCode and equals all handle null. Since setters change the fields in
 * place, a Triple kept as a hash key must not be modified while it is in a hash set or used as a
 * map key.
 */
package com.util.commons.types;

import com.util.commons.utils.Objects;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * 
 * <code>Triple</code>
 *
 * @param <V1> element #1 type
 * @param <V2> element #2 type
 * @param <V3> element #3 type
 */
public final class Triple<V1, V2, V3>
        implements Externalizable {
    /**
     * Each element has its own type parameter, unlike Pair, which uses one type for both.
     */
    private V1 v1;
    private V2 v2;
    private V3 v3;

    /**
     * create a new Triple&lt;V1,V2,V3&gt; instance
     */
    public Triple() {
    }

    /**
     * create a new Triple&lt;V1,V2,V3&gt; instance
     * 
     * @param v1 element #1
     * @param v2 element #2
     * @param v3 element #3
     */
    public Triple(final V1 v1, final V2 v2, final V3 v3) {
        this.v1 = v1;
        this.v2 = v2;
        this.v3 = v3;
    }

    /**
     * create a new Triple&lt;V1,V2,V3&gt; instance
     * 
     * @param rhs another Triple&lt;V1,V2,V3&gt; instance
     */
    public Triple(final Triple<V1, V2, V3> rhs) {
        // Copies the three element references, not the elements themselves. A null rhs throws
        // NullPointerException.
        this(rhs.getV1(), rhs.getV2(), rhs.getV3());
    }

    @Override
    public String toString() {
        final StringBuilder r = new StringBuilder();
        // Null elements print as null: elements 1, null and x give <1,null,x>.
        r.append("<").append((null == v1) ? "null" : v1.toString());
        r.append(",").append((null == v2) ? "null" : v2.toString());
        r.append(",").append((null == v3) ? "null" : v3.toString()).append(">");
        return r.toString();
    }

    @Override
    public int hashCode() {
        // The 17/37 scheme with null counted as 0: Integer elements 1, 2 and 3 give
        // 37*(37*(37*17+1)+2)+3 = 862547, and three nulls give 861101. Order matters, so <1,2,3>
        // and <3,2,1> usually hash differently.
        int r = 17;
        r = 37 * r + ((null == v1) ? 0 : v1.hashCode());
        r = 37 * r + ((null == v2) ? 0 : v2.hashCode());
        r = 37 * r + ((null == v3) ? 0 : v3.hashCode());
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
        // Exact class comparison, which matches instanceof because Triple is final. Type arguments
        // are erased, so only the element values decide equality.
        if (Triple.class != obj.getClass()) {
            return false;
        }

        // The wildcard cast is unchecked but safe to read from, because the fields are only passed
        // to Objects.isEquals as Object.
        final Triple<?, ?, ?> rhs = (Triple<?, ?, ?>) obj;
        if (!Objects.isEquals(v1, rhs.v1)) {
            return false;
        }
        if (!Objects.isEquals(v2, rhs.v2)) {
            return false;
        }
        if (!Objects.isEquals(v3, rhs.v3)) {
            return false;
        }
        return true;
    }

    /**
     * get the element #1 of this Triple&lt;V1,V2,V3&gt; instance
     * 
     * @return the element #1
     */
    public V1 getV1() {
        return v1;
    }

    /**
     * set the element #1
     * 
     * @param v1 the element #1
     */
    public void setV1(final V1 v1) {
        this.v1 = v1;
    }

    /**
     * get the element #2 of this Triple&lt;V1,V2,V3&gt; instance
     * 
     * @return the element #2
     */
    public V2 getV2() {
        return v2;
    }

    /**
     * set the element #2
     * 
     * @param v2 the element #2
     */
    public void setV2(final V2 v2) {
        this.v2 = v2;
    }

    /**
     * get the element #3 of this Triple&lt;V1,V2,V3&gt; instance
     * 
     * @return the element #3
     */
    public V3 getV3() {
        return v3;
    }

    /**
     * set the element #3
     * 
     * @param v3 the element #3
     */
    public void setV3(final V3 v3) {
        this.v3 = v3;
    }

    /**
     * set the Triple&lt;V1,V2,V3&gt; instance
     * 
     * @param v1 the element #1
     * @param v2 the element #2
     * @param v3 the element #3
     */
    public void set(final V1 v1, final V2 v2, final V3 v3) {
        this.v1 = v1;
        this.v2 = v2;
        this.v3 = v3;
    }

    @Override
    public void writeExternal(final ObjectOutput out)
            throws IOException {
        // readExternal reads the elements back in this order (v1, v2, v3), so the two methods must
        // change together.
        out.writeObject(v1);
        out.writeObject(v2);
        out.writeObject(v3);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readExternal(final ObjectInput in)
            throws IOException,
            ClassNotFoundException {
        // These casts cannot check V1, V2 or V3 at run time, so a mismatched stream fails only
        // where a caller uses an element as its declared type.
        this.v1 = (V1) in.readObject();
        this.v2 = (V2) in.readObject();
        this.v3 = (V3) in.readObject();
    }
}
