package com.cydero.m95xiu.img;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.cydero.m95xiu.application.LokApp;

import java.io.File;

/**
 * Picture for an avatar/icon: camera (request 100), album (101), crop returning a Bitmap in the
 * "data" extra (102).
 */
public class ImagePicker {

	/**
	 * Starts the camera, album and crop intents with fixed request codes that the calling
	 * activity's onActivityResult must tell apart. Camera output and the cropped picture share one
	 * temp file in the external cache directory.
	 */
	public static boolean hasSdCard() {
		// Callers can check this before using getTempFile, because getExternalCacheDir returns
		// null when external storage isn't available.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** where the camera writes, and where the cropped picture is saved */
	public static File getTempFile() {
		// The name is always the same, so each new picture overwrites the previous one.
		return new File(LokApp.getInstance().getExternalCacheDir(), "avatar_temp.jpg");
	}

	public static void takePhoto(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full picture to the temp file, so the result for request 100 is
		// read from getTempFile.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile()));
		activity.startActivityForResult(intent, 100);
	}

	public static void pickFromGallery(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// The result for request 101 carries the chosen picture's URI in its data.
		activity.startActivityForResult(intent, 101);
	}

	public static void cropImage(Activity activity, Uri uri, int width, int height) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// An aspect of 1 by 1 keeps the crop square, and the output size is width by height.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		// With return-data set, the cropped Bitmap arrives in the result's "data" extra rather
		// than in a file.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 102);
	}
}
