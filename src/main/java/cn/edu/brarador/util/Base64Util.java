/*
 * Turns an image file, or an already decoded Bitmap, into Base64 text of its PNG encoding. The
 * path overload picks a downsampling factor from the file size, decodes, encodes through the
 * Bitmap overload, then recycles the decoded bitmap.
 */
package cn.edu.brarador.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class Base64Util {

	public static String bitmapToBase64(String path) {

		BitmapFactory.Options opts = new BitmapFactory.Options();

		File file = new File(path);
		long length = file.length();

		// 按文件大小估算采样率
		int size = (int) (length / 1024 / 200);
		if (size > 1 && (length / (size - 1)) < 300 * 1024) {
			size = size - 1;
		}
		opts.inSampleSize = size;
		Bitmap bit = null;

		try {
			bit = BitmapFactory.decodeFile(path, opts);
		} catch (Exception e) {
		}
		// A missing or undecodable file gives no picture and no text.
		if (bit == null) {
			return null;
		}

		String baString = bitmapToBase64(bit);
		try {
			bit.recycle();

		} catch (Exception e) {
		}
		return baString;
	}

	public static String bitmapToBase64(Bitmap bitmap) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect, and the text can be larger than
		// the source file.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] encode = Base64.encode(baos.toByteArray(), Base64.DEFAULT);
		return new String(encode);
	}
}
