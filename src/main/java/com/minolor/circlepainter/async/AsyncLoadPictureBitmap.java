/*
 * Loads an image file into a PictureView. doInBackground records the path and decodes the file
 * into a mutable ARGB_8888 bitmap sized to CacheImageWorker.viewSize. onPostExecute then either
 * gives that bitmap and path to the view, or shows a toast naming the path when the result is
 * null. The path field carries the argument between the two steps.
 */
package com.minolor.circlepainter.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.minolor.circlepainter.R;
import com.minolor.circlepainter.views.PictureView;

import java.io.File;

public class AsyncLoadPictureBitmap extends AsyncTask<String, Void, Bitmap> {
	private PictureView view;
	private String path = "";

	public AsyncLoadPictureBitmap(PictureView pictView) {
		view = pictView;
	}

	@Override
	protected Bitmap doInBackground(String... args) {
		path = args[0];
		return getImageBitmap(path);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (view != null) {
			if (bitmap == null) {
				Toast.makeText(view.getContext(), view.getContext().getString(R.string.picture_loading_error) + "\n" + path, Toast.LENGTH_LONG).show();
			} else {
				view.setBitmap(bitmap);
				view.setFilePath(path);
			}
		}
	}

	private Bitmap getImageBitmap(String filePath) {
		Bitmap mBitmap = null;
		File f = new File(filePath);
		// A missing file, or data BitmapFactory cannot decode, leaves mBitmap null, which
		// onPostExecute reports as a loading error.
		if (f.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap decoded = BitmapFactory.decodeFile(filePath, options);
			if (decoded != null) {
				mBitmap = decoded.copy(Bitmap.Config.ARGB_8888, true);
				// Only the width is compared, so a bitmap of the right width but another height is
				// kept unscaled.
				if (mBitmap.getWidth() != CacheImageWorker.viewSize[0]) {
					mBitmap = Bitmap.createScaledBitmap(mBitmap, CacheImageWorker.viewSize[0], CacheImageWorker.viewSize[1], true);
				}
			}
		}
		return mBitmap;
	}
}
