/*
 * An image button that shows and toggles a PictureView's brush type: state 0 draws a circle icon
 * and state 1 a square icon. setPictView reads the view's current type and draws the icon. Each
 * click then advances the state, redraws the icon and saves the new type back to the view.
 */
package com.minolor.circlepainter.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

/**
 * Button that toggles the brush type between circle and rectangle.
 *
 */
public class BrushTypeButton extends ImageButton {
	
	private PictureView view;
	/**
	 * These are shared by all instances and reset by every constructor from screen density, so the
	 * static bitmap helpers use the last instance's values.
	 */
	private static int width = 12;
	private static int strWidth = 2;
	
	private short state = 0;
	
	public BrushTypeButton(Context context) {
		super(context);
		init(context);
	}

    public BrushTypeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BrushTypeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
	private void init(Context context) {
		float density  = this.getResources().getDisplayMetrics().density;
		// E.g. at density 2 the icon half-size becomes 24 px and the stroke 4 px.
		width = (int)(12 * density);
		strWidth = (int)(2 * density);
		setOnClickListener(mListener);
	}
	
    private void setBitmap() {
    	switch(state) {
    	case 0: 
    		 // Both icons come out the same size: the circle bitmap is 2*width square and the
    		 // rectangle gets width*2.
    		 setImageBitmap(getCircleBitmap(width));
    		 break;
    	case 1: 
    		 setImageBitmap(getRectBitmap(width * 2));
    		 break;
    	}	 
	}
    
    public static Bitmap getCircleBitmap(int rad) {
    	// Draws a circle of radius rad minus the stroke width, centered in a 2*rad square bitmap,
    	// filled light gray and then outlined in black. A rad of 0 returns null.
    	Bitmap bitmap = null;
   
		if (rad == 0) {
	    	return bitmap;
	    }
	     
		bitmap = Bitmap.createBitmap(rad*2, rad*2, Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(bitmap); 
		Paint mPaint = getPaint(Color.LTGRAY);
		mCanvas.drawCircle(rad, rad, rad -strWidth, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.BLACK);
		mCanvas.drawCircle(rad, rad, rad -strWidth, mPaint);
	    	 
        return bitmap;
	}
    
    public static Bitmap getRectBitmap(int width) {
    	Bitmap bitmap = null;
  	     
		if (width == 0) {
			return bitmap;
		}

		bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(bitmap); 
		Paint mPaint = getPaint(Color.LTGRAY);
		// The square is inset by strWidth on each side, e.g. width 48 and stroke 4 give a
		// rectangle from 4 to 44.
		mCanvas.drawRect(strWidth, strWidth, width -strWidth, width -strWidth, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.BLACK);
		mCanvas.drawRect(strWidth, strWidth, width -strWidth, width -strWidth, mPaint);
      		 
        return bitmap;
	}
    
    private static Paint getPaint(int color) {
    	Paint p = new Paint();
 	    p.setAntiAlias(true);
 	    p.setDither(true);
 	    p.setColor(color);
 	    p.setStrokeWidth(strWidth);
 	    p.setStyle(Paint.Style.FILL);
 	    return p;
    }
    
    /**
     * Set the PictureView and show its brush type.
     * 
     * @param pictView  The PictureView.
     */
    public void setPictView(PictureView pictView) {
    	view = pictView;
        if (view != null) {
        	state = (short)view.getType();
        }
        
        // Constructors draw no icon, so the first one appears here.
        setBitmap();
    }
    
    /** Switches to the next brush type on click and saves it. */
    private final View.OnClickListener mListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		 // Cycles 0, 1, 0 and so on.
		 state++;
		 if (state > 1) state = 0;
		 
		 setBitmap();
	     if (view != null) {
	    	 view.saveType(state);
	     }
	}
    };
}
