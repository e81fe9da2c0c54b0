/*
 * Converts values of type T to byte arrays and back.
 */
package com.util.commons.marshall;

public interface MessageMarshaller<T> {

	public byte[] marshal(T t);

	public T unmarshal(byte[] data);

}
