package com.util.commons.utils.reflection.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class GenericProxyFactory {

    /**
     * Creates a proxy of the given interface that forwards calls to the delegate.
     *
     * @param <T>
     * @param view The interface for the proxy
     * @param delegate The ultimate recipient of most calls expected by the view.
     * @return newly created proxy dynamic instance
     */
    public static <T> T getProxy(final Class<T> view, final Object delegate) {
        // view must be an interface; every call on the proxy goes through
        // DefaultInvocationHandler.
        @SuppressWarnings("unchecked")
        T result = (T) Proxy.newProxyInstance(view.getClassLoader(), new Class[] { view }, new DefaultInvocationHandler<Object>(delegate));
        return result;
    }

    private static class DefaultInvocationHandler<T> implements InvocationHandler {
        private T delegate;

        public DefaultInvocationHandler(T target) {
            this.delegate = target;
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            try {
                if (m.getDeclaringClass().isAssignableFrom(delegate.getClass())) {
                    // The delegate's class implements or extends the declaring class
                    return m.invoke(delegate, args);
                }
                // Otherwise look up a public method with the same signature on the delegate
                Method method = delegate.getClass().getMethod(m.getName(), m.getParameterTypes());
                if (method == null) {
                    throw new NoSuchMethodException(m.toString());
                }
                // Matched by name and parameter types on the delegate's runtime class, so the
                // delegate need not implement view.
                return method.invoke(delegate, args);
            } catch (InvocationTargetException e) {
                // Exceptions the delegate throws reach the caller as they were thrown.
                throw e.getCause();
            }
        }
    }

}
