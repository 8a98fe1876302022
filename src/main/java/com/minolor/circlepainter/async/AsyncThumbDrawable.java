/*
 * A solid dark grey placeholder drawable that also holds a weak reference to the task loading a
 * thumbnail into its ImageView. CacheImageWorker.getBitmapWorkerTask reads that reference back to
 * tie a view to its pending task; it yields null once the task has been collected.
 */
package com.minolor.circlepainter.async;

import android.graphics.drawable.ColorDrawable;

import java.lang.ref.WeakReference;

public class AsyncThumbDrawable extends ColorDrawable {
	private final WeakReference<AsyncSetThumbTask> bitmapWorkerTaskReference;

	public AsyncThumbDrawable(AsyncSetThumbTask bitmapWorkerTask) {
		// Dark grey placeholder while the thumbnail loads
		super(0xFF333333);
		bitmapWorkerTaskReference = new WeakReference<AsyncSetThumbTask>(bitmapWorkerTask);
	}

	public AsyncSetThumbTask getBitmapWorkerTask() {
		return bitmapWorkerTaskReference.get();
	}
}
