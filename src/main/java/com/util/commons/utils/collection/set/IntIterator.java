package com.util.commons.utils.collection.set;

/**
 * Iterator over primitive int values that avoids boxing each element.
 */
public interface IntIterator {

    /** @return Returns the next element in the iteration. */
    int next();

    /** Removes from the underlying collection the last element returned by the iterator */
    void remove();

    /** Returns <tt>true</tt> if the iteration has more elements. */
    boolean hasNext();
}
