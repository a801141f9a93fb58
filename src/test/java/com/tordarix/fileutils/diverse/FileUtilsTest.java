/*
 * Checks FileUtils' splitting of paths into folder names and its size formatting. readableFileSize
 * depends on the static sizeType, so tearDown resets it to -1 after tests that force a unit.
 */
package com.tordarix.fileutils.diverse;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class FileUtilsTest {

	@BeforeClass
	public static void setUpClass() {
		Locale.setDefault(Locale.US);
	}

	@After
	public void tearDown() {
		FileUtils.sizeType = -1;
	}

	@Test
	public void getFolderListSplitsEachPathForm() {
		// The first element keeps the drive letter or the UNC "\\server" whole; a Unix path gives
		// a leading empty string, and "/" alone gives only that empty string.
		assertEquals(Arrays.asList("C:", "a"), FileUtils.getFolderList("C:\\a"));
		assertEquals(Arrays.asList("", "home", "a"), FileUtils.getFolderList("/home/a"));
		assertEquals(Arrays.asList("\\\\server", "share", "a"), FileUtils.getFolderList("\\\\server\\share\\a"));
		assertEquals(Arrays.asList(""), FileUtils.getFolderList("/"));
	}

	@Test
	public void readableFileSizeUsesTheUnitSet() {
		assertEquals("0 B", FileUtils.readableFileSize(0));
		assertEquals("1,023 B", FileUtils.readableFileSize(1023));
		// 1536 / 1024 = 1.5 and 5 << 30 is exactly 5 GB; sizeType 2 forces MB, so 524,288 bytes
		// become 0.5 MB, and 0 forces plain bytes with grouping.
		assertEquals("1.5 KB", FileUtils.readableFileSize(1536));
		assertEquals("5 GB", FileUtils.readableFileSize(5L << 30));
		FileUtils.sizeType = 2;
		assertEquals("0.5 MB", FileUtils.readableFileSize(512 * 1024));
		FileUtils.sizeType = 0;
		assertEquals("5,368,709,120 B", FileUtils.readableFileSize(5L << 30));
	}
}
