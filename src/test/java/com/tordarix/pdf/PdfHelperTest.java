/*
 * Builds a one-page PDF with the OpenPDF (com.lowagie) API and passes it to PdfHelper.protect with
 * user and owner passwords, permission bits and an encryption type code. The result is reopened
 * with PdfReader to check that both passwords open it, that a wrong one is rejected, that the
 * permissions survive, and which crypto mode each type code selects. It also checks that
 * isEncrypted throws IOException for a file that is not a PDF.
 */
package com.tordarix.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PdfHelperTest {

	/** All permission bits of the protect page. */
	private static final int ALL = 2052 | 8 | 16 | 32 | 256 | 512 | 1024 | 4;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String makePdf() throws Exception {
		File f = tmp.newFile("in.pdf");
		Document doc = new Document();
		PdfWriter.getInstance(doc, new FileOutputStream(f));
		// The document must be opened before content is added, and close writes the PDF and ends
		// the file stream.
		doc.open();
		doc.add(new Paragraph("Hello"));
		doc.close();
		return f.getPath();
	}

	@Test
	public void protectedCopyOpensOnlyWithPasswordsAndKeepsPermissions() throws Exception {
		String src = makePdf();
		String dst = new File(tmp.getRoot(), "out.pdf").getPath();
		assertFalse(PdfHelper.isEncrypted(src));

		PdfHelper.protect(src, dst, "user", "owner", 16 | 256, 3);

		assertTrue(PdfHelper.isEncrypted(dst));
		// Each of the two passwords must open the copy and show the same permissions and single
		// page.
		for (String password : new String[] { "user", "owner" }) {
			PdfReader reader = new PdfReader(dst, password.getBytes());
			// The mask compares only the permission bits that the protect page offers, ignoring
			// any other bits the reader reports.
			assertEquals(16 | 256, reader.getPermissions() & ALL);
			assertEquals(1, reader.getNumberOfPages());
			reader.close();
		}
		try {
			// A password that is neither the user nor the owner password must raise
			// BadPasswordException.
			new PdfReader(dst, "wrong".getBytes());
			fail();
		} catch (BadPasswordException expected) {
		}

		// the source itself as the target
		PdfHelper.protect(src, src, "user", "owner", 16, 3);
		// Protecting with the source as its own target must still leave an encrypted file.
		assertTrue(PdfHelper.isEncrypted(src));
	}

	@Test
	public void encryptionTypeCodesMapToTheirCryptoModes() throws Exception {
		String src = makePdf();
		// The type code indexes this array: 0 gives 40-bit and 1 gives 128-bit standard
		// encryption, 2 gives AES-128 and 3 gives AES-256.
		int[] expected = { PdfWriter.STANDARD_ENCRYPTION_40, PdfWriter.STANDARD_ENCRYPTION_128,
				PdfWriter.ENCRYPTION_AES_128, PdfWriter.ENCRYPTION_AES_256_V3 };
		for (int type = 0; type < expected.length; type++) {
			String dst = new File(tmp.getRoot(), type + ".pdf").getPath();
			PdfHelper.protect(src, dst, "u", "o", 2052, type);
			// The file is opened with the owner password "o".
			PdfReader reader = new PdfReader(dst, "o".getBytes());
			assertEquals("type " + type, expected[type], reader.getCryptoMode());
			reader.close();
		}
	}

	@Test(expected = IOException.class)
	public void isEncryptedThrowsForNoPdf() throws Exception {
		File f = tmp.newFile("text.pdf");
		// The name ends in .pdf but the content is plain text, so the extension alone does not
		// make it a PDF.
		Files.writeString(f.toPath(), "no pdf");
		PdfHelper.isEncrypted(f.getPath());
	}
}
