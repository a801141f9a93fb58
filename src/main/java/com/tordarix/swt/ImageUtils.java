package com.tordarix.swt;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;

public class ImageUtils {

	/**
	 * Loads the image resource of the name beside the class, and closes its stream.
	 */
	public static Image load(Device device, Class<?> base, String name) {
		try (InputStream in = base.getResourceAsStream(name)) {
			return new Image(device, in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
