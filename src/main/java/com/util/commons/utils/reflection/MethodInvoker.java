/*
 * Calls methods by name through cglib FastMethod handles, resolving each one once per runtime
 * class and caching it in a map of class to key to handle. Plain calls need exactly one public
 * method of that name, getters and setters are found from a field name, and single-argument calls
 * pick an overload from the argument's class. The variants differ in which failures they rethrow,
 * log or ignore.
 */
package com.util.commons.utils.reflection;

import com.util.commons.utils.Lists;
import com.util.commons.utils.Maps;
import com.util.commons.utils.Reflections;
import com.util.commons.utils.Strings;
import com.util.commons.utils.assertion.Assertion;
import com.util.commons.utils.assertion.AssertionException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.sf.cglib.reflect.FastClass;
import net.sf.cglib.reflect.FastMethod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * based on {@link FastMethod}
 */
public final class MethodInvoker {

    private static final Logger             LOGGER    = LoggerFactory.getLogger(MethodInvoker.class);
    private static final Object[]           EMPTY_ARGS    = new Object[0];
    /**
     * Per runtime class, the keys are plain method names, getter or setter names, or a name plus
     * argument class, so every call style shares one cache.
     */
    private final ConcurrentMap<Class<?>, ConcurrentMap<String/* method name */, FastMethod>> methods       = new ConcurrentHashMap<>();

    /**
     * The target's runtime class, not its declared type, selects the getter, and the result is
     * cast unchecked to whatever T the caller expects.
     */
    public <T> T invokeGetter(final Object target, final String field) throws Exception {
        return (T) getGetter(target.getClass(), field).invoke(target, EMPTY_ARGS);
    }

    /**
     * value must be non-null, since its runtime class is passed to the setter lookup; the setter's
     * own return value is handed back, cast to T.
     */
    public <T> T invokeSetter(final Object target, final String field, final Object value) throws Exception {
        return (T) getSetter(target.getClass(), field, value.getClass()).invoke(target, new Object[] { value });
    }

    /**
     * Lookup failures propagate as thrown, and only exceptions raised inside the called method are
     * unwrapped.
     */
    public <T> T invoke(final Object target, final String method, final Object... args) {
        try {
            return (T) getMethod(target.getClass(), method).invoke(target, args);
        } catch (final InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    /**
     * Any failure, whether in the lookup or inside the call, is logged with the target and
     * arguments and yields null, the same as a method that returns null.
     */
    public <T> T invokeQuietly(final Object target, final String method, final Object... args) {
        try {
            return (T) getMethod(target.getClass(), method).invoke(target, args);
        } catch (final Exception e) {
            LOGGER.error("failed to invoke " + method + ", target: " + target + ", args: " + Arrays.toString(args), e);
        }
        return null;
    }

    /**
     * A failure on one target is logged and the loop moves on, so later targets still run.
     */
    public void invokeQuietly(final Collection<? extends Object> targets, final String method, final Object... args) {
        for (final Object target : targets) {
            try {
                getMethod(target.getClass(), method).invoke(target, args);
            } catch (final Exception e) {
                LOGGER.error("failed to invoke " + method + ", target: " + target + ", args: " + Arrays.toString(args), e);
            }
        }
    }

    /**
     * Resolves by name alone and asserts that exactly one public method of that name exists, so an
     * overloaded name fails even when the arguments would pick one.
     */
    private FastMethod getMethod(final Class<?> clazz, final String name) {
        ConcurrentMap<String, FastMethod> map = this.methods.get(clazz);
        if (map == null) {
            map = Maps.putIfAbsent(this.methods, clazz, new ConcurrentHashMap<>());
        }
        FastMethod r = map.get(name);
        if (r == null) {
            final Method[] methods = Reflections.findPublicMethods(clazz, name);
            Assertion.assertTrue(methods.length == 1, "method: %s NOT found", name);
            r = FastClass.create(clazz).getMethod(methods[0]);
            r = Maps.putIfAbsent(map, name, r);
        }
        return r;
    }

    private FastMethod getGetter(final Class<?> clazz, final String field) {
        ConcurrentMap<String, FastMethod> map = methods.get(clazz);
        if (map == null) {
            map = Maps.putIfAbsent(methods, clazz, new ConcurrentHashMap<>());
        }
        final String getterName = Reflections.getGetterMethodName(field);
        FastMethod r = map.get(getterName);
        if (r == null) {
            final Method method = Reflections.findGetterMethod(clazz, field);
            Assertion.assertTrue(method != null, "getter: %s NOT found", field);
            r = FastClass.create(clazz).getMethod(method);
            r = Maps.putIfAbsent(map, getterName, r);
        }
        return r;
    }

    private FastMethod getSetter(final Class<?> clazz, final String field, final Class<?> type) {
        ConcurrentMap<String, FastMethod> map = methods.get(clazz);
        if (map == null) {
            map = Maps.putIfAbsent(methods, clazz, new ConcurrentHashMap<>());
        }
        final String setterName = Reflections.getSetterMethodName(field);
        FastMethod r = map.get(setterName);
        if (r == null) {
            final Method method = Reflections.findSetterMethod(clazz, field, type);
            Assertion.assertTrue(method != null, "setter: %s NOT found", field);
            r = FastClass.create(clazz).getMethod(method);
            r = Maps.putIfAbsent(map, setterName, r);
        }
        return r;
    }

    /**
     * Wraps the single target in a list and shares the loop below, so failures are logged, never
     * thrown.
     */
    public void invokeExactly(final Object target, final String method, final Object arg) {
        invokeExactly(Lists.toList(target), method, arg);
    }

    /**
     * A missing match is logged with only the exception text, while failures inside the call are
     * logged with their stack trace.
     */
    public void invokeExactly(final Collection<? extends Object> targets, final String method, final Object arg) {
        final Object[] args = new Object[] { arg };
        for (final Object target : targets) {
            try {
                getMethod(target.getClass(), method, arg).invoke(target, args);
            } catch (AssertionException e) {
                LOGGER.error("failed to invoke " + method + ", target: " + target + ", args: " + Arrays.toString(args) + ",exception " + e);
            } catch (final Exception e) {
                LOGGER.error("failed to invoke " + method + ", target: " + target + ", args: " + Arrays.toString(args) + ",exception " + e.getMessage(), e);
            }
        }
    }

    public void invokeIfAny(final Object target, final String method, final Object arg) {
        invokeIfAny(Lists.toList(target), method, arg);
    }

    /**
     * Targets whose class has no matching public one-argument method are skipped without a log;
     * errors raised by a called method are still logged.
     */
    public void invokeIfAny(final Collection<? extends Object> targets, final String method, final Object arg) {
        final Object[] args = new Object[] { arg };
        for (final Object target : targets) {
            try {
                getMethod(target.getClass(), method, arg).invoke(target, args);
            } catch (AssertionException e) {
                /* no matching method on this target, just ignore. */
            } catch (final Exception e) {
                LOGGER.error("failed to invoke " + method + ", target: " + target + ", args: " + Arrays.toString(args) + ",exception " + e.getMessage(), e);
            }
        }
    }

    /**
     * arg is checked first, so a null argument fails the assertion before any lookup, and the
     * callers above then treat it as no matching method.
     */
    private FastMethod getMethod(final Class<?> clazz, final String name, Object arg) {
        Assertion.assertTrue(arg != null, "argument of method %s could not be null", name);
        ConcurrentMap<String, FastMethod> map = this.methods.get(clazz);
        if (map == null) {
            map = Maps.putIfAbsent(this.methods, clazz, new ConcurrentHashMap<>());
        }
        // E.g. name "process" with a String arg gives "process-java.lang.String". The binary name
        // also tells anonymous, local and lambda classes apart, which have no canonical name.
        String methodAndClass = String.format("%s-%s", name, arg.getClass().getName());
        FastMethod r = map.get(methodAndClass);
        if (r == null) {
            final Method[] methods = Reflections.findPublicMethods(clazz, name);
            Assertion.assertTrue(methods.length > 0, "method: %s NOT found", name);

            Method method = null;
            // First pass looks for a one-parameter method whose type has the argument class's
            // canonical name. For example, with process(Object) and process(String) and a String
            // arg, process(String) is chosen even if it is listed second.
            for (Method m : methods) {
                Class[] methodParamTypes = m.getParameterTypes();
                if (methodParamTypes.length == 1 && Strings.isEquals(methodParamTypes[0].getCanonicalName(), arg.getClass().getCanonicalName(), true)) {
                    method = m;
                    break;
                }
            }

            // This pass runs only when there is no exact match and takes the first one-parameter
            // method, in array order, whose type is a supertype or interface of the argument's
            // class; an Integer arg would take process(Object) here.
            if (method == null) {
                for (Method m : methods) {
                    Class[] methodParamTypes = m.getParameterTypes();
                    if (methodParamTypes.length == 1 && methodParamTypes[0].isAssignableFrom(arg.getClass())) {
                        method = m;
                        break;
                    }
                }
            }

            Assertion.assertTrue(method != null, "method: %s , arg %s NOT found", name, arg.getClass());
            r = FastClass.create(clazz).getMethod(method);
            // The handle is cached under the name-and-argument-class key, so both passes run only
            // once per method name and argument class.
            r = Maps.putIfAbsent(map, methodAndClass, r);
        }
        return r;
    }

}
