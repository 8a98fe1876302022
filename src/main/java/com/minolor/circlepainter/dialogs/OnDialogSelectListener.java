/*
 * Callbacks a context implements to get save, open and save-cancel results.
 */
package com.minolor.circlepainter.dialogs;

public interface OnDialogSelectListener {

	void onSave(String name);
	void onOpen(String name);
	void onSaveCancel(int cancelIndex);
}
