package com.util.commons.math.string;

/**
 * Knuth-Morris-Pratt substring search using a deterministic finite automaton.
 */
public final class KMP {

	private final int radix;
	private final int[][] dfa; // the KMP automoton
	private final char[] pattern; // store the pattern as a character array
	private final String inputPattern;

	public KMP(final String pattern) {
		this(pattern, 256);
	}

	public KMP(final String pattern, final int radix) {
		inputPattern = pattern;
		this.radix = radix;
		this.pattern = new char[pattern.length()];
		for (int j = 0; j < this.pattern.length; j++) {
			this.pattern[j] = pattern.charAt(j);
		}

		final int length = this.pattern.length;
		dfa = new int[radix][length];
		// Only pattern[0] leaves state 0; text chars must be below radix.
		dfa[this.pattern[0]][0] = 1;
		// x is the state after reading pattern[1..j-1]; mismatches from state j copy its
		// transitions.
		for (int j = 1, x = 0; j < length; j++) {
			for (int c = 0; c < radix; c++) {
				dfa[c][j] = dfa[c][x];
			}
			dfa[this.pattern[j]][j] = j + 1;
			x = dfa[this.pattern[j]][x];
		}
	}

	public static void main(final String[] args) {
		final KMP kmp = new KMP("gbpusd,usdjpy,eurgbp");
		System.out.println(kmp.search("gbpusd,usdjpy,eurgbp,audjpy"));
		System.out.println(kmp.search("12"));
	}

	public int getRaidx() {
		return radix;
	}

	// return the index of the first occurrence of pattern in text, or -1 if
	// no such match
	public int search(final String str) {
		final int N = str.length();
		final int M = pattern.length;
		int i, j;
		for (i = 0, j = 0; i < N && j < M; i++) {
			// Each text char is read once; the loop ends when state M is reached.
			j = dfa[str.charAt(i)][j];
		}
		if (j == M) {
			// i is one past the match end, so i - M is where it starts.
			return i - M; // found
		}
		return -1; // not found
	}

	public String getInputPattern() {
		return inputPattern;
	}

}
