package com.util.commons.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.util.commons.utils.Generics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

class TypesTest {

    @Test
    void genericsBuildTupleTypesWithValueEquality() {
        Tuple<Integer, String> t = Generics.newTuple(1, "a");
        assertEquals(new Tuple<>(1, "a"), t);
        assertEquals(new Tuple<>(1, "a").hashCode(), t.hashCode());
        assertNotEquals(new Tuple<>(1, "b"), t);
        assertEquals("<1,a>", t.toString());

        Pair<String> p = Generics.newPair("x", null);
        assertEquals(new Pair<>("x", null), p);
        assertEquals(new Pair<>("x", null).hashCode(), p.hashCode());
        assertNotEquals(new Pair<>(null, "x"), p);
        assertEquals("<x,null>", p.toString());

        Triple<Integer, String, Long> tr = Generics.newTriple(1, "b", 2L);
        assertEquals(new Triple<>(1, "b", 2L), tr);
        assertEquals(new Triple<>(1, "b", 2L).hashCode(), tr.hashCode());
        assertNotEquals(new Triple<>(1, "b", 3L), tr);
        assertEquals("<1,b,2>", tr.toString());
    }

    @Test
    void tupleSurvivesJavaSerialization() throws Exception {
        Tuple<String, Integer> t = new Tuple<>("k", 5);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(t);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertEquals(t, in.readObject());
        }
    }
}
