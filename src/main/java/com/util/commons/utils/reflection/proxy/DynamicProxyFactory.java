/*
 * Builds JDK dynamic proxies that implement one interface, defined in that interface's class
 * loader, and routes every call to the given handler.
 */
package com.util.commons.utils.reflection.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * JDK dynamic proxy factory.
 */
public final class DynamicProxyFactory implements ProxyFactory {

    @Override
    public <T> T getProxy(Class<T> clazz, InvocationHandler handler) {
        ClassLoader cl = clazz.getClassLoader();
        Class<?>[] classes = new Class<?>[] { clazz };
        return (T) Proxy.newProxyInstance(cl, classes, handler);
    }

}
