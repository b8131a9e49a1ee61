package com.fenremex.captain.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import com.fenremex.base.util.DLog;

import java.io.File;

/**
 * Where the camera writes the pictures the app asks for, and turning them upright.
 */
public class ImageChoiceUtil {
	public static final String IMAGE_DIR = Environment.getExternalStorageDirectory() + File.separator + "captain"
			+ File.separator + "image" + File.separator;
	public static final String IMAGE_PATH = IMAGE_DIR + "head.jpg";

	public static String setImagePathName(String name) {
		return IMAGE_DIR + name + ".jpg";
	}

	/**
	 * The rotation in degrees that the picture's EXIF orientation asks for, 0 when it has none.
	 */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (Exception e) {
			DLog.e("ImageChoiceUtil", "readPictureDegree", e);
		}
		return 0;
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (bitmap == null || angle == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
