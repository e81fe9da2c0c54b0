/*
 * Tests PersistentEnums on a two-constant enum. The value type is read from the PersistentEnum
 * type argument, index builds the map from value to constant, and parse looks values up in it.
 */
package com.util.commons.glossary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Map;

import org.junit.jupiter.api.Test;

class PersistentEnumsTest {

	enum Color implements PersistentEnum<Integer> {
		RED(1), GREEN(2);

		/**
		 * Built in the static initializer after RED and GREEN already exist, so index sees both
		 * constants.
		 */
		private static final Map<Integer, Color> ALL = PersistentEnums.index(Color.class);

		private final int value;

		Color(int value) {
			this.value = value;
		}

		@Override
		public Integer getValue() {
			return value;
		}

		@Override
		public Map<Integer, Color> getAll() {
			return ALL;
		}
	}

	@Test
	void typeArgumentIndexAndParse() {
		assertEquals(Integer.class, PersistentEnums.getTypeArgument(Color.class));
		assertEquals(Map.of(1, Color.RED, 2, Color.GREEN), PersistentEnums.index(Color.class));
		assertSame(Color.GREEN, PersistentEnums.parse(Color.class, 2));
		// An unknown value and a null value both give null instead of throwing.
		assertNull(PersistentEnums.parse(Color.class, 3));
		assertNull(PersistentEnums.parse(Color.class, null));
	}

}
