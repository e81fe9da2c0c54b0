/*
 * Declares one copy method that returns a value of the type parameter.
 */
package com.util.commons.glossary;

public interface Copyable<T> {

	public T copy();

}
