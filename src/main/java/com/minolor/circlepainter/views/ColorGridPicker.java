/*
 * An image button that opens a dialog with a grid of color swatches and passes the tapped color to
 * a ColorPickerView. A click disables the button and shows the dialog. Picking a swatch stores it
 * in the static mPickedColor, forwards it to the view given to the two-argument constructor, and
 * cancels the dialog, whose cancel listener re-enables the button. Closing the dialog without a
 * pick takes the same cancel path. The swatch list is built once for the whole class from HSV
 * values.
 */
package com.minolor.circlepainter.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.minolor.circlepainter.R;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Provide Color picker by colors Grid listview
 *
 */
public class ColorGridPicker extends ImageButton implements View.OnClickListener {
	
	/**
	 * Only the (Context, View) constructor sets this; the others leave it null, and then picks are
	 * only stored in mPickedColor.
	 */
	private View mView;
	private Dialog dialog;
	
	private static final Integer[] colors = getHSVColors();
    /**
     * These params are shared by all cells and all instances; getGridPicker resizes them to the 46
     * dp cell size each time a grid is built.
     */
    private static final AbsListView.LayoutParams mParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
    
    private static int mPickedColor = Color.WHITE;
    
	public ColorGridPicker(Context context) {
		super(context);
		init(context, null);
	}

    public ColorGridPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public ColorGridPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, null);
    }
    
    public ColorGridPicker(Context context, View view) {
        super(context);
        init(context, view);
    }
    
    private void init(Context context, View view) {
    	mView = view;
		setImageResource(R.drawable.ic_action_view_as_grid);
		setBackgroundColor(Color.TRANSPARENT);
		setOnClickListener(this);
		setEnabled(true);
	}
    
    
	/**
	 * Creates and return an adjusted GridView
	 * @return the GridView picker.
	 */
	private GridView getGridPicker( ) {
		 DisplayMetrics mDisplayMetrics = getContext().getResources().getDisplayMetrics();
		 // E.g. at density 2 each cell is 92 px square, with 8 px grid padding.
		 final int mWidth = (int)(46*mDisplayMetrics.density);
		 final int padding = (int)(4*mDisplayMetrics.density);
			 
		 mParams.width = mWidth;
		 mParams.height = mWidth;
		    
		 GridView gv = new GridView(getContext());
		 gv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
		 gv.setNumColumns(GridView.AUTO_FIT);
		 gv.setColumnWidth(mWidth);
		 gv.setHorizontalSpacing(0);
		 gv.setVerticalSpacing(0);
		 gv.setStretchMode(GridView.NO_STRETCH);
		 gv.setBackgroundColor(Color.TRANSPARENT);
		 gv.setPadding(padding, padding, padding, padding);
		 gv.setGravity(Gravity.CENTER);
		    		
		 ArrayAdapter<Integer> ad = new ArrayAdapter<Integer>(getContext(), android.R.layout.simple_list_item_1, colors) {
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		    	// The simple list item is reused as a blank colored square: its text is cleared,
		    	// its background is set to the swatch and its size is forced to the shared cell
		    	// params.
		    	TextView v = (TextView) super.getView(position, convertView, parent);
		        v.setBackgroundColor(colors[position]);
		        v.setText("");
		        v.setLayoutParams(mParams);
		        v.requestLayout();
		        return v;
		    }
		 };
		    			    
		 gv.setAdapter(ad);    
		 gv.setOnItemClickListener(new AdapterView.OnItemClickListener () {
	    	@Override
	        public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
	         
	    		// The adapter holds boxed colors, so the item unboxes to the swatch's ARGB value.
	    		mPickedColor = (Integer) parent.getItemAtPosition(position);
	    		 
	    		if (mView != null) {
	    			((ColorPickerView)mView).setSelectedColor(mPickedColor);
	    		}
	    		 	
	    		// The dialog is cancelled rather than dismissed, so cancelListener runs and the
	    		// button is enabled again.
	    		dialog.cancel();
	    	}
	     });
		    	 
		 return gv;
	}
	
	/**
	 * Creates and return an array colors
	 * @return the Integer array of colors.
	 */
	private static Integer[] getHSVColors() {
		// Insertion order sets the grid order, and the set drops any repeated color.
		Set<Integer> colors = new LinkedHashSet<Integer>();
		int h = 0;
		// Ten hues 36 degrees apart, from 0 to 324, each get six shades: four saturations at full
		// value, then two darker values at full saturation.
		while (h < 360) {
			colors.add(getHSVColor(h, 0.25f, 1.0f));
		    colors.add(getHSVColor(h, 0.5f, 1.0f));
		    colors.add(getHSVColor(h, 0.75f, 1.0f));
		    colors.add(getHSVColor(h, 1.0f, 1.0f));
		    colors.add(getHSVColor(h, 1.0f, 0.666f));
		    colors.add(getHSVColor(h, 1.0f, 0.333f));
		    h += 360/10;
		}
	
		float b = 1.0f;
		// Grays run from white downward in value steps of 0.1, with zero saturation.
		while (b > 0) {
		    colors.add(getHSVColor(0.0f, 0.0f, b));
		    b -= 0.1f;
		}
		    
		Integer[] mArray = new Integer[colors.size()];
		return colors.toArray(mArray);
	}
	
	/**
	 * Creates color
	 * @return The int value of color
	 */
	private static int getHSVColor(float hue, float saturation, float value) {
		return Color.HSVToColor(255, new float[] { hue, saturation, value });
	}
	
	/**
	 * Disable this button
	 * Create and show Dialog with GridView picker
	 */
	@Override
	public void onClick(View v) {
		// The button is disabled so a second tap can't open another dialog while this one shows.
		setEnabled(false);
		dialog = new Dialog(getContext());
		dialog.setContentView(getGridPicker());    		 
		dialog.setCancelable(true);
		dialog.setTitle(R.string.swatches);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
	   }
    
	/** When the dialog was canceled. */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
        	 setEnabled(true);
        }
    };
    
    /**
     * Get a size of current screen.
     * 
     * @return Point The size of screen.
     */
    @SuppressLint("NewApi")
	public Point getScreenSize() {
    	WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    	Display display = wm.getDefaultDisplay();
    	Point size = new Point();
    	display.getSize(size);
   	    
    	return size;
    }
    
    /**
     * @return Height of status bar of current screen.
     */
    public int getStatusBarHeight() { 
    	int result = 0;
    	// Looks up the platform's status_bar_height dimension by name. If the resource is not
    	// found, the id is 0 and the height stays 0.
    	int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
    	if(resourceId > 0) {
    		result = getContext().getResources().getDimensionPixelSize(resourceId);
    	}
    	
    	return result;
    }
}
