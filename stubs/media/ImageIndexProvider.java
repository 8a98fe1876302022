/*
 * Stand-in for the device's image index, the MediaStore provider, which Robolectric (the device
 * stand-in) does not have. A query of the images table is answered from the image files really
 * present in external storage; SQLite applies the caller's projection, selection and sort order.
 * register() installs it under the "media" authority, as a device has it.
 */
package media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;

import org.robolectric.Robolectric;

import java.io.File;

public class ImageIndexProvider extends ContentProvider {

	public static void register() {
		Robolectric.setupContentProvider(ImageIndexProvider.class, android.provider.MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (" + Media._ID + " INTEGER PRIMARY KEY, " + Media.DISPLAY_NAME + " TEXT, "
				+ Media.DATA + " TEXT, " + Media.SIZE + " INTEGER, " + Media.WIDTH + " INTEGER, "
				+ Media.HEIGHT + " INTEGER, " + Media.DATE_TAKEN + " INTEGER)");
		index(db, Environment.getExternalStorageDirectory());
		return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
	}

	private static void index(SQLiteDatabase db, File dir) {
		File[] files = dir.listFiles();
		if (files == null) return;
		for (File f : files) {
			if (f.isDirectory()) {
				index(db, f);
				continue;
			}
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(f.getPath(), bounds);
			if (bounds.outWidth <= 0) continue;
			ContentValues row = new ContentValues();
			row.put(Media.DISPLAY_NAME, f.getName());
			row.put(Media.DATA, f.getAbsolutePath());
			row.put(Media.SIZE, f.length());
			row.put(Media.WIDTH, bounds.outWidth);
			row.put(Media.HEIGHT, bounds.outHeight);
			row.put(Media.DATE_TAKEN, f.lastModified());
			db.insert("images", null, row);
		}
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
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
