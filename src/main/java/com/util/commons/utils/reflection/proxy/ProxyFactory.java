package com.util.commons.utils.reflection.proxy;

import java.lang.reflect.InvocationHandler;

/**
 * Encapsulated proxy factory.
 */
public interface ProxyFactory {

    <T> T getProxy(Class<T> clazz, InvocationHandler handler);

}
