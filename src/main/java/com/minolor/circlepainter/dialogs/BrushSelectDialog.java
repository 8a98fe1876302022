/*
 * Builds a brush settings dialog in code and reports the chosen color and size to the hosting
 * context. A color picker with a grid-picker button on top, transparency and size seek bars,
 * emboss and blur check boxes, and a brush type button are stacked in one vertical layout.
 * Transparency, emboss, blur and brush type go straight to the picker or the PictureView as they
 * change. Color and size reach the listener only when a color is picked, which also dismisses the
 * dialog, or when the dialog is cancelled. Each of these exits re-enables the view passed in.
 */
package com.minolor.circlepainter.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.minolor.circlepainter.R;
import com.minolor.circlepainter.views.BrushTypeButton;
import com.minolor.circlepainter.views.ColorGridPicker;
import com.minolor.circlepainter.views.ColorPickerView;
import com.minolor.circlepainter.views.OnBrushChangeListener;
import com.minolor.circlepainter.views.PictureView;

public class BrushSelectDialog extends Dialog {

	private OnBrushChangeListener mListener;
	private int mInitialColor = 0;
	private PictureView mPictView = null;
	private View mView = null;
	private int mBrushSize = 10;
	/**
	 * Static, so all instances share it; each onCreate overwrites it with the screen density used
	 * to turn dp sizes into pixels.
	 */
	private static float density = 1;
	private int titleId = 0;

	/**
	 * The PictureView must be non-null because its color and size are read here. A non-null
	 * context is cast to OnBrushChangeListener and must implement it. v is re-enabled on close,
	 * and resTitle 0 means no title.
	 */
	public BrushSelectDialog(Context context, PictureView view, View v,
			int resTitle) {
		super(context);
		mPictView = view;
		mView = v;
		mInitialColor = mPictView.getColor();
		mBrushSize = mPictView.getSize();
		if (context != null) {
			mListener = (OnBrushChangeListener) context;
		}
		titleId = resTitle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		density = getContext().getResources().getDisplayMetrics().density;
		// At density 2.0 the picker square is 420 px, the grid button 84 px and the brush type
		// button 112 px.
		final int viewWidth = (int) (210 * density);
		final int padding = (int) (5 * density);
		final int buttonSize = (int) (42 * density);
		final int typeSize = (int) (56 * density);

		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(padding, padding, padding, 0);
		final LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		final LinearLayout mLinearLayout = new LinearLayout(getContext());
		mLinearLayout.setGravity(Gravity.CENTER);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setPadding(padding, 0, padding, padding);

		// View layout
		final ColorPickerView colorPickerView = new ColorPickerView(
				getContext(), mInitialColor);
		// Picking a color also sends the size from the size seek bar, since moving that bar
		// reports nothing by itself.
		OnBrushChangeListener l = new OnBrushChangeListener() {

			@Override
			public void colorSelect(int color) {
				setViewEnabled();
				if (mListener != null) {
					mListener.colorSelect(color);
					mListener.sizeSelect(mBrushSize);
				}
				dismiss();
			}

			@Override
			public void sizeSelect(int size) {
				setViewEnabled();
				if (mListener != null) {
					mListener.sizeSelect(size);
				}
			}
		};
		colorPickerView.setColorChangedListener(l);
		colorPickerView.setWidthAndHeight(viewWidth);

		ColorGridPicker gridPicker = new ColorGridPicker(getContext(),
				colorPickerView);

		FrameLayout mPickersLayout = new FrameLayout(getContext());
		mPickersLayout.addView(colorPickerView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Both children start at the FrameLayout's top-left, so the small grid button sits over
		// the picker's corner.
		mPickersLayout.addView(gridPicker, buttonSize, buttonSize);

		mLinearLayout.addView(mPickersLayout, viewWidth, viewWidth);

		// Scrollview layout
		final ScrollView scroll = new ScrollView(getContext());
		final LinearLayout mScrollLayout = new LinearLayout(getContext());
		mScrollLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mScrollLayout.setOrientation(LinearLayout.VERTICAL);
		mScrollLayout.setPadding(padding, padding, padding, padding);
		scroll.addView(mScrollLayout);

		mLinearLayout.addView(scroll);

		// Transparency layout
		TextView transLabel = new TextView(getContext());
		transLabel.setText(R.string.transparency);
		transLabel.setTextSize(15);
		mScrollLayout.addView(transLabel, params);

		SeekBar transSeekBar = new SeekBar(getContext());
		// The bar starts at the alpha of the initial brush color.
		setTransparency(transSeekBar, transLabel, mInitialColor);
		transSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// Only user drags change the picker's alpha, not programmatic setProgress calls.
				if (fromUser) {
					colorPickerView.setAlphaColor(progress);
					setTransparencyLabel(seekBar, transLabel);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		mScrollLayout.addView(transSeekBar, seekBarParams);

		// Size layout
		final TextView sizeLabel = new TextView(getContext());
		sizeLabel.setText(R.string.size);
		sizeLabel.setTextSize(15);
		mScrollLayout.addView(sizeLabel, params);

		SeekBar sizeSeekBar = new SeekBar(getContext());
		setSeekBarThumb(sizeSeekBar);
		// Progress 0..99 maps to sizes 1..100 through the offset of one; the default size 10
		// starts at progress 9.
		sizeSeekBar.setMax(99);
		sizeSeekBar.setProgress(mBrushSize - 1);
		setSizeLabel(sizeLabel, mBrushSize);
		sizeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				if (fromUser) {
					// Stored only; it reaches the listener on color pick or cancel.
					mBrushSize = progress + 1;
					setSizeLabel(sizeLabel, mBrushSize);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		mScrollLayout.addView(sizeSeekBar, seekBarParams);

		// Check layout
		CheckBox checkEmboss = new CheckBox(getContext());
		checkEmboss.setText(R.string.emboss);
		checkEmboss.setChecked(mPictView.getEmboss());

		CheckBox checkBlur = new CheckBox(getContext());
		checkBlur.setText(R.string.blur);
		checkBlur.setChecked(mPictView.getBlur());

		checkEmboss.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
										  boolean isChecked) {
				// Emboss and blur exclude each other: clearing the other box fires its own
				// listener, which turns its effect off on the view before this one is set.
				if (isChecked) {
					checkBlur.setChecked(false);
				}
				// Applied to the view at once, so cancelling the dialog keeps it.
				mPictView.setEmboss(isChecked);
			}
		});

		checkBlur.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
										  boolean isChecked) {
				if (isChecked) {
					checkEmboss.setChecked(false);
				}
				mPictView.setBlur(isChecked);
			}
		});

		LinearLayout mChecksLayout = new LinearLayout(getContext());
		mChecksLayout.setOrientation(LinearLayout.VERTICAL);
		mChecksLayout.addView(checkEmboss, params);
		mChecksLayout.addView(checkBlur, params);

		// Options layout
		BrushTypeButton type = new BrushTypeButton(getContext());
		type.setPictView(mPictView);

		LinearLayout mOptionsLayout = new LinearLayout(getContext());
		mOptionsLayout.setOrientation(LinearLayout.HORIZONTAL);
		mOptionsLayout.setGravity(Gravity.CENTER);
		mOptionsLayout.addView(type, typeSize, typeSize);
		mOptionsLayout.addView(mChecksLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mLinearLayout.addView(mOptionsLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Set dialog view
		setContentView(mLinearLayout);
		setCancelable(true);
		if (titleId != 0) {
			setTitle(titleId);
		}
		// Runs on back press or outside touch and reports the picker's current color and size. The
		// dismiss() in colorSelect does not trigger it.
		OnCancelListener cancelListener = new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				setViewEnabled();
				if (mListener != null) {
					mListener.colorSelect(colorPickerView.getSelectedColor());
					mListener.sizeSelect(mBrushSize);
				}
			}
		};
		setOnCancelListener(cancelListener);
	}

	private void setViewEnabled() {
		if (mView != null) {
			mView.setEnabled(true);
		}
	}

	/**
	 * Max 255 matches the alpha range, so progress is the raw alpha value.
	 */
	private void setTransparency(final SeekBar transSeekBar, final TextView transLabel, int color) {
		if (transSeekBar != null && transLabel != null) {
			setSeekBarThumb(transSeekBar);
			transSeekBar.setMax(255);
			transSeekBar.setProgress(Color.alpha(color));
			setTransparencyLabel(transSeekBar, transLabel);
		}
	}

	private void setSeekBarThumb(SeekBar seekBar) {
		if (seekBar != null) {
			seekBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.progress_hor));
			seekBar.setThumb(getContext().getResources().getDrawable(R.drawable.thumb_normal));
			seekBar.setThumbOffset(0);
		}
	}

	private void setTransparencyLabel(SeekBar transSeekBar, TextView transLabel) {
		// Resetting to the bare resource text first keeps repeated calls from stacking suffixes.
		transLabel.setText(R.string.transparency);
		final float scale = 2.55f;
		// Progress maps inversely to percent: alpha 128 gives 100 - 128 / 2.55 ≈ 49.8, shown as
		// "49.8%", and alpha 0 gives 100%.
		float transparency = 100 - transSeekBar.getProgress() / scale;
		transLabel.setText(transLabel.getText() + ": " + String.format("%.3g%%", transparency));
	}

	private void setSizeLabel(TextView sizeLabel, int brushSize) {
		// Same reset-then-append pattern as the transparency label.
		sizeLabel.setText(R.string.size);
		sizeLabel.setText(sizeLabel.getText() + ": " + brushSize);
	}
}
