package com.util.commons.types;

import java.util.Collection;

/**
 * <code>ReferenceCollection</code>
 *
 * @param <T>
 */
public final class ReferenceCollection<T> {
    private Collection<T> values;

    /**
     * create a new ReferenceCollection instance
     */
    public ReferenceCollection() {

    }

    /**
     * create a new ReferenceCollection instance
     * 
     * @param value the reference
     */
    public ReferenceCollection(final Collection<T> value) {
        this.values = value;
    }

    public Collection<T> getValue() {
        return values;
    }

    public void setValue(final Collection<T> value) {
        this.values = value;
    }
}
