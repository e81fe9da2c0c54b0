package com.util.commons.utils.collection.set;

/**
 * Iterator over primitive long values that avoids boxing each element.
 */
public interface LongIterator {

    /** @return Returns the next element in the iteration. */
    long next();

    /** Removes from the underlying collection the last element returned by the iterator */
    void remove();

    /** Returns <tt>true</tt> if the iteration has more elements. */
    boolean hasNext();
}
