package com.fenremex.captain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the device's part for a screen that asks for a picture: the media scanner, the camera and
 * the crop screen.
 */
public class PictureAnswers {

	/** The device's media provider: it answers the scan of a file with the file's own uri. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A gallery app's provider: it gives no file path for its pictures, only their content. */
	public static class Gallery extends MediaScanner {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { null });
			return cursor;
		}
	}

	/** Picks the gallery in the picture dialog and answers with the given file, served by Gallery. */
	public static void pickFromGallery(Activity screen, final File picked) throws Exception {
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_photos).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		Uri content = Uri.parse("content://gallery" + picked.getAbsolutePath());
		shadowOf(screen.getContentResolver()).registerInputStreamSupplier(content, () -> {
			try {
				return new FileInputStream(picked);
			} catch (FileNotFoundException e) {
				throw new IllegalStateException(e);
			}
		});
		Intent answer = new Intent().setData(content);
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, answer);
	}

	/** Picks the camera in the picture dialog and writes a photo where the camera was told to. */
	public static void takePhoto(Activity screen) throws Exception {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_camera).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File photo = new File(output.getPath());
		photo.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
	}

	/** Takes a photo, then answers the crop screen it opens with a cropped picture. */
	public static void takeCroppedPhoto(Activity screen) throws Exception {
		takePhoto(screen);
		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(168, 168, Bitmap.Config.ARGB_8888));
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
	}
}
