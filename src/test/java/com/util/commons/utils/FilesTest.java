package com.util.commons.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FilesTest {

	private static List<String> names(List<File> files) {
		List<String> r = new ArrayList<>();
		for (File f : files) {
			r.add(f.getName());
		}
		return r;
	}

	@Test
	void readLinesInAnEncoding(@TempDir Path dir) throws Exception {
		File file = dir.resolve("latin1.txt").toFile();
		java.nio.file.Files.write(file.toPath(), "héllo\nwörld\n".getBytes(StandardCharsets.ISO_8859_1));
		assertEquals(List.of("héllo", "wörld"), Files.readLines(file, "ISO-8859-1"));
		assertThrows(IllegalArgumentException.class, () -> Files.readLines(file, null));
	}

	@Test
	void listFilesByPrefixAndSuffixAndByName(@TempDir Path dir) throws Exception {
		for (String name : new String[] { "a2.txt", "b1.txt", "a1.txt", "a3.log" }) {
			assertTrue(dir.resolve(name).toFile().createNewFile());
		}
		String path = dir.toString();
		assertEquals(List.of("a1.txt", "a2.txt"), names(Files.listFiles(path, "a", ".txt", true)));
		assertEquals(List.of("a2.txt", "a1.txt"), names(Files.listFiles(path, "a", ".txt", false)));
		assertEquals(List.of("a1.txt", "a2.txt", "b1.txt"), names(Files.listFiles(path, null, ".txt", true)));
		assertEquals(List.of("a3.log", "a2.txt", "a1.txt"), names(Files.listFiles(path, "a", null, false)));
		assertEquals("b1.txt", Files.listFile(path, "b1.txt").getName());
		assertNull(Files.listFile(path, "c1.txt"));
		assertTrue(Files.listFiles(dir.resolve("missing").toString(), new String[] { "txt" }, true).isEmpty());
	}

	@Test
	void pathOperations(@TempDir Path dir) throws Exception {
		String sub = dir.resolve("sub").toString();
		assertFalse(Files.exists(sub));
		assertTrue(Files.mkdir(sub));
		assertTrue(Files.exists(sub));
		String moved = dir.resolve("moved").toString();
		assertTrue(Files.renameTo(sub, moved));
		assertFalse(Files.exists(sub));
		Files.deleteQuietly(List.of(moved));
		assertFalse(Files.exists(moved));

		assertEquals(new File(moved), Files.toFile(new File(moved).toURI().toString()));
		assertEquals(new File("plain"), Files.toFile("plain"));
		assertThrows(IllegalArgumentException.class, () -> Files.toFile(null));
		assertEquals("resource line\n", Files.getResourceContent(FilesTest.class, "files-test.txt"));
	}

}
