/*
 * Decodes a picture and writes it back as JPEG, trying lower qualities in steps of ten.
 */
package cn.edu.brarador.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Re-encodes a picture as JPEG, lowering the quality until it fits in maxKB (down to quality 10).
 */
public class ImageUtil {

	/**
	 * Overwrites the source file in place.
	 */
	public static void compress(String path, int maxKB) {
		compress(path, maxKB, path);
	}

	public static void compress(String src, int maxKB, String dest) {
		Bitmap bitmap = BitmapFactory.decodeFile(src);
		if (bitmap == null) {
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality goes 100, 90, … 10, so there are at most ten encodings; if quality 10 is still
		// over maxKB*1024 bytes, that larger result is written anyway.
		while (out.size() > maxKB * 1024 && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		bitmap.recycle();
		try {
			FileOutputStream fos = new FileOutputStream(dest);
			out.writeTo(fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
