/*
 * Holds one image's id, name, path, file size and picture size as display strings. Both sizes
 * default to "_". The id and name are fixed after construction; path and sizes can be replaced.
 */
package com.minolor.circlepainter.dialogs;

public class ImageFile {

	private long id = 0;
	private String mName = "";
	private String mPath = "";
	private String mSize = "_";
	private String mPictSize = "_";

	public ImageFile(long _id, String _name, String _path, String _size, String _pictureSize) {
		id = _id;
		mName = _name;
		mPath = _path;
		mSize = _size;
		mPictSize = _pictureSize;
	}

	public long getId() {
		return id;
	}

	public String getPath() {
		return mPath;
	}

	public void setPath(String mPath) {
		this.mPath = mPath;
	}

	public String getSize() {
		return mSize;
	}

	public void setSize(String mSize) {
		this.mSize = mSize;
	}

	public CharSequence getName() {
		return mName;
	}

	public String getPictureSize() { return mPictSize; }

	public void setPictureSize(String _pictureSize) { mPictSize = _pictureSize; }
}
