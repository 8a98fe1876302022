/*
 * Robolectric tests of the About dialog and the store links. Each test uses an activity launched
 * fresh through Start.launch. The about helper opens the dialog from the options menu and reads it
 * back as the latest alert dialog, so every check sees the dialog just shown. The tests cover the
 * bold title, the localized description with the platform release appended, the neutral button
 * starting a view of the site, and the positive button closing the dialog. They also check that
 * Rate and Other apps start view intents with market links, and that nothing starts when no
 * activity takes them.
 */
package com.minolor.circlepainter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.minolor.circlepainter.dialogs.InfoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 11 and 12: About, Rate and Other apps. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	/**
	 * JUnit builds one instance per test, so each test gets its own newly launched activity.
	 */
	private final PainterActivity activity = Start.launch();

	private AlertDialog about() {
		assertTrue(Touch.menu(activity, "About"));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aboutShowsNameVersionAndDescriptionAndOpensTheSite() {
		AlertDialog dialog = about();
		Spanned title = (Spanned) shadowOf(dialog).getTitle();
		assertEquals("Circle Painter 1.0 (1)", title.toString());
		// Takes the first StyleSpan in the title. Its range must cover exactly the app name, so
		// the version and build number stay unbolded.
		StyleSpan bold = title.getSpans(0, title.length(), StyleSpan.class)[0];
		assertEquals(Typeface.BOLD, bold.getStyle());
		assertEquals("Circle Painter", title.subSequence(title.getSpanStart(bold), title.getSpanEnd(bold)).toString());
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.startsWith("Circle Painter repeats every stroke around the centre"));
		assertTrue(message, message.endsWith("\n\nAndroid " + Build.VERSION.RELEASE));

		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Touch.idle();
		assertEquals(Uri.parse("https://painter-author.example/home"), shadowOf(activity).getNextStartedActivity().getData());
		about().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Touch.idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/**
	 * The ru qualifier runs the activity under the Russian locale, so the description is read from
	 * the Russian text.
	 */
	@Test
	@Config(qualifiers = "ru")
	public void aboutInRussianReadsTheRussianDescription() {
		String message = shadowOf(about()).getMessage().toString();
		assertTrue(message, message.startsWith("Circle Painter повторяет каждый штрих"));
	}

	@Test
	public void missingAssetGivesAnEmptyText() {
		// A name with no matching asset yields an empty string rather than an exception.
		assertEquals("", InfoDialog.getTextFromAssets(activity, "painter_description_xx.txt"));
	}

	@Test
	public void rateAndOtherAppsOpenTheStoreAndNothingFailsWithoutOne() {
		Touch.menu(activity, "Rate");
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse("market://details?id=com.minolor.circlepainter"), rate.getData());
		Touch.menu(activity, "Other apps");
		assertEquals(Uri.parse("market://search?q=pub:Sample Developer"), shadowOf(activity).getNextStartedActivity().getData());

		// This start is taken off the queue so that the assertNull below sees only what the third
		// Rate tap started.
		shadowOf(activity).getNextStartedActivity(); // the storage permission request
		shadowOf(activity.getApplication()).checkActivities(true); // no store: nothing takes market://
		// Rate still reports the menu item as handled when no activity accepts the market link.
		assertTrue(Touch.menu(activity, "Rate"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
