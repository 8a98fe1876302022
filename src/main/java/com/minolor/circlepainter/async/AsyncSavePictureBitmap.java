/*
 * Saves a PictureView's bitmap and reports the result. doInBackground writes the bitmap as PNG
 * through saveCompressedBitmap. On success, onPostExecute shows a toast, asks the media scanner to
 * index the file, records the path on the view, and drops that path's thumbnail from
 * CacheImageWorker's memory cache. On failure it only shows an error toast. The path field links
 * the two steps.
 */
package com.minolor.circlepainter.async;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.minolor.circlepainter.R;
import com.minolor.circlepainter.views.PictureView;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the view's bitmap as PNG to args[0]. An empty path, a failed encode or write, or any
 * exception reports failure.
 */
public class AsyncSavePictureBitmap extends AsyncTask<String, Void, Boolean> {
	private PictureView view;
	private String path = "";

	public AsyncSavePictureBitmap(PictureView pictView) {
		view = pictView;
	}

	@Override
	protected Boolean doInBackground(String... args) {
		boolean state = false;
		path = args[0];
		try {
			if (!TextUtils.isEmpty(path)) {
				// PNG is lossless, so the quality argument of 100 does not change the output.
				state = saveCompressedBitmap(Bitmap.CompressFormat.PNG, view.getBitmap(), path, 100);
			}
		} catch (Exception e) {
		}
		return state;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (view != null) {
			Context ctx = view.getContext();
			if (result) {
				Toast.makeText(ctx, ctx.getString(R.string.picture_saved_success) + "\n" + path, Toast.LENGTH_LONG).show();
				scanFiles(ctx, new String[] { path }, null);
				view.setFilePath(path);
				// The cache key is String.valueOf(path.hashCode()), the same key AsyncSetThumbTask
				// stores under. Without this removal, a later loadThumbnail for this path would
				// keep returning the thumbnail of the old file contents.
				CacheImageWorker.removeFromCache(path);
			} else {
				Toast.makeText(ctx, ctx.getString(R.string.picture_saved_error), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Returns what Bitmap.compress returns, or false for a null bitmap or any exception.
	 * FileOutputStream opens the file before encoding starts, so an existing file at path is
	 * truncated even when the encode then fails.
	 */
	public static boolean saveCompressedBitmap(Bitmap.CompressFormat format,
			Bitmap bmp, String path, int quality) {
		boolean boolok = false;
		if (null == bmp) {
			return boolok;
		}
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(path));
			boolok = bmp.compress(format, quality, bos);
		} catch (Exception e) {
		} finally {
			try {
				// Flush comes before close so buffered bytes reach the file. A failed flush leaves
				// the file short, so it reports failure; each step catches its own IOException, so
				// close still runs.
				if (bos != null) bos.flush();
			} catch (IOException e) {
				boolok = false;
			}
			try {
				if (bos != null) bos.close();
			} catch (IOException e) {}
		}
		return boolok;
	}

	@SuppressLint("NewApi")
	public static void scanFiles(Context context, String[] files, String[] types) {
		if (context != null && files != null) {
			// Froyo (API 8) and later scan exactly the given paths, and the completion callback
			// does nothing. Older releases ignore files and types and fall back to
			// mediaUpdatesFiles.
			if (hasFroyo()) {
				MediaScannerConnection.scanFile(context, files, types, new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
					}
				});
			} else {
				mediaUpdatesFiles(context);
			}
		}
	}

	private static void mediaUpdatesFiles(Context context) {
		// Repeats the caller's version check, so this code runs only below API 8.
		if (!hasFroyo() && context != null) {
			try {
				ContentResolver cr = context.getContentResolver();
				if (cr != null) {
					cr.notifyChange(Uri.parse("content://media"), null);
					// Notifies the media content URI and broadcasts ACTION_MEDIA_MOUNTED for the
					// external storage root, so the whole volume is announced rather than the one
					// saved file.
					context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath())));
				}
			} catch (Exception e) {
			}
		}
	}

	public static boolean hasFroyo() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}
}
