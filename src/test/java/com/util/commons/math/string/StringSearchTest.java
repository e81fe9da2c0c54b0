package com.util.commons.math.string;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StringSearchTest {

	@Test
	void boyerMooreFindsFirstAndLastMatchOrNone() {
		BoyerMoore bm = new BoyerMoore("abcab");
		assertEquals(3, bm.search("xyzabcababcab"));
		assertEquals(4, bm.search("zzzzabcab"));
		assertEquals(-1, bm.search("abcaxabca"));
		assertEquals(-1, bm.search("ab"));
	}

	@Test
	void kmpFindsFirstAndLastMatchOrNone() {
		KMP kmp = new KMP("abab");
		assertEquals(2, kmp.search("aaababab"));
		assertEquals(4, kmp.search("abaaabab"));
		assertEquals(-1, kmp.search("abaabba"));
		assertEquals(-1, kmp.search("ab"));
	}

}
