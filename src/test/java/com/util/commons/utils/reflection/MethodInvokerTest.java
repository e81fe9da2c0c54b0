/*
 * Tests for the reflection helpers. `MethodInvoker` calls getters, setters and named methods on
 * plain objects, choosing among overloads by argument types. The two proxy factories build an
 * interface proxy that either hands each call to an `InvocationHandler` or forwards it to a
 * delegate object. `Bean` and `Events` carry overloads that let the tests see which method was
 * picked, since each call is recorded in their `calls` list.
 */
package com.util.commons.utils.reflection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.util.commons.utils.assertion.AssertionException;
import com.util.commons.utils.reflection.proxy.DynamicProxyFactory;
import com.util.commons.utils.reflection.proxy.GenericProxyFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class MethodInvokerTest {

    /**
     * A plain bean with string, int and boolean properties. The boolean one uses an `is` getter,
     * and the three `accept` overloads record which one was chosen.
     */
    public static class Bean {
        private String name;
        private int age;
        private boolean active;
        final List<String> calls = new ArrayList<>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public String greet(String who, int times) {
            return (who + "!").repeat(times);
        }

        public void accept(Object value) {
            calls.add("Object " + value);
        }

        public void accept(CharSequence value) {
            calls.add("CharSequence " + value);
        }

        public void accept(String value) {
            calls.add("String " + value);
        }
    }

    public static class Events {
        final List<String> calls = new ArrayList<>();

        public void on(Runnable event) {
            calls.add("run");
        }

        public void on(Comparable<Object> event) {
            calls.add("compare");
        }
    }

    public interface Greeter {
        String greet(String who);
    }

    /**
     * `Echo` does not implement `Greeter`; it only has a method of the same signature, so the
     * proxy has to find the delegate's method by name and parameters.
     */
    public static class Echo {
        public String greet(String who) {
            return who;
        }
    }

    @Test
    void gettersSettersAndInvokeByName() throws Exception {
        MethodInvoker invoker = new MethodInvoker();
        Bean bean = new Bean();
        invoker.invokeSetter(bean, "name", "ann");
        // A boxed `Integer` must reach the `int` setter, and the getter hands back the boxed
        // value.
        invoker.invokeSetter(bean, "age", 7);
        invoker.invokeSetter(bean, "active", true);
        assertEquals("ann", invoker.invokeGetter(bean, "name"));
        assertEquals(Integer.valueOf(7), invoker.invokeGetter(bean, "age"));
        assertEquals(Boolean.TRUE, invoker.invokeGetter(bean, "active"));
        // A property with no getter fails with `AssertionException`.
        assertThrows(AssertionException.class, () -> invoker.invokeGetter(bean, "missing"));

        assertEquals("hi!hi!", invoker.invoke(bean, "greet", "hi", 2));
        // `invoke` by name alone refuses "accept", which has three overloads, while "greet" has
        // just one and is called normally.
        assertThrows(AssertionException.class, () -> invoker.invoke(bean, "accept", "x"));
    }

    @Test
    void invokeExactlyChoosesTheOverloadByArgumentType() {
        MethodInvoker invoker = new MethodInvoker();
        Bean bean = new Bean();
        invoker.invokeExactly(bean, "accept", "s");
        // There is no `Integer` overload and an `Integer` is not a `CharSequence`, so 5 goes to
        // `accept(Object)`. Strings go to the most specific overload, `accept(String)`.
        invoker.invokeExactly(bean, "accept", 5);
        invoker.invokeExactly(bean, "accept", "t");
        assertEquals(List.of("String s", "Object 5", "String t"), bean.calls);

        Bean other = new Bean();
        // The plain `Object` in the list has no `accept` method, so only `other` records a call.
        invoker.invokeIfAny(List.of(new Object(), other), "accept", "x");
        invoker.invokeExactly(List.of(new Object(), other), "accept", "y");
        assertEquals(List.of("String x", "String y"), other.calls);

        // lambdas have no canonical name, so only their full names tell them apart
        Events events = new Events();
        invoker.invokeExactly(events, "on", (Runnable) () -> { });
        invoker.invokeExactly(events, "on", (Comparable<Object>) o -> 0);
        assertEquals(List.of("run", "compare"), events.calls);
    }

    @Test
    void proxiesReachTheHandlerOrTheDelegate() {
        Greeter viaHandler = new DynamicProxyFactory().getProxy(Greeter.class,
                (proxy, method, args) -> method.getName() + " " + args[0]);
        assertEquals("greet ann", viaHandler.greet("ann"));

        Greeter delegate = who -> "hello " + who;
        Greeter viaDelegate = GenericProxyFactory.getProxy(Greeter.class, delegate);
        assertEquals("hello bob", viaDelegate.greet("bob"));
        // `toString` is also forwarded to the delegate, and the delegate here is a lambda, whose
        // runtime class name contains "Lambda".
        assertTrue(viaDelegate.toString().contains("Lambda"), viaDelegate.toString());
        assertEquals("eve", GenericProxyFactory.getProxy(Greeter.class, new Echo()).greet("eve"));

        IllegalStateException boom = new IllegalStateException("boom");
        Greeter failing = GenericProxyFactory.getProxy(Greeter.class, (Greeter) who -> {
            throw boom;
        });
        // An exception thrown by the delegate reaches the caller as the very same instance,
        // without being wrapped.
        assertSame(boom, assertThrows(IllegalStateException.class, () -> failing.greet("x")));
    }
}
