/*
 * Moves pictures between Bitmaps, files and byte streams. saveBitmap writes JPEG at quality 100,
 * readToStream loads a whole file into memory, and compress decodes a file and re-encodes it as
 * JPEG at quality 80.
 */
package com.cydero.m95xiu.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures to and from files, for upload.
 */
public class BitmapFileUtil {

	public static boolean saveBitmap(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				// The result of compress is returned, and the stream is closed in finally even if
				// compress throws.
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException while opening or closing the file gives false.
			return false;
		}
	}

	/** the file's bytes; null when it can't be read */
	public static ByteArrayOutputStream readToStream(String path) {
		try {
			FileInputStream in = new FileInputStream(path);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				// read returns -1 at end of file, and the > 0 test ends the loop there.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				return out;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// null is returned only on an IOException; an empty file gives an empty stream.
			return null;
		}
	}

	/** the picture at path as JPEG of quality 80 */
	public static ByteArrayOutputStream compress(String path) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// decodeFile returns null for a missing or undecodable file, and then an empty stream is
		// returned rather than null, so callers must check its size.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		return out;
	}
}
