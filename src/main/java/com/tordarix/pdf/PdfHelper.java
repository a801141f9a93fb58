package com.tordarix.pdf;

import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Checks and protects PDF files with OpenPDF.
 */
public class PdfHelper {

	/** The page's code for AES 256. Codes 0 to 2 are OpenPDF's own. */
	public static final int AES_256 = 3;

	/**
	 * True for a file that needs a password to open or is otherwise encrypted. Throws for a file
	 * that is no PDF.
	 */
	public static boolean isEncrypted(String fileName) throws Exception {
		PdfReader reader;
		try {
			reader = new PdfReader(fileName);
		} catch (BadPasswordException e) {
			return true;
		}
		try {
			return reader.isEncrypted();
		} finally {
			reader.close();
		}
	}

	/**
	 * Writes a copy of src to dst that opens only with one of the passwords and allows only the
	 * permission bits given. The copy is written to a temporary file beside dst first and then
	 * replaces dst, so a failure loses no file and dst may be src itself.
	 *
	 * @param encryptionType 3 AES 256, 2 AES 128, 1 standard 128 bit, 0 standard 40 bit
	 */
	public static void protect(String src, String dst, String userPassword, String ownerPassword, int permissions, int encryptionType) throws Exception {
		File tmp = File.createTempFile("protect", ".pdf", new File(dst).getAbsoluteFile().getParentFile());
		try {
			PdfReader reader = new PdfReader(src);
			try (FileOutputStream os = new FileOutputStream(tmp)) {
				PdfStamper stamper = new PdfStamper(reader, os);
				stamper.setEncryption(userPassword.getBytes(), ownerPassword.getBytes(), permissions,
						encryptionType == AES_256 ? PdfWriter.ENCRYPTION_AES_256_V3 : encryptionType);
				stamper.close();
			} finally {
				reader.close();
			}
			Files.move(tmp.toPath(), Paths.get(dst), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			tmp.delete();
		}
	}
}
