/*
 * Iterator that can be restarted from its beginning by calling rewind.
 */
package com.util.commons.utils.collection.map;

import java.util.Iterator;

public interface ReusableIterator<E> extends Iterator<E> {
    void rewind();
}
