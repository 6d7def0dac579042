package com.IxraNix.IndoDromo;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/** Loads images from the app's assets off the main thread and keeps them in memory. */
public final class ImageCache {
	private static ImageCache instance;

	private final AssetManager assets;
	private final Resources resources;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final LruCache<String, BitmapDrawable> cache;

	private ImageCache(Context context) {
		resources = context.getResources();
		assets = resources.getAssets();
		// An eighth of the memory available to the app, counted in KiB.
		cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				return value.getBitmap().getByteCount() / 1024;
			}
		};
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null)
			instance = new ImageCache(context.getApplicationContext());
		return instance;
	}

	/**
	 * @param assetPath the image's path in the assets
	 * @param request told of the image once it is loaded, on the main thread
	 * @return the cached image, or null while it is loaded for the request
	 */
	public BitmapDrawable loadDrawable(final String assetPath, final ImageRequest request) {
		final BitmapDrawable cached = cache.get(assetPath);
		if (cached != null)
			return cached;

		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap;
				try (InputStream is = assets.open(assetPath)) {
					bitmap = BitmapFactory.decodeStream(is);
				} catch (IOException e) {
					Log.w("ImageCache", "Cannot load " + assetPath, e);
					return;
				}
				if (bitmap == null)
					return;
				final BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
				cache.put(assetPath, drawable);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						request.onLoaded(drawable);
					}
				});
			}
		});
		return null;
	}
}
