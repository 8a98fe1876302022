/*
 * Shows each ImageFile from a list as one row of the image_file_list_item layout. The row holds a
 * thumbnail that CacheImageWorker loads from the file's path and id, along with the file's name,
 * its picture size and its file size.
 */
package com.minolor.circlepainter.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minolor.circlepainter.R;
import com.minolor.circlepainter.async.CacheImageWorker;

import java.util.List;

/**
 * Rows of the open file list: thumbnail, name, picture size and file size of each ImageFile.
 */
public class ImageFilesAdapter extends ArrayAdapter<ImageFile> {

	public ImageFilesAdapter(Context context, List<ImageFile> files) {
		super(context, R.layout.image_file_list_item, files);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row keeps its old views, but every field is set again below, so nothing from
		// the previous file stays.
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(R.layout.image_file_list_item, parent, false);
		}
		ImageFile img = getItem(position);
		CacheImageWorker.loadThumbnail(img.getPath(), (ImageView) v.findViewById(R.id.image), img.getId(), true);
		((TextView) v.findViewById(R.id.textName)).setText(img.getName());
		((TextView) v.findViewById(R.id.textStatus)).setText(img.getPictureSize());
		((TextView) v.findViewById(R.id.textSize)).setText(img.getSize());
		return v;
	}
}
