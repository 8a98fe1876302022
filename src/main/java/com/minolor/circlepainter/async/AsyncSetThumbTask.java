/*
 * Builds one thumbnail for an ImageView and stores it in CacheImageWorker's memory cache. On Froyo
 * and later it decodes the file at the path argument and crops it to thumbSize. Earlier releases
 * fetch the MediaStore MINI_KIND thumbnail for the image id and scale it to thumbSize[0] wide.
 * onPostExecute sets the bitmap only while the view is alive and its AsyncThumbDrawable
 * placeholder still points at this task, so a reused view does not show a thumbnail requested for
 * another path.
 */
package com.minolor.circlepainter.async;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class AsyncSetThumbTask extends AsyncTask<String, Void, Bitmap> {
	/**
	 * Weak, so a pending task does not keep a discarded view in memory.
	 */
	private final WeakReference<ImageView> imageViewReference;
	private long imageId;
	private boolean transition = true;
	private ContentResolver cr;
	public String data = "";

	public AsyncSetThumbTask(ImageView imageView, long id, boolean trans) {
		imageViewReference = new WeakReference<ImageView>(imageView);
		imageId = id;
		transition = trans;
		// The resolver is needed only by the pre-Froyo MediaStore branch; on later releases cr
		// stays null and getImageThumb is not called.
		if (!hasFroyo()) cr = imageView.getContext().getContentResolver();
	}

	@SuppressLint("NewApi")
	@Override
	protected Bitmap doInBackground(String... params) {
		// Public because CacheImageWorker.cancelPotentialWork reads it to decide whether a new
		// request for this view repeats this task or replaces it.
		data = params[0];
		Bitmap bitmap = null;
		try {
			if (hasFroyo()) {
				bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(data), CacheImageWorker.thumbSize[0], CacheImageWorker.thumbSize[1]);
			} else {
				bitmap = getImageThumb(imageId);
				bitmap = CacheImageWorker.getScaledBitmap(CacheImageWorker.thumbSize[0], bitmap);
			}
			// Stored under String.valueOf(path.hashCode()), the key that loadThumbnail looks up
			// and removeFromCache drops.
			if (bitmap != null)
				CacheImageWorker.addBitmapToMemoryCache(String.valueOf(data.hashCode()), bitmap);
		} catch (Exception e) {
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A cancelled task still reaches here, so its result is discarded instead of overwriting a
		// newer image.
		if (isCancelled()) bitmap = null;
		if (imageViewReference != null && bitmap != null) {
			final ImageView imageView = imageViewReference.get();
			final AsyncSetThumbTask bitmapWorkerTask = CacheImageWorker.getBitmapWorkerTask(imageView);
			if (this == bitmapWorkerTask && imageView != null) {
				CacheImageWorker.setImageBitmap(imageView, bitmap, transition);
			}
		}
	}

	private Bitmap getImageThumb(long id) {
		return (cr != null) ? MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MINI_KIND, null) : null;
	}

	public static boolean hasFroyo() {
		// Can use static final constants like FROYO, declared in later versions
		// of the OS since they are inlined at compile time. This is guaranteed behavior.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}
}
