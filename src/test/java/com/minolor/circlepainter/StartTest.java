/*
 * Checks what a launcher start of PainterActivity, through Start.launch with mounted storage and
 * the image index, shows: the picture view, three tool image buttons, the title, one write-storage
 * permission request, and the options menu with its nested submenu.
 */
package com.minolor.circlepainter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.Menu;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Titles come back index for index in menu order, so assertArrayEquals checks order as well as
	 * names; an item without a title would throw here.
	 */
	static String[] titles(Menu menu) {
		String[] titles = new String[menu.size()];
		for (int i = 0; i < menu.size(); i++) titles[i] = menu.getItem(i).getTitle().toString();
		return titles;
	}

	@Test
	public void startShowsPictureToolsAndMenu() {
		PainterActivity activity = Start.launch();

		assertSame(activity.getPictureView(), activity.findViewById(R.id.pictureView));
		assertTrue(activity.findViewById(R.id.imageButtonBrush) instanceof ImageButton);
		assertTrue(activity.findViewById(R.id.imageButtonEraser) instanceof ImageButton);
		assertTrue(activity.findViewById(R.id.imageButtonOverlay) instanceof ImageButton);
		assertEquals("Circle Painter", activity.getTitle().toString());
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);

		Menu menu = shadowOf(activity).getOptionsMenu();
		assertArrayEquals(new String[] { "Brush", "Segments", "New", "Open", "Save", "Send", "More" }, titles(menu));
		// Index 6 is "More", the seventh and last title checked above.
		assertArrayEquals(new String[] { "About", "Rate", "Other apps" }, titles(menu.getItem(6).getSubMenu()));
	}
}
