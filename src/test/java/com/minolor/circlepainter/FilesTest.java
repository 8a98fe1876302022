/*
 * Robolectric tests of saving, new, opening, sharing, back and the unsaved-changes prompts. They
 * work on real files in the Circle Pictures folder under the shadow external storage. Tests draw
 * one fixed line, pick menu items through Touch.menu, and call finishTasks so that the background
 * save or load completes before files, toasts, the title and the view's file path are checked. The
 * picture helper writes solid-colour PNGs with chosen sizes and modification times, so list order
 * and loaded pixels can be predicted. Menu states are read through menuItem, and prompts are
 * fetched as the latest alert dialog after the looper idles.
 */
package com.minolor.circlepainter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minolor.circlepainter.async.AsyncThumbDrawable;
import com.minolor.circlepainter.dialogs.OpenFileDialog;
import com.minolor.circlepainter.views.PictureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Jobs 7 to 10 and 13 to 15: save, new, open, send, back, the permission answer, open in a viewer. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {

	private static final int GREEN = 0xff40c620; // the default brush colour

	private final PainterActivity activity = Start.launch();
	private final PictureView view = activity.getPictureView();
	/**
	 * The folder that saves go into and that Open lists. Tests create it only when they need files
	 * there before a save.
	 */
	private final File folder = new File(Environment.getExternalStorageDirectory(), "Circle Pictures");

	private void draw() {
		// Always the same line from x 100 to 220 at y 100, so checks at (160, 100) find the
		// default green.
		Touch.drag(view, 100, 100, 220, 100);
	}

	private static File picture(File file, int width, int height, int color, long modified) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The modification time decides the newest-first order of the open list.
		file.setLastModified(modified);
		return file;
	}

	private static AlertDialog confirm() {
		// Idling first lets the dialog posted by the menu action appear before it is looked up.
		Touch.idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) throws Exception {
		dialog.getButton(button).performClick();
		// finishTasks lets the save or load started by the button complete, so its result is
		// visible on return.
		Touch.finishTasks();
	}

	private boolean enabled(String title) {
		return Touch.menuItem(activity, title).isEnabled();
	}

	/** Draws, taps New and saves under the typed name. */
	private void newSavedAs(String name) throws Exception {
		draw();
		Touch.menu(activity, "New");
		AlertDialog dialog = confirm();
		((EditText) dialog.findViewById(R.id.nameText_edit)).setText(name);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void saveWritesThePngAndTitlesTheScreen() throws Exception {
		draw();
		assertTrue(Touch.menu(activity, "Save"));
		Touch.finishTasks();

		String[] saved = folder.list();
		assertEquals(1, saved.length);
		// The default name is Pict_ followed by eight digits, an underscore, six digits and .png.
		assertTrue(saved[0], saved[0].matches("Pict_\\d{8}_\\d{6}\\.png"));
		String path = new File(folder, saved[0]).getPath();
		Bitmap back = BitmapFactory.decodeFile(path);
		// The PNG keeps the view's width, and pixels away from the stroke stay transparent.
		assertEquals(view.getWidth(), back.getWidth());
		assertEquals(GREEN, back.getPixel(160, 100));
		assertEquals(0, back.getPixel(160, 200));
		assertEquals("Picture saved\n" + path, ShadowToast.getTextOfLatestToast());
		// The saved path is also handed to the media scanner.
		assertEquals(path, ShadowMediaScannerConnection.getSavedPaths().iterator().next());
		assertEquals(saved[0], activity.getTitle().toString());
	}

	@Test
	public void menuStatesFollowChangesStorageAndSavedFile() throws Exception {
		assertFalse(enabled("New"));
		assertFalse(enabled("Save"));
		assertFalse(enabled("Send"));
		draw();
		assertTrue(enabled("New"));
		assertTrue(enabled("Save"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		// Read-only storage disables Save even with changes. Send stays off until a saved file
		// exists.
		assertFalse(enabled("Save"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertFalse(enabled("Send"));

		Touch.menu(activity, "Save");
		Touch.finishTasks();
		assertFalse(enabled("Save"));
		assertTrue(enabled("Send"));
		assertTrue(enabled("New"));
		// Deleting the saved file turns Send off again, so Send depends on that file still being
		// on disk.
		new File(view.getFilePath()).delete();
		assertFalse(enabled("Send"));
	}

	@Test
	public void newAsksFirstWhenUnsavedAndNoClears() throws Exception {
		draw();
		assertTrue(Touch.menu(activity, "New"));
		AlertDialog dialog = confirm();
		assertEquals("Save?", shadowOf(dialog).getTitle().toString());
		// The prompt's message shows the destination folder, and the name field starts with a
		// default name.
		assertEquals(folder.getPath(), shadowOf(dialog).getMessage().toString());
		String name = ((EditText) dialog.findViewById(R.id.nameText_edit)).getText().toString();
		assertTrue(name, name.matches("Pict_\\d{8}_\\d{6}\\.png"));

		// No discards the drawing: the canvas clears, the title goes back to the app name and New
		// is disabled again.
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, view.getBitmap().getPixel(160, 100));
		assertEquals("Circle Painter", activity.getTitle().toString());
		assertFalse(enabled("New"));
	}

	@Test
	public void newSavesUnderTheTypedNameThenClearsAtOnce() throws Exception {
		newSavedAs("mine");
		assertEquals(GREEN, BitmapFactory.decodeFile(new File(folder, "mine.png").getPath()).getPixel(160, 100));
		assertEquals("mine.png", activity.getTitle().toString());

		// After the save, nothing is unsaved, so New clears at once without a prompt.
		Touch.menu(activity, "New"); // nothing left to save
		assertEquals(0, view.getBitmap().getPixel(160, 100));
		assertEquals("Circle Painter", activity.getTitle().toString());
	}

	@Test
	public void confirmWithAnEmptyNameDoesNothing() throws Exception {
		// An empty name saves nothing and leaves the drawing and its unsaved state as they were.
		newSavedAs("");
		assertEquals(0, folder.list().length);
		assertEquals(GREEN, view.getBitmap().getPixel(160, 100));
		assertTrue(view.isNotSaved());
	}

	@Test
	public void saveIntoAMissingFolderOrOntoAFullDiskShowsTheError() throws Exception {
		// The slash points the name into a folder that does not exist, so the write fails and the
		// picture stays unsaved.
		newSavedAs("no folder/mine");
		assertEquals("The picture could not be saved", ShadowToast.getTextOfLatestToast());
		assertTrue(view.isNotSaved());

		folder.mkdirs(); // full.png stands for a file on a full disk: /dev/full takes no byte
		Files.createSymbolicLink(new File(folder, "full.png").toPath(), Paths.get("/dev/full"));
		for (int y = 20; y < 400; y += 40) Touch.drag(view, 10, y, 300, 420 - y); // more than a buffer of PNG
		// Toasts are reset so the next assertion reads only the toast from saving onto the full
		// file.
		ShadowToast.reset();
		newSavedAs("full");
		assertEquals("The picture could not be saved", ShadowToast.getTextOfLatestToast());
		assertTrue(view.isNotSaved());
	}

	@Test
	public void openListsPicturesNewestFirstAndLoadsTheTappedOne() throws Exception {
		folder.mkdirs();
		File old = picture(new File(folder, "old.png"), 100, 50, Color.BLUE, 1_000_000_000_000L);
		File recent = picture(new File(folder, "recent.png"), 40, 40, Color.RED, 1_500_000_000_000L);
		// Two pictures go in the folder with different times and sizes, and one goes outside it.
		// The title must count only the 2 in the folder.
		picture(new File(Environment.getExternalStorageDirectory(), "elsewhere.png"), 10, 10, Color.RED, 0);
		draw();

		assertTrue(Touch.menu(activity, "Open"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Pictures | 2", shadowOf(dialog).getTitle().toString());
		ListView list = dialog.findViewById(R.id.files_list_view);
		View first = list.getChildAt(0);
		assertEquals("recent.png", ((TextView) first.findViewById(R.id.textName)).getText().toString());
		assertEquals("40x40", ((TextView) first.findViewById(R.id.textStatus)).getText().toString());
		assertEquals(Formatter.formatFileSize(activity, recent.length()),
				((TextView) first.findViewById(R.id.textSize)).getText().toString());
		ImageView thumbnail = first.findViewById(R.id.image);
		// The thumbnail shows an AsyncThumbDrawable while it loads. The loop waits up to 200
		// rounds of 10 ms for the real image.
		for (int i = 0; i < 200 && thumbnail.getDrawable() instanceof AsyncThumbDrawable; i++) {
			Thread.sleep(10);
			Touch.idle();
		}
		assertNotNull(thumbnail.getDrawable());
		assertFalse(thumbnail.getDrawable() instanceof AsyncThumbDrawable);

		// Row 1 is old.png, the older file. The drawing is unsaved, so a confirmation comes first.
		list.performItemClick(list.getChildAt(1), 1, 1);
		press(confirm(), AlertDialog.BUTTON_NEGATIVE); // unsaved changes: No loads
		// The 100x50 picture is scaled to the view's size, so blue covers (160, 100).
		assertEquals(view.getWidth(), view.getBitmap().getWidth()); // scaled to the view
		assertEquals(view.getHeight(), view.getBitmap().getHeight());
		assertEquals(Color.BLUE, view.getBitmap().getPixel(160, 100));
		assertEquals("old.png", activity.getTitle().toString());
		assertEquals(old.getPath(), view.getFilePath());
	}

	@Test
	public void openOfAMissingOrBrokenFileShowsTheLoadingError() throws Exception {
		folder.mkdirs();
		File gone = picture(new File(folder, "gone.png"), 10, 10, Color.RED, 0);
		Touch.menu(activity, "Open");
		// The file is deleted after the list is built, so the tap loads a file that no longer
		// exists.
		gone.delete();
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.files_list_view);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Touch.finishTasks();
		assertEquals("The picture could not be loaded\n" + gone.getPath(), ShadowToast.getTextOfLatestToast());

		File broken = new File(folder, "broken.png");
		Files.write(broken.toPath(), "no picture".getBytes());
		// onOpen is called directly on a file whose bytes are not an image. The title stays the
		// app name because nothing loaded.
		activity.onOpen(broken.getPath());
		Touch.finishTasks();
		assertEquals("The picture could not be loaded\n" + broken.getPath(), ShadowToast.getTextOfLatestToast());
		assertEquals("Circle Painter", activity.getTitle().toString());
	}

	@Test
	public void sendSharesTheSavedPngThroughTheProvider() throws Exception {
		ComponentName receiver = new ComponentName("some.mail", "some.mail.Compose");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("image/*");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(receiver);
		// A receiver for ACTION_SEND with image types is registered, so an activity exists that
		// accepts the share.
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(receiver, filter);
		draw();
		Touch.menu(activity, "Save");
		Touch.finishTasks();

		assertTrue(Touch.menu(activity, "Send"));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", send.getType());
		assertEquals("A picture drawn in Circle Painter", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Circle Painter picture", send.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream is a content URI from the app's provider, and reading it back returns the
		// saved PNG.
		assertEquals("content://com.minolor.circlepainter.provider", uri.getScheme() + "://" + uri.getAuthority());
		try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
			assertEquals(GREEN, BitmapFactory.decodeStream(in).getPixel(160, 100));
		}
	}

	@Test
	public void backAsksFirstWhenUnsavedAndNoCloses() throws Exception {
		draw();
		// With unsaved changes, back only shows the prompt. No then finishes the activity.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		press(confirm(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());

		// A fresh activity with nothing drawn finishes on back at once.
		PainterActivity untouched = Start.launch();
		untouched.onBackPressed();
		assertTrue(untouched.isFinishing());
	}

	@Test
	public void permissionAnswerRebuildsTheMenu() {
		draw(); // Save stays as the menu was last built
		// The shadow's options menu keeps the state of its last build, so this item stays disabled
		// after drawing. The permission result rebuilds the menu and the item turns on.
		assertFalse(shadowOf(activity).getOptionsMenu().findItem(Menu.FIRST + 4).isEnabled());
		activity.onRequestPermissionsResult(77, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED });
		Touch.idle();
		assertTrue(shadowOf(activity).getOptionsMenu().findItem(Menu.FIRST + 4).isEnabled());
	}

	@Test
	public void openImageViewsAFileOrSaysItIsMissing() throws Exception {
		folder.mkdirs();
		File file = picture(new File(folder, "view.png"), 10, 10, Color.RED, 0);
		// openImage starts a view intent with a file URI and the PNG type. For a missing path it
		// shows a toast instead.
		OpenFileDialog.openImage(activity, file.getPath());
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.fromFile(file), viewer.getData());
		assertEquals("image/png", viewer.getType());

		OpenFileDialog.openImage(activity, file.getPath() + ".gone");
		assertEquals("The file does not exist", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void replaceExtChangesOnlyTheLastExtension() {
		// Only the text after the last dot is replaced, and the folder part is kept. A name with
		// no dot gets .png appended.
		assertEquals("a/x.png", PainterActivity.replaceExt("a/x.jpg"));
		assertEquals("x.tar.png", PainterActivity.replaceExt("x.tar.gz"));
		assertEquals("x.png", PainterActivity.replaceExt("x"));
	}
}
