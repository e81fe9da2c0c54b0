package com.util.commons.math.hash.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.util.commons.math.hash.Hash;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class HashTest {

	private static final Hash[] HASHES = { new DEKHash(), new DJBHash(), new JSHash(), new RSHash(), new JenkinsHash() };

	@Test
	void rangeAtOffsetHashesAsFromZeroAndSeedVaries() {
		byte[] payload = "the quick brown fox jumps".getBytes(StandardCharsets.US_ASCII);
		byte[] padded = new byte[payload.length + 5];
		System.arraycopy(payload, 0, padded, 3, payload.length);
		padded[0] = 9;
		padded[padded.length - 1] = 9;
		for (Hash h : HASHES) {
			String name = h.getClass().getSimpleName();
			assertEquals(h.hash(payload, 0, payload.length, 7), h.hash(padded, 3, payload.length, 7), name);
			assertNotEquals(h.hash(payload, 0, payload.length, 7), h.hash(payload, 0, payload.length, 8), name);
		}
	}

	@Test
	void jenkinsGivesLookup3CheckValues() {
		byte[] data = "Four score and seven years ago".getBytes(StandardCharsets.US_ASCII);
		Hash h = new JenkinsHash();
		assertEquals(0x17770551, h.hash(data, 0, data.length, 0));
		assertEquals(0xcd628161, h.hash(data, 0, data.length, 1));
		assertEquals(0xdeadbeef, h.hash(new byte[0], 0, 0, 0));
		byte[] twelve = "hello world!".getBytes(StandardCharsets.US_ASCII);
		assertEquals(0x4b8946db, h.hash(twelve, 0, twelve.length, 0));
		byte[] twentyFour = "abcdefghijklmnopqrstuvwx".getBytes(StandardCharsets.US_ASCII);
		assertEquals(0x3b69b071, h.hash(twentyFour, 0, twentyFour.length, 7));
	}

}
