/*
 * Lets the user pick a segment count and whether the grid is shown, then reports both when the
 * dialog is cancelled. A seek bar sets the count and updates the title live, and a check box holds
 * the grid flag. Nothing is sent while the user changes values. The one callback goes to the
 * listener given in the constructor, which must be non-null by then.
 */
package com.minolor.circlepainter.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.minolor.circlepainter.R;
import com.minolor.circlepainter.views.OnSegmentsChangeListener;

public class NumberSegmentsDialog extends Dialog {

	private OnSegmentsChangeListener mListener;
	/**
	 * Kept in 1..36 by the seek bar offset; the title and the result are both read from it.
	 */
	private int numberSeg = 8;
	private boolean mShowGrid = true;

	public NumberSegmentsDialog(Context context, int number, boolean showGrid,
								OnSegmentsChangeListener listener) {
		super(context);
		numberSeg = number;
		mListener = listener;
		mShowGrid = showGrid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		final float density = dm.density;
		final int padding = (int)(5 * density);

		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		final LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		checkParams.setMargins(padding, padding * 2, padding, padding);

		final LinearLayout mLinearLayout = new LinearLayout(getContext());
		mLinearLayout.setGravity(Gravity.CENTER);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setPadding(padding, padding, padding, padding);

		SeekBar numSeekBar = new SeekBar(getContext());
		setSeekBarThumb(numSeekBar);
		// Progress 0..35 maps to 1..36 segments; 8 segments starts at progress 7.
		numSeekBar.setMax(35);
		numSeekBar.setProgress(numberSeg - 1);

		numSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int prog,
										  boolean fromUser) {
				// Only user drags change the count, so the setProgress above does not run this.
				if (fromUser) {
					numberSeg = prog + 1;
					setDialogTitle(numberSeg);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		mLinearLayout.addView(numSeekBar, params);

		CheckBox checkShowGrid = new CheckBox(getContext());
		checkShowGrid.setText(R.string.show_grid);
		checkShowGrid.setChecked(mShowGrid);
		checkShowGrid
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
												  boolean isChecked) {
						// Only stored; it is reported with the count on cancel.
						mShowGrid = isChecked;
					}
				});
		mLinearLayout.addView(checkShowGrid, checkParams);

		setContentView(mLinearLayout, params);

		// Sets the first title here, because the seek bar listener only updates it on user drags.
		setDialogTitle(numberSeg);
		setCancelable(true);

		// Back press or outside touch is the only way the new values reach the listener; there is
		// no confirm button.
		OnCancelListener listener = new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mListener.numberChanged(numberSeg, mShowGrid);
			}
		};
		setOnCancelListener(listener);
	}

	private void setSeekBarThumb(SeekBar seekBar) {
		if(seekBar != null) {
			seekBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.progress_hor));
			seekBar.setThumb(getContext().getResources().getDrawable(R.drawable.thumb_normal));
			seekBar.setThumbOffset(0);
		}
	}

	private void setDialogTitle(int num) {
		// The count is appended to the localized label, such as "Segments: 8".
		setTitle(getContext().getString(R.string.segments) + ": " + num);
	}

}
