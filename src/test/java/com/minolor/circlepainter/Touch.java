package com.minolor.circlepainter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.minolor.circlepainter.async.AsyncTask;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

/** The tests' finger and eye: touch gestures on views, and the views of the newest dialog. */
final class Touch {

	static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 8; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 8, y0 + (y1 - y0) * i / 8, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
		idle();
	}

	static void tap(View v, float x, float y) {
		drag(v, x, y, x, y);
	}

	/** Drags the bar's thumb, from the far end, to the given progress. */
	static void seek(SeekBar bar, int progress) {
		int available = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		float x = bar.getPaddingLeft() + available * (float) (progress - bar.getMin()) / (bar.getMax() - bar.getMin());
		float y = bar.getHeight() / 2f;
		drag(bar, x < bar.getWidth() / 2f ? bar.getWidth() : 0, y, x, y);
	}

	/** The titled item of the options menu, prepared as each time a device opens the menu. */
	static MenuItem menuItem(Activity activity, String title) {
		Menu menu = shadowOf(activity).getOptionsMenu();
		activity.onPrepareOptionsMenu(menu);
		return item(menu, title);
	}

	/** Taps the titled item of the options menu, if it is enabled. */
	static boolean menu(Activity activity, String title) {
		MenuItem item = menuItem(activity, title);
		boolean tapped = item.isEnabled() && activity.onOptionsItemSelected(item);
		idle();
		return tapped;
	}

	private static MenuItem item(Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.equals(item.getTitle().toString())) return item;
			MenuItem inSubMenu = item.hasSubMenu() ? item(item.getSubMenu(), title) : null;
			if (inSubMenu != null) return inSubMenu;
		}
		return null;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets the picture loads and saves on DUAL_THREAD_EXECUTOR finish and post their results: both
	 * of its threads meet the test at a barrier only once every task handed to it before is done.
	 */
	static void finishTasks() throws Exception {
		idle();
		CyclicBarrier barrier = new CyclicBarrier(3);
		for (int i = 0; i < 2; i++) {
			AsyncTask.DUAL_THREAD_EXECUTOR.execute(() -> {
				try {
					barrier.await(5, TimeUnit.SECONDS);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
		}
		barrier.await(5, TimeUnit.SECONDS);
		idle();
	}

	static View dialogRoot() {
		idle();
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	static <T extends View> T find(View root, Class<T> type, int index) {
		return all(root, type, new ArrayList<T>()).get(index);
	}

	private static <T extends View> List<T> all(View v, Class<T> type, List<T> found) {
		if (type.isInstance(v)) found.add(type.cast(v));
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), type, found);
		}
		return found;
	}
}
