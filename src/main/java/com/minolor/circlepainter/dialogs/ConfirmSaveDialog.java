/*
 * Builds an alert asking to save a picture under an editable file name in a fixed folder. The
 * context must be an Activity that implements OnDialogSelectListener. Save sends the rebuilt full
 * path to onSave, and No sends the caller's cancelIndex back through onSaveCancel.
 */
package com.minolor.circlepainter.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.minolor.circlepainter.R;

import java.io.File;

public class ConfirmSaveDialog extends AlertDialog.Builder {

	private OnDialogSelectListener listener;

	public ConfirmSaveDialog(Context c, String path, int cancelIndex) {
		super(c);
		// With a null context no listener, view or buttons are set up.
		if (c != null) {
			listener = (OnDialogSelectListener) c;
			iniDialog(c, new File(path), cancelIndex);
		}
	}

	@SuppressLint("InflateParams")
	private void iniDialog(final Context context, final File file, final int cancelIndex) {
		android.view.LayoutInflater inflater = ((Activity) context)
				.getLayoutInflater();
		View mView = inflater.inflate(R.layout.edit_text, null);
		final EditText fileNameEdit = (EditText) mView
				.findViewById(R.id.nameText_edit);
		fileNameEdit.setText(file.getName());
		// Only the file name can be edited; the folder is shown as the message and reused on save.
		setMessage(file.getParent());
		setTitle(context.getString(R.string.action_save_picture) + "?");

		setView(mView).setIcon(R.drawable.ic_launcher).setCancelable(true)
				.setPositiveButton(R.string.save,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								String mEnteredText = fileNameEdit.getText()
										.toString();
								// An empty name calls nothing, and the dialog just closes.
								if (!TextUtils.isEmpty(mEnteredText)) {
									String filePath = file.getParent()
											+ File.separator + mEnteredText;
									listener.onSave(filePath);
								}
							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								listener.onSaveCancel(cancelIndex);
							}
						});
	}
}
