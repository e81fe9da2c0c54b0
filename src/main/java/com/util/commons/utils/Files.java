/*
 * File-system and resource helpers: closing streams while swallowing close errors, simple path
 * operations, reading a file's lines, listing files by name and loading class-path resources.
 * Listing goes through commons-io FileUtils with an anonymous filter. listFiles sorts names with
 * Comparators.cmp and the asc flag, the same rule NameComparator applies.
 */
package com.util.commons.utils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Files {
	// ~ Static fields/initializers =============================================

	private static final Logger LOGGER = LoggerFactory.getLogger(Files.class);

	// ~ Method =================================================================

	public static void closeQuietly(Closeable closable) {
		// Null is ignored; unlike the overloads below, this one swallows any Exception from close,
		// not only IOException.
		if (closable == null) {
			return;
		}

		try {
			closable.close();
		} catch (Exception e) {
			// ignored
		}
	}

	public static void closeQuietly(Reader input) {
		try {
			if (input != null) {
				input.close();
			}
		} catch (IOException ioe) {
			// ignore
		}
	}

	public static void closeQuietly(Writer output) {
		try {
			if (output != null) {
				output.close();
			}
		} catch (IOException ioe) {
			// ignore
		}
	}

	public static void closeQuietly(InputStream input) {
		try {
			if (input != null) {
				input.close();
			}
		} catch (IOException ioe) {
			// ignore
		}
	}

	public static void closeQuietly(OutputStream output) {
		try {
			if (output != null) {
				output.close();
			}
		} catch (IOException ioe) {
			// ignore
		}
	}

	public static boolean mkdir(String path) {
		File dir = new File(path);
		// Returns true whenever the path exists, even when it is a regular file; otherwise it
		// creates only the last directory, so a missing parent gives false.
		return dir.exists() ? true : dir.mkdir();
	}

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	public static boolean renameTo(String src, String dst) {
		return new File(src).renameTo(new File(dst));
	}

	public static void deleteQuietly(List<String> files) {
		// Each path is tried in turn; a failure is logged as a warning and the loop goes on, so
		// undeletable files throw nothing.
		for (String file : files) {
			if (!new File(file).delete()) {
				LOGGER.warn("failed to delete: " + file);
			}
		}
	}

	public static File toFile(String path) {
		if (path == null) {
			throw new IllegalArgumentException("invalid parameter path");
		}

		// Paths starting with file: are parsed as URLs and converted, and a malformed URL becomes
		// IllegalArgumentException; other paths are used as given.
		if (path.startsWith("file:")) {
			try {
				URL url = new URL(path);
				return FileUtils.toFile(url);
			} catch (Exception e) {
				throw new IllegalArgumentException("invalid parameter path: " + path);
			}
		}
		return new File(path);
	}

	public static List<String> readLines(File file, String encoding) throws Exception {
		if (file == null) {
			throw new IllegalArgumentException("invalid parameter file");
		}
		if (encoding == null) {
			throw new IllegalArgumentException("invalid parameter encoding");
		}

		// Lines are kept in file order without line terminators; an empty file gives an empty
		// list.
		List<String> r = new LinkedList<String>();
		BufferedReader br = null;
		InputStream in = null;
		try {
			br = new BufferedReader(new InputStreamReader(in = new FileInputStream(file), encoding));
			for (String line = br.readLine(); line != null; line = br.readLine()) {
				r.add(line);
			}
		} finally {
			// The reader is closed even when reading fails; the read error still propagates. The
			// file is closed too when an unknown encoding leaves no reader.
			IOUtils.closeQuietly(br);
			IOUtils.closeQuietly(in);
		}
		return r;
	}

	public static File listFile(String path, final String name) {
		// With a null directory filter, commons-io does not go into subdirectories, so only the
		// direct contents of path are searched.
		Collection<File> files = FileUtils.listFiles(new File(path), new IOFileFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return false;
			}

			@Override
			public boolean accept(File file) {
				return Strings.isEquals(file.getName(), name);
			}
		}, null);
		// Returns the first file whose name equals name, or null when none matches.
		return Collections.isEmpty(files) ? null : files.iterator().next();
	}

	public static List<File> listFiles(String path, final String prefix, final String suffix, boolean asc) {
		Collection<File> files = FileUtils.listFiles(new File(path), new IOFileFilter() {

			@Override
			public boolean accept(File dir, String name) {
				return false;
			}

			@Override
			public boolean accept(File file) {
				// Directories are left out; a null prefix or suffix drops that condition, so if
				// both are null every file is accepted.
				if(file != null && !file.isDirectory()) {
					if (prefix == null && suffix==null) {
						return true;
					} else if(prefix == null) {
						return file.getName().endsWith(suffix);
					} else if(suffix == null) {
						return file.getName().startsWith(prefix);
					} else {
						return file.getName().startsWith(prefix) && file.getName().endsWith(suffix);
					}
				}
				return false;
			}
		}, null);

		// Copied into a list so that it can be sorted by file name with Comparators.cmp and the
		// asc flag.
		List<File> r = new ArrayList<File>(files);
		java.util.Collections.sort(r, new Comparator<File>() {
			@Override
			public int compare(File o1, File o2) {
				return Comparators.cmp(o1.getName(), o2.getName(), asc);
			}
		});
		return r;
	}

	public static Collection<File> listFiles(String rootDir, String[] suffix, boolean recursive) {
		File file = new File(rootDir);
		// A missing root gives an empty list rather than an error from commons-io.
		if (file.exists()) {
			return FileUtils.listFiles(file, suffix, recursive);
		}
		return Lists.emptyList();
	}

	public static String getResourceContent(Class clazz, String fileName) throws Exception {
		ClassLoader classLoader = clazz.getClassLoader();
		// The resource is found through the class's loader and read as UTF-8; try-with-resources
		// closes the stream.
		try (InputStream in = classLoader.getResourceAsStream(fileName)) {
			return IOUtils.toString(in, "UTF-8");
		}
	}

	public static File getResourceFile(Class clazz, String fileName) throws Exception {
		ClassLoader classLoader = clazz.getClassLoader();
		// The resource URL from the class's loader is turned into a File by FileUtils.toFile.
		return FileUtils.toFile(classLoader.getResource(fileName));
	}
	// ~ Inner Class ============================================================

	public static class NameComparator implements Comparator<File> {
		/**
		 * Passed to Comparators.cmp with the two names, the same ordering listFiles uses.
		 */
		private final boolean asc;

		public NameComparator(boolean asc) {
			this.asc = asc;
		}

		@Override
		public int compare(File o1, File o2) {
			return Comparators.cmp(o1.getName(), o2.getName(), asc);
		}
	}

}
