/*
 * Adds the options menu for the painting screen: brush, segment count, new, open, save, share, and
 * a submenu for about, rating and other apps. onPrepareOptionsMenu recomputes item states from the
 * picture view's flags and from whether storage is writable. Actions that would discard unsaved
 * work (new picture, back, open) go through notSaveNeed. That method either lets the action run at
 * once or shows ConfirmSaveDialog with an option code of 0, 1 or 2. The dialog later calls onSave
 * or onSaveCancel, and onSaveCancel uses the code to finish the deferred action. Saves and loads
 * run as async tasks on the two-thread executor, and saves are always written with a .png
 * extension.
 */
package com.minolor.circlepainter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.minolor.circlepainter.async.AsyncLoadPictureBitmap;
import com.minolor.circlepainter.async.AsyncSavePictureBitmap;
import com.minolor.circlepainter.async.AsyncTask;
import com.minolor.circlepainter.dialogs.ConfirmSaveDialog;
import com.minolor.circlepainter.dialogs.InfoDialog;
import com.minolor.circlepainter.dialogs.NumberSegmentsDialog;
import com.minolor.circlepainter.dialogs.OnDialogSelectListener;
import com.minolor.circlepainter.dialogs.OpenFileDialog;
import com.minolor.circlepainter.views.OnSegmentsChangeListener;

public class PainterActivity extends GraphicsActivity implements OnSegmentsChangeListener, OnDialogSelectListener {


    /**
     * onOptionsItemSelected switches on these IDs and onPrepareOptionsMenu looks items up by them,
     * so each must stay distinct.
     */
    private static final int COLOR_MENU_ID = Menu.FIRST;
    private static final int SEGMENTS_MENU_ID = Menu.FIRST + 1;
    private static final int NEW_MENU_ID = Menu.FIRST + 2;
    private static final int OPEN_MENU_ID = Menu.FIRST + 3;
    private static final int SAVE_MENU_ID = Menu.FIRST + 4;
    private static final int SHARE_FILE_MENU_ID = Menu.FIRST + 5;
    private static final int MORE_MENU_ID = Menu.FIRST + 6;
    private static final int ABOUT_MENU_ID = Menu.FIRST + 7;
    private static final int RATE_MENU_ID = Menu.FIRST + 8;
    private static final int OTHER_APPS_MENU_ID = Menu.FIRST + 9;

    /**
     * Path from the latest onOpen, kept so that onSaveCancel with code 2 can load it after the
     * user declines to save.
     */
    private String mFilePathForOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, COLOR_MENU_ID, 0, R.string.action_brush).setShortcut('3', 'c');
        menu.add(0, SEGMENTS_MENU_ID, 1, R.string.action_seg_number).setShortcut('4', 's');
        menu.add(0, NEW_MENU_ID, 2, R.string.action_new_picture).setShortcut('5', 'n');
        menu.add(0, OPEN_MENU_ID, 3, R.string.open_file).setShortcut('6', 'o');
        menu.add(0, SAVE_MENU_ID, 4, R.string.action_save_picture).setShortcut('7', 'z');
        menu.add(0, SHARE_FILE_MENU_ID, 5, R.string.send_file);
        SubMenu moreItem = menu.addSubMenu(0, MORE_MENU_ID, 6, R.string.more).setIcon(android.R.drawable.ic_menu_more);
        // Submenu items use group 1 and continue the order numbering after the top-level items.
        moreItem.add(1, ABOUT_MENU_ID, 7, R.string.about);
        moreItem.add(1, RATE_MENU_ID, 8, R.string.rate_app);
        moreItem.add(1, OTHER_APPS_MENU_ID, 9, R.string.other_apps);
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // setShowAsAction exists only from Honeycomb on; on older versions these items stay in the
        // plain menu.
        if (hasHoneycomb()) {
            MenuItem menuItemBrushSettings = menu.findItem(COLOR_MENU_ID);
            menuItemBrushSettings.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            MenuItem menuItemSegmentsNum = menu.findItem(SEGMENTS_MENU_ID);
            menuItemSegmentsNum.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        MenuItem newPictureItem = menu.findItem(NEW_MENU_ID);
        // New is disabled while the picture is still new, since there would be nothing to clear.
        newPictureItem.setEnabled(!getPictureView().isNewPicture());

        MenuItem menuSaveItem = menu.findItem(SAVE_MENU_ID);
        // Save is enabled only when there are unsaved changes and external storage is writable.
        menuSaveItem.setEnabled(isSaveReady());

        MenuItem menuSend = menu.findItem(SHARE_FILE_MENU_ID);
        // Share needs a file on disk, so it is enabled only after the picture has been saved.
        menuSend.setEnabled(getPictureView().isSavedFile());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bCalled = true;

        // Handle item selection
        switch (item.getItemId()) {
            case SEGMENTS_MENU_ID:
                new NumberSegmentsDialog(this, getPictureView().getSegNumber(),
                        getPictureView().getShowGrid(), this).show();
                break;
            case COLOR_MENU_ID:
                showBrushSettingsDialog(null);
                break;
            case NEW_MENU_ID:
                // If a save is needed, the dialog is shown instead, and the new picture is made
                // later through onSaveCancel(0) if the user declines.
                if (notSaveNeed(0)) getPictureView().setNewPicture();
                break;
            case ABOUT_MENU_ID:
                InfoDialog infoDialog = new InfoDialog(this);
                infoDialog.show();
                break;
            case OPEN_MENU_ID:
                OpenFileDialog opFileDialog = new OpenFileDialog(this);
                opFileDialog.show();
                break;
            case SAVE_MENU_ID:
                // Null makes saveBitmap fall back to the view's current file path.
                saveBitmap(null);
                break;
            case SHARE_FILE_MENU_ID:
                OpenFileDialog.shareFileContent(this, getPictureView().getFilePath());
                break;
            case RATE_MENU_ID:
                openAppDetGPlay(this, false);
                break;
            case OTHER_APPS_MENU_ID:
                openAppDetGPlay(this, true);
                break;
            default:
                // Items not listed here, including the More submenu header, go to the default
                // handling.
                bCalled = super.onOptionsItemSelected(item);
        }
        return bCalled;
    }

    private void saveBitmap(String filePath) {
        String fPath = filePath;
        // An empty or null path falls back to the view's path, so a picture opened earlier is
        // saved back over its own name.
        if (TextUtils.isEmpty(fPath)) fPath = getPictureView().getFilePath();
        AsyncSavePictureBitmap task = new AsyncSavePictureBitmap(getPictureView());
        task.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, replaceExt(fPath));
    }

    /**
     * Cuts at the last dot and appends .png, so "a.b.jpg" becomes "a.b.png" and "name" becomes
     * "name.png"; fileName must not be null.
     */
    public static String replaceExt(String fileName) {
        String nameWithoutExt = fileName;
        int iDot = fileName.lastIndexOf('.');
        if (iDot > -1) {
            nameWithoutExt = fileName.substring(0, iDot);
        }
        return nameWithoutExt + ".png";
    }

    private void loadBitmap(String filePath) {
        // An empty path is ignored, so onSaveCancel(2) does nothing when no file was chosen.
        if (!TextUtils.isEmpty(filePath)) {
            AsyncLoadPictureBitmap task = new AsyncLoadPictureBitmap(getPictureView());
            task.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, filePath);
        }
    }

    /**
     * Go to Google Play app details or search publisher screen
     *
     * @param context activity used to start the store screen
     * @param bSearch true to search the publisher's apps, false to open this app's details
     */
    private void openAppDetGPlay(Activity context, boolean bSearch) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The store screen starts in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bSearch) intent
                .setData(Uri.parse("market://search?q=pub:Sample Developer"));
        else
            intent.setData(Uri
                    .parse("market://details?id=com.minolor.circlepainter"));
        // Any exception is caught and ignored, so when no app handles market: links the tap simply
        // has no effect.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void numberChanged(int number, boolean showGrid) {
        // Called back by NumberSegmentsDialog with the chosen count and grid flag.
        getPictureView().setSegmentsNumber(number, showGrid);
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Checks if the picture has unsaved changes and external storage is writable
     *
     * @return true if save ready
     */
    private boolean isSaveReady() {
        return getPictureView().isNotSaved() && ExternalStorageUtils.isReadWrite();
    }

    /**
     * Checks if saving is required; if so, shows the save confirmation dialog
     *
     * @param iOptionCode an index of the action to run if saving is cancelled
     * @return true if saving is not needed
     */
    private boolean notSaveNeed(int iOptionCode) {
        boolean bRes = true;
        // Returns false after showing the dialog, so callers must not go ahead; the dialog
        // resolves the action through onSave or onSaveCancel(iOptionCode).
        if (isSaveReady()) {
            ConfirmSaveDialog dlg = new ConfirmSaveDialog(this, getPictureView().getFilePath(), iOptionCode);
            dlg.show();
            bRes = false;
        }
        return bRes;
    }

    @Override
    public void onBackPressed() {
        // Code 1 makes onSaveCancel call finish if the user declines to save.
        if (notSaveNeed(1)) super.onBackPressed();
    }

    @Override
    public void onSave(String filePath) {
        // The path comes from the confirmation dialog and is turned into a .png path by
        // saveBitmap.
        saveBitmap(filePath);
    }

    @Override
    public void onSaveCancel(int index) {
        // Codes match the values passed to notSaveNeed: 0 from the New menu item, 1 from back, 2
        // from onOpen.
        switch (index) {
            case 0: //New bitmap
                getPictureView().setNewPicture();
                break;
            case 1: //Close application
                finish();
                break;
            case 2: //load picture from file
                loadBitmap(mFilePathForOpen);
                break;
        }
    }

    @Override
    public void onOpen(String filePath) {
        if (notSaveNeed(2)) loadBitmap(filePath);
        // show() does not block, so this assignment happens before the user can answer the dialog,
        // and onSaveCancel(2) sees this path.
        mFilePathForOpen = filePath;
    }
}
