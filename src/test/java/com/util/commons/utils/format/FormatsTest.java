/*
 * Tests for the two number formats. `SizeFormat` scales a byte count to B, K, M or G in steps of
 * 1024, and `PercentFormat` prints a ratio as a percentage with a set number of fraction digits,
 * returning an empty string for null.
 */
package com.util.commons.utils.format;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class FormatsTest {

	@Test
	void sizeFormatGivesItsJavadocTable() {
		SizeFormat f = new SizeFormat();
		assertEquals("512B", f.format(512L));
		// 333,333 / 1024 = 325.52, and 3,333,333 / 1,048,576 = 3.1789, which prints as 3.17: extra
		// digits are cut off, not rounded.
		assertEquals("325.52K", f.format(333333L));
		assertEquals("3.17M", f.format(3333333L));
		assertEquals("31.78M", f.format(33333333L));
		assertEquals("317.89M", f.format(333333333L));
		// 3,333,333,333 / 1024³ = 3.104, which cuts to 3.10 and drops the trailing zero.
		assertEquals("3.1G", f.format(3333333333L));
		assertEquals("31.04G", f.format(33333333333L));
		assertEquals("310.44G", f.format(333333333333L));
	}

	@Test
	void percentFormatWithFractionDigitsAndNull() {
		assertEquals("12.34%", new PercentFormat(2).format(0.1234));
		assertEquals("50%", new PercentFormat().format(0.5f));
		// 12.345 × 100 = 1234.5, printed with a grouping separator.
		assertEquals("1,234.5%", new PercentFormat(1).format(new BigDecimal("12.345")));
		assertEquals("", new PercentFormat().format((Double) null));
		assertEquals("", new PercentFormat().format((BigDecimal) null));
	}

}
