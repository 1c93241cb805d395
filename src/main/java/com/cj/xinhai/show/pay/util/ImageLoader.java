package com.cj.xinhai.show.pay.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

/**
 * Image loading on Glide.
 */
public class ImageLoader {

	public interface LoadListener {
		void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
	}

	/** Shows url in view; defaultRes while loading and when it fails. */
	public static void displayImage(Context context, String url, ImageView view, int defaultRes) {
		Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes).into(view);
	}

	public static void displayImage(Fragment fragment, String url, ImageView view, int defaultRes) {
		Glide.with(fragment).load(url).placeholder(defaultRes).error(defaultRes).into(view);
	}

	public static void displayResource(ImageView view, int resId) {
		Glide.clear(view);
		view.setImageResource(resId);
	}

	/** Loads url as a bitmap and hands it to listener (on the main thread). */
	public static void loadImage(Context context, final String url, final LoadListener listener) {
		Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
				listener.onLoadingComplete(url, null, bitmap);
			}
		});
	}

	/**
	 * The image at url, height px high, fetched synchronously off the main thread; on the main
	 * thread or on failure the drawable defaultRes.
	 */
	public static Drawable getDrawable(Context context, String url, int height, int defaultRes) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			try {
				Bitmap bitmap = Glide.with(context).load(url).asBitmap().into(Target.SIZE_ORIGINAL, height).get();
				return new BitmapDrawable(context.getResources(), bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return context.getResources().getDrawable(defaultRes);
	}
}
