/*
 * Marks persistent objects, each of which can copy itself into another PersistentObject.
 */
package com.util.commons.glossary;

public interface PersistentObject extends Copyable<PersistentObject> {

}
