/*
 * Robolectric tests of drawing on the PictureView and of the brush, tool and segment controls,
 * each run on a freshly launched PainterActivity. Strokes are made with Touch.drag and checked by
 * reading pixels of the view's bitmap, while Start.draw renders the whole view so that the grid
 * and background can be read too. The copy helper gives the pixel where each rotated copy of a
 * stroke lands, so repeated strokes can be checked for any segment count. The dialog tests find
 * controls by type and index inside the dialog root, set them through seek bars, taps and
 * cancelling, then check the view. The last tests relaunch the activity to see which values the
 * preferences bring back.
 */
package com.minolor.circlepainter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.minolor.circlepainter.dialogs.BrushSelectDialog;
import com.minolor.circlepainter.views.BrushTypeButton;
import com.minolor.circlepainter.views.ColorGridPicker;
import com.minolor.circlepainter.views.ColorPickerView;
import com.minolor.circlepainter.views.PictureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2 to 6: draw, tools, brush dialog, segments dialog, settings kept. */
@RunWith(RobolectricTestRunner.class)
public class DrawingTest {

	private static final int GREEN = 0xff40c620; // the default brush colour
	/**
	 * The colour Start.draw shows where the canvas is empty and no grid line passes.
	 */
	private static final int BACKGROUND = 0xff292929;

	private final PainterActivity activity = Start.launch();
	private final PictureView view = activity.getPictureView();

	/** The picture's pixel 100 px from the centre, at copy i of n, clockwise from straight up. */
	private int copy(int i, int n) {
		// Angle i/n of a full turn. Sin gives x and minus cos gives y because screen y grows
		// downward, so i = 0 is straight up. For n = 8 and i = 2, the point lies 100 px right of
		// the centre.
		double angle = 2 * Math.PI * i / n;
		return view.getBitmap().getPixel((int) Math.round(view.getWidth() / 2f + 100 * Math.sin(angle)),
				(int) Math.round(view.getHeight() / 2f - 100 * Math.cos(angle)));
	}

	@Test
	public void strokeRepeatsAroundTheCentreInBrushColourAndSize() {
		float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
		// A 40 px horizontal stroke straight above the centre at radius 100, so copy 0 lies on it
		// and the other seven copies must appear at the rotated spots.
		Touch.drag(view, cx - 20, cy - 100, cx + 20, cy - 100);

		for (int i = 0; i < 8; i++) assertEquals(GREEN, copy(i, 8));
		Bitmap picture = view.getBitmap();
		// Half of size 12 is 6. A point 5 px below the stroke line is still painted, and one 8 px
		// below is transparent.
		assertEquals(GREEN, picture.getPixel((int) cx, (int) cy - 100 + 5)); // size 12
		assertEquals(0, picture.getPixel((int) cx, (int) cy - 100 + 8));
		assertTrue(view.isNotSaved());

		// The point straight below the centre lies on a segment line while the grid shows.
		// numberChanged with false hides the grid, so the same point then shows only the
		// background.
		assertNotEquals(BACKGROUND, Start.draw(view).getPixel((int) cx, (int) cy + 50));
		activity.numberChanged(8, false);
		assertEquals(BACKGROUND, Start.draw(view).getPixel((int) cx, (int) cy + 50));
	}

	@Test
	public void viewFirstLaidOutWithNoHeightDrawsOnceItHasOne() {
		PictureView later = new PictureView(activity);
		// First laid out with zero height, then resized. The drag checks that the view can draw
		// once a real height exists.
		later.layout(0, 0, 320, 0);
		later.layout(0, 0, 320, 400);
		Touch.drag(later, 150, 100, 170, 100);
		assertEquals(GREEN, later.getBitmap().getPixel(160, 100));
	}

	@Test
	public void eachSegmentGetsOneCopyOfTheStroke() {
		activity.numberChanged(7, false);
		activity.colorSelect(0x80ff0000);
		float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
		Touch.drag(view, cx - 10, cy - 100, cx + 10, cy - 100);

		// The exact half-transparent value comes back only if each checked point is painted once.
		// A second coat would blend to a higher alpha.
		for (int i = 0; i < 7; i++) assertEquals(0x80ff0000, copy(i, 7));
	}

	private void assertPressed(int button, boolean pressed) {
		Drawable background = activity.findViewById(button).getBackground();
		// Pressed state is found by comparing constant states with the tool_pressed drawable. An
		// unpressed button carries a StateListDrawable background instead.
		if (pressed) assertSame(activity.getDrawable(R.drawable.tool_pressed).getConstantState(), background.getConstantState());
		else assertTrue(background instanceof StateListDrawable); // tools_button_background
	}

	@Test
	public void toolsPaintEraseOrOverlayAndMarkTheTappedButton() {
		View brush = activity.findViewById(R.id.imageButtonBrush);
		View eraser = activity.findViewById(R.id.imageButtonEraser);
		View overlay = activity.findViewById(R.id.imageButtonOverlay);
		// With one segment, strokes are not repeated, so pixels can be checked at plain
		// coordinates.
		activity.numberChanged(1, false);
		Touch.drag(view, 100, 100, 220, 100);

		overlay.performClick();
		activity.colorSelect(Color.RED);
		// In overlay mode, the vertical red stroke shows only over existing paint. It is red at
		// the crossing, stays transparent at y 60 where the canvas was empty, and leaves the green
		// at x 120 untouched.
		Touch.drag(view, 160, 40, 160, 160);
		Bitmap picture = view.getBitmap();
		assertEquals(Color.RED, picture.getPixel(160, 100));
		assertEquals(0, picture.getPixel(160, 60));
		assertEquals(GREEN, picture.getPixel(120, 100));
		assertPressed(R.id.imageButtonOverlay, true);
		assertPressed(R.id.imageButtonBrush, false);
		assertPressed(R.id.imageButtonEraser, false);

		eraser.performClick();
		// Erasing along the same line clears both the green and the red crossing back to
		// transparent.
		Touch.drag(view, 100, 100, 220, 100);
		assertEquals(0, picture.getPixel(120, 100));
		assertEquals(0, picture.getPixel(160, 100));
		assertPressed(R.id.imageButtonEraser, true);
		assertPressed(R.id.imageButtonOverlay, false);

		brush.performClick();
		Touch.drag(view, 100, 100, 220, 100);
		// The brush paints in the current colour, which is still red from the overlay step.
		assertEquals(Color.RED, picture.getPixel(120, 100));
		assertPressed(R.id.imageButtonBrush, true);

		brush.performClick(); // the active tool again
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof BrushSelectDialog && dialog.isShowing());
		// While the brush dialog shows, the tool button is disabled. Cancelling the dialog
		// re-enables it once the looper has run.
		assertFalse(brush.isEnabled());
		dialog.cancel();
		Touch.idle();
		assertTrue(brush.isEnabled());
	}

	@Test
	public void brushDialogWheelCentreAppliesColourAndSize() {
		assertTrue(Touch.menu(activity, "Brush"));
		View dialog = Touch.dialogRoot();
		// Progress 29 gives size 30, so the size bar maps progress p to p + 1.
		Touch.seek(Touch.find(dialog, SeekBar.class, 1), 29);
		assertEquals("Size: 30", Touch.find(dialog, TextView.class, 2).getText().toString());

		ColorPickerView wheel = Touch.find(dialog, ColorPickerView.class, 0);
		float r = wheel.getWidth() / 2f;
		Touch.drag(wheel, r, r + r * 9 / 10, r, r + r * 6 / 10); // straight down: violet to blue
		// Dragging the wheel changes only the wheel. The brush keeps its default until the centre
		// tap applies the colour and closes the dialog.
		assertEquals(GREEN, view.getColor());
		Touch.tap(wheel, r, r);

		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0xff5f00ff, view.getColor());
		assertEquals(30, view.getSize());
	}

	@Test
	public void wheelColourFollowsTheDistanceFromItsCentre() {
		Touch.menu(activity, "Brush");
		ColorPickerView wheel = Touch.find(Touch.dialogRoot(), ColorPickerView.class, 0);
		float r = wheel.getWidth() / 2f;
		// Straight down, a quarter of the way from violet 0xff7f00ff to blue: 0xff5f00ff, lightened
		// towards the centre, darkened towards the edge; white at the centre, black past 1.25 radii.
		int[][] ends = { { 5, 0xffffffff }, { 30, 0xff9f66ff }, { 60, 0xff5f00ff }, { 90, 0xff4200b2 } };
		for (int[] end : ends) {
			// Each drag starts 0.7 radii below the centre and ends end[0] hundredths of the radius
			// down. Comparing hex strings makes a failure show the colours readably.
			Touch.drag(wheel, r, r + r * 7 / 10, r, r + r * end[0] / 100);
			assertEquals(Integer.toHexString(end[1]), Integer.toHexString(wheel.getSelectedColor()));
		}
		wheel.setEnabled(false);
		// Drawing while disabled must not change the picked colour, as the next assertion checks.
		Start.draw(wheel); // drawn grey while disabled, the colour kept
		wheel.setEnabled(true);
		assertEquals(0xff4200b2, wheel.getSelectedColor());
		// 1.27 radii along the diagonal. Dividing by the square root of 2 splits that distance
		// over x and y, putting the end past 1.25 radii, where the colour is black.
		float corner = r + 1.27f * r / (float) Math.sqrt(2);
		Touch.drag(wheel, r, r + r * 7 / 10, corner, corner);
		assertEquals(Color.BLACK, wheel.getSelectedColor());
		// Setting alpha 0x80 replaces only the top byte of the picked black.
		wheel.setAlphaColor(0x80);
		assertEquals(0x80000000, wheel.getSelectedColor());
	}

	@Test
	public void transparencyBarSetsTheAlphaAndItsLabel() {
		Touch.menu(activity, "Brush");
		View dialog = Touch.dialogRoot();
		// Progress 128 becomes alpha 0x80. The label shows the transparent part, (255 - 128) / 255
		// = 49.8%.
		Touch.seek(Touch.find(dialog, SeekBar.class, 0), 128);
		assertEquals("Transparency: 49.8%", Touch.find(dialog, TextView.class, 1).getText().toString());
		ColorPickerView wheel = Touch.find(dialog, ColorPickerView.class, 0);
		// The centre tap applies the default green with the new alpha.
		Touch.tap(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f);
		assertEquals(0x8040c620, view.getColor());
	}

	@Test
	public void swatchSetsTheWheelAndCancellingApplies() {
		Touch.menu(activity, "Brush");
		Dialog brushDialog = ShadowDialog.getLatestDialog();
		View dialog = Touch.dialogRoot();
		Touch.find(dialog, ColorGridPicker.class, 0).performClick();
		GridView swatches = Touch.find(Touch.dialogRoot(), GridView.class, 0);
		// The swatch value is read from the adapter before the click, so the test does not rely on
		// which colour sits at position 9.
		int swatch = (Integer) swatches.getItemAtPosition(9);
		swatches.performItemClick(swatches.getChildAt(9), 9, 9);
		Touch.idle();
		assertEquals(swatch, Touch.find(dialog, ColorPickerView.class, 0).getSelectedColor());

		Touch.seek(Touch.find(dialog, SeekBar.class, 1), 19);
		// Cancelling the brush dialog also applies colour and size, without the centre tap.
		// Progress 19 gives size 20.
		brushDialog.cancel();
		Touch.idle();
		assertEquals(swatch, view.getColor());
		assertEquals(20, view.getSize());
	}

	@Test
	public void brushTypeButtonSwitchesToSquareCapsAndSavesIt() {
		activity.numberChanged(1, false);
		Touch.menu(activity, "Brush");
		Touch.find(Touch.dialogRoot(), BrushTypeButton.class, 0).performClick();
		// The click stores brush type 1 in the preferences at once.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("prf_brush_type", 0));

		Touch.drag(view, 100, 100, 140, 100); // size 12: a square cap covers the end's corner
		// Pixel (145, 95) is 5 px beyond the end and 5 px above the line, about 7.1 px from the
		// end point. That is outside a round cap of radius 6 but inside a square one.
		assertEquals(GREEN, view.getBitmap().getPixel(145, 95));
	}

	@Test
	public void embossAndBlurExcludeEachOther() {
		Touch.menu(activity, "Brush");
		View dialog = Touch.dialogRoot();
		CheckBox emboss = Touch.find(dialog, CheckBox.class, 0);
		CheckBox blur = Touch.find(dialog, CheckBox.class, 1);
		emboss.performClick();
		assertTrue(view.getEmboss());
		// Checking blur unchecks emboss, both in the dialog and in the view.
		blur.performClick();
		assertFalse(emboss.isChecked());
		assertFalse(view.getEmboss());
		assertTrue(view.getBlur());
	}

	@Test
	public void segmentsDialogAppliesCountAndGridWhenCancelled() {
		assertTrue(Touch.menu(activity, "Segments"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Segments: 8", shadowOf(dialog).getTitle().toString());
		SeekBar bar = Touch.find(Touch.dialogRoot(), SeekBar.class, 0);
		assertEquals(35, bar.getMax()); // 1 to 36 segments
		// Progress 11 gives 12 segments, and the title shows that at once. The checkbox click
		// turns the grid off.
		Touch.seek(bar, 11);
		assertEquals("Segments: 12", shadowOf(dialog).getTitle().toString());
		Touch.find(Touch.dialogRoot(), CheckBox.class, 0).performClick();

		// Count and grid reach the view only when the dialog is cancelled.
		dialog.cancel();
		Touch.idle();
		assertEquals(12, view.getSegNumber());
		assertFalse(view.getShowGrid());
	}

	@Test
	public void settingsComeBackAtTheNextStart() {
		activity.colorSelect(0x80123456);
		activity.sizeSelect(33);
		activity.numberChanged(5, false);
		// saveType stores the brush type. The next launch builds a new activity that must read all
		// five values back.
		view.saveType(1);

		PictureView next = Start.launch().getPictureView();
		assertEquals(0x80123456, next.getColor());
		assertEquals(33, next.getSize());
		assertEquals(5, next.getSegNumber());
		assertFalse(next.getShowGrid());
		assertEquals(1, next.getType());
	}

	@Test
	public void segmentCountBelowOneFallsBackToEight() {
		// Zero and negative counts fall back to 8, and the fallback is what gets stored.
		view.setSegmentsNumber(0, true);
		assertEquals(8, view.getSegNumber());
		view.setSegmentsNumber(-3, true);
		assertEquals(8, view.getSegNumber());
		assertEquals(8, PreferenceManager.getDefaultSharedPreferences(activity).getInt("prf_segments_number", 0));
	}

	@Test
	public void zeroInThePreferencesMeansTheDefault() {
		// A stored zero for colour, size and segments is read as no value, so the defaults green,
		// 12 and 8 come back.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("prf_finger_color", 0)
				.putInt("prf_brush_size", 0).putInt("prf_segments_number", 0).commit();
		PictureView next = Start.launch().getPictureView();
		assertEquals(GREEN, next.getColor());
		assertEquals(12, next.getSize());
		assertEquals(8, next.getSegNumber());
	}
}
