/*
 * Keeps a process-wide LRU memory cache of thumbnails keyed by String.valueOf(path.hashCode()),
 * along with static sizes for full pictures and thumbnails. getInstance must run first, because
 * the constructor creates the cache; until then, adding does nothing and lookups return null.
 * loadThumbnail shows a cached bitmap directly. Otherwise it sets an AsyncThumbDrawable
 * placeholder on the view and starts an AsyncSetThumbTask. The placeholder lets a later request
 * for the same view find that task and either keep it or cancel it.
 */
package com.minolor.circlepainter.async;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

public class CacheImageWorker {
	private static final String TAG = "MemoryCache ImageWorker";
	public static final  boolean DEBUG = false;

	public static final int FADE_IN_TIME = 200;
	private final static  int   MAX_SIZE = 72; //dp

	/**
	 * Thumbnail height in pixels. It starts at 72 and becomes 72 dp converted to pixels once the
	 * constructor runs.
	 */
	private static int    maxBmpSize = MAX_SIZE;
	/**
	 * Width and height in pixels that AsyncLoadPictureBitmap scales a loaded picture to.
	 */
	public static int[] viewSize = { 480, 640 };
	public static int[] thumbSize = { MAX_SIZE, MAX_SIZE };

	private static LruCache<String, Bitmap> mMemoryCache;
	private static CacheImageWorker         instance;

	public static CacheImageWorker getInstance(Context ctx) {
		if (instance == null) {
			instance = new CacheImageWorker(ctx);
		}
		return instance;
	}

	private CacheImageWorker(Context context) {
		final int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// One eighth of the app's memory class, in bytes: a memory class of 64 gives
		// 1024*1024*64/8 = 8,388,608.
		final int cacheSize = 1024 * 1024 * memClass / 8;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@SuppressLint("NewApi")
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				int mCount = 0;
				try {
					if (hasHoneycombMr1()) {
						mCount = bitmap.getByteCount();
					} else {
						mCount = bitmap.getRowBytes() * bitmap.getHeight();
					}
				} catch (Exception e) {
				}
				return mCount;
			}
		};
		// Density 2.0 gives 72 * 2.0 = 144 pixels.
		maxBmpSize = (int) (MAX_SIZE * context.getResources().getDisplayMetrics().density);
	}

	public static void setPictViewSize(int width, int height) {
		viewSize = new int[] { width, height };
		// Keeps the picture's aspect ratio at height maxBmpSize, truncating the width: 480x640
		// with maxBmpSize 144 gives 480*144/640 = 108. A height of 0 throws ArithmeticException.
		int mWidth = (width * maxBmpSize / height);
		thumbSize = new int[] { mWidth, maxBmpSize };
	}

	public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (mMemoryCache != null) {
			// An existing entry wins, so a newer bitmap for the same key is dropped until
			// removeFromCache clears the key.
			if (getBitmapFromMemCache(key) == null) {
				mMemoryCache.put(key, bitmap);
			}
		}
	}

	public static void removeFromCache(String path) {
		if (mMemoryCache != null && !TextUtils.isEmpty(path)) {
			String key = String.valueOf(path.hashCode());
			mMemoryCache.remove(key);
		}
	}

	public static Bitmap getBitmapFromMemCache(String key) {
		Bitmap bitmap = null;
		if (mMemoryCache != null && !TextUtils.isEmpty(key)) {
			bitmap = mMemoryCache.get(key);
		}
		return bitmap;
	}

	public static void loadThumbnail(String path, ImageView imageView, long id, boolean transition) {
		if (path != null && imageView != null) {
			final String imageKey = String.valueOf(path.hashCode());
			final Bitmap bitmap = getBitmapFromMemCache(imageKey);
			if (bitmap != null) {
				// Cache hits appear at once, without the fade used for freshly loaded thumbnails.
				setImageBitmap(imageView, bitmap, false);
			} else if (cancelPotentialWork(path, imageView)) {
				final AsyncSetThumbTask task = new AsyncSetThumbTask(imageView, id, true);
				final AsyncThumbDrawable asyncDrawable = new AsyncThumbDrawable(task);
				// The placeholder must be on the view before the task starts, because
				// onPostExecute only accepts the result if the view's drawable still points at
				// this task.
				imageView.setImageDrawable(asyncDrawable);
				task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, path);
			}
		}
	}

	public static void setImageBitmap(ImageView imageView, Bitmap bitmap, boolean fadeIn) {
		if (imageView != null && bitmap != null) {
			if (fadeIn) {
				// Transition drawable with a transparent drawable and the
				// final drawable
				// TransitionDrawable needs at least 2 items
				Drawable begDrawable = new ColorDrawable(Color.TRANSPARENT);
				Drawable finalDrawable = new BitmapDrawable(imageView.getContext().getResources(), bitmap);
				final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { begDrawable, finalDrawable });

				imageView.setImageDrawable(transitionDrawable);
				transitionDrawable.startTransition(FADE_IN_TIME);
			} else {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	public static boolean hasHoneycombMr1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	private static boolean cancelPotentialWork(String data, ImageView imageView) {
		final AsyncSetThumbTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			// The paths are compared by reference, not by content, so an equal path held in a
			// different String object still cancels the running task and starts a new one.
			final String bitmapData = bitmapWorkerTask.data;
			// If bitmapData is not yet set or it differs from the new data
			if (bitmapData != data) {
				// Cancel previous task
				bitmapWorkerTask.cancel(true);
			} else {
				// The same work is already in progress
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}

	public static AsyncSetThumbTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncThumbDrawable) {
				final AsyncThumbDrawable asyncDrawable = (AsyncThumbDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	public static Bitmap getScaledBitmap(int resWidth, Bitmap bitmap) {
		if (bitmap == null) return bitmap;
		// Keeps the aspect ratio at width resWidth: a 96x128 source with resWidth 108 gives height
		// 128*108/96 = 144.
		int bitmapHeight = bitmap.getHeight() * resWidth / bitmap.getWidth();
		bitmap = Bitmap.createScaledBitmap(bitmap, resWidth, bitmapHeight, true);

		return bitmap;
	}
}
