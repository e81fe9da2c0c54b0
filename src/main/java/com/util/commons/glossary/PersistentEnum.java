/*
 * Stored values are of type V, and the map from getAll is how a stored value is turned back into
 * its constant.
 */
package com.util.commons.glossary;

import java.util.Map;

/**
 * Implemented by enums stored by value: getValue is the stored value, getAll maps every value to
 * its constant.
 */
public interface PersistentEnum<V> {

	public V getValue();

	public Map<V, ? extends PersistentEnum<V>> getAll();

}
