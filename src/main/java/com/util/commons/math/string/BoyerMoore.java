package com.util.commons.math.string;

/**
 * Boyer-Moore substring search using the bad-character rule.
 */
public final class BoyerMoore {

	private final int radix;
	private final int[] right; // the bad-character skip array
	private final char[] pattern; // store the pattern as a character array

	/**
	 * Default radix 256: pattern and text chars must be below it.
	 */
	public BoyerMoore(final String pattern) {
		this(pattern, 256);
	}

	public BoyerMoore(final String pattern, final int radix) {
		this.radix = radix;
		this.pattern = new char[pattern.length()];
		for (int j = 0; j < this.pattern.length; j++) {
			this.pattern[j] = pattern.charAt(j);
		}
		// position of rightmost occurrence of c in the pattern
		right = new int[radix];
		for (int c = 0; c < radix; c++) {
			right[c] = -1;
		}
		// A later index overwrites an earlier one, so repeated chars keep their rightmost
		// position.
		for (int j = 0, length = this.pattern.length; j < length; j++) {
			right[this.pattern[j]] = j;
		}
	}

	public static void main(final String[] args) {
		final BoyerMoore bm = new BoyerMoore("abcde");
		System.out.println(bm.search("abcdabcde"));
		System.out.println(bm.search("12"));
	}

	public int getRadix() {
		return radix;
	}

	// return the index of the first occurrence of pattern in text, or -1 if
	// no such match
	public int search(final String str) {
		final int N = str.length();
		final int M = pattern.length;
		int skip;
		for (int i = 0; i <= N - M; i += skip) {
			skip = 0;
			for (int j = M - 1; j >= 0; j--) {
				if (pattern[j] != str.charAt(i + j)) {
					// Aligns the mismatched text char with its rightmost pattern copy, at least 1;
					// an absent char at j = 3 shifts 4.
					skip = Math.max(1, j - right[str.charAt(i + j)]);
					break;
				}
			}
			if (skip == 0) { // found
				return i;
			}
		}
		return -1;
	}

}
