package com.minolor.circlepainter.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * This View provide "color wheel", with current selected color in the middle.
 *
 */
public class ColorPickerView extends View {
    public final static boolean DEBUG = false;
	private final static String TAG = "ColorPicker_View";
	private final static double PI = Math.PI;
    /**
     * Pixel size, not scaled by density. It gives viewRadius 100 and centerRadius 25.
     */
    private final static int VIEW_SIZE = 200; 
    
    private OnBrushChangeListener mListener;
    private boolean enable = true;
    private Paint mPaint;
    
    private int alphaColor = 255;
    private int rgb[] = new int[3];

    private boolean mTrackingCenter;
    private boolean mHighlightCenter;
    private Paint mBlackTranspPaint;
    private Paint mCenterPaint;
    private int[] mColors;
    private int viewRadius = VIEW_SIZE / 2;
    private int centerRadius = VIEW_SIZE / 8;

    /**
    * Constructor for the ColorPickerView.
    *
    * @param  context   An  context of application
    */
    public ColorPickerView(Context context) {
        super(context);
        ini(context, Color.BLACK);
    }
    
    /**
     * Constructor for the ColorPickerView.
     *
     * @param  context  An  context of application
     * @param  color    An initial color value
     */
     public ColorPickerView(Context context, int color ) {
         super(context);
         ini(context, color);
     }
    
    /** Initialize SweepGraditns colors and central part */
    private void ini(Context context, int color) {

    	//init view size
        setWidthAndHeight(VIEW_SIZE);

        //color wheel
        mColors = new int[] {
        	Color.RED, 
            Color.MAGENTA, 
            0xFF7F00FF,
            Color.BLUE, 
            Color.CYAN,
            0xFF00FF7F,
            Color.GREEN,
            Color.YELLOW,
            0xFFFF7F00,
            Color.RED};
        
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Centered at 0,0 because onDraw translates the origin to the view center. Red at both
        // ends makes the wheel wrap without a seam.
        mPaint.setShader(new SweepGradient(0, 0, mColors, null));
        mPaint.setStyle(Paint.Style.FILL);
 
        //central transparent color
        createRadialPaint();
        
        //--------central circle--------
        mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Alpha is kept apart from rgb so that setSelectedColor can change RGB and keep the
        // current alpha.
        alphaColor = Color.alpha(color);
        setRGBColorArray(color);
        mCenterPaint.setColor(color);
        mCenterPaint.setStrokeWidth(5);
    }
    
    /** Initialize on the array colors of RGB channels */
    private void setRGBColorArray(int color) {
    	rgb[0] = Color.red(color);
    	rgb[1] = Color.green(color);
    	rgb[2] = Color.blue(color);
    }
    
    /** Initialize on Radial Gradients colors */
    private void createRadialPaint() { 
    	// Overlay from white at the center to black at viewRadius. CLAMP keeps the square's
    	// corners black.
    	int[] mRadialColors = {
                Color.WHITE,           // center color
                0xB3FFFFFF,  // transparent white
                0x33FFFFFF,  // mostly transparent white
                0x33000000,  // mostly transparent black
                Color.BLACK // edge color
        };
   	         
    	// Radial gradient 
    	float[] mRadialPosition = {
                0f,
                0.25f,
                0.50f,
                0.75f,
                1f
        };

    	mBlackTranspPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Uses the current viewRadius, which is why setWidthAndHeight rebuilds this paint.
        mBlackTranspPaint.setShader(new RadialGradient(0, 0, viewRadius, mRadialColors, mRadialPosition, Shader.TileMode.CLAMP));
        mBlackTranspPaint.setStyle(Paint.Style.FILL);
    }
    
    /**
	 * Set OnBrushChangeListener on this object
	 * @param listener The initialization value for Listener
	 */
    public void setColorChangedListener(OnBrushChangeListener listener) {
        mListener = listener;
    }
    
    /**
	 * Set this object setEnabled or not
	 * @param enable boolean value
	 */
    @Override
    public void setEnabled(boolean enable){
        super.setEnabled(enable);
        this.enable = enable;
        invalidate();
    }
    
    /**
	 * Set here the alpha value to preselected color
	 * @param alpha new int alpha value
	 */
    public void setAlphaColor(int alpha) {
    	alphaColor = alpha;
    	mCenterPaint.setColor(Color.argb(alphaColor, rgb[0],rgb[1],rgb[2]));
    	invalidate();
    }
    
    /**
	 * Set here the size value of this object
	 * @param size new int size value
	 */
    public void setWidthAndHeight(int size) {
    	// Size 200 gives viewRadius 100 and centerRadius 25. Neither requestLayout nor invalidate
    	// is called here.
    	viewRadius = size/2;
        centerRadius = size/8;
        createRadialPaint();
    }
    
    /**
	 * Get here the selected color
	 * @return int value selected color
	 */
    public int getSelectedColor() {
    	return mCenterPaint.getColor();
    }

    /**
	 * Set here the color for this object
	 * @param mColor new color value
	 */
    public void setSelectedColor(int mColor) {
    	setRGBColorArray(mColor);
        // Reapplies the stored alpha to the new RGB.
        setAlphaColor(alphaColor);
    }
    
    @SuppressLint("DrawAllocation") // for RectF class
	@Override
    protected void onDraw(Canvas canvas) {
        float r = viewRadius;
        // Moves the origin to the center so that both gradients, built at 0,0, line up.
        canvas.translate(viewRadius, viewRadius);
        int selected = mCenterPaint.getColor();
    
        if (enable) {
        	canvas.drawRect(new RectF(-r, -r, r, r), mPaint);
        } else {
        	// While disabled, the center is drawn gray at alpha 192. rgb is left alone, and the
        	// selected color comes back once the center is drawn.
        	int gray = 32; // gray we use for the red, green and blue channels
            mCenterPaint.setColor(Color.argb(192, gray, gray, gray));         	
        }
 
        canvas.drawRect(new RectF(-r, -r, r, r), mBlackTranspPaint);
        canvas.drawCircle(0, 0, centerRadius, mCenterPaint);
        mCenterPaint.setColor(selected);
        
        if (enable) {
        	if (mTrackingCenter) {
        		// setAlpha changes the paint color, so the color is saved here and restored after
        		// the ring is drawn.
        		int c = mCenterPaint.getColor();
        		mCenterPaint.setStyle(Paint.Style.STROKE);
        	
        		if (mHighlightCenter) {
                    mCenterPaint.setAlpha(0xFF);
                } else {
                    mCenterPaint.setAlpha(0x80);
                }
        	
        		// With stroke 5 and center radius 25, the ring is drawn at radius 30.
        		canvas.drawCircle(0, 0, centerRadius + mCenterPaint.getStrokeWidth(), mCenterPaint);
        		mCenterPaint.setStyle(Paint.Style.FILL);
        		mCenterPaint.setColor(c);
        	}
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored, and the size is always twice viewRadius.
        setMeasuredDimension(viewRadius*2, viewRadius*2);
    }
   
    /** Exist method for calculation of color intermediate value */
    private int calculateColorComponent(int source, 
    		                            int destination, 
    		                            float fraction, 
    		                            double percent) {
    	
    	// Linear blend, then a shift. From 255 to 0 at fraction 0.5 gives 128. A percent of 50
    	// darkens that to 64. A percent of -50 lightens it to 191.
    	int colorValue = source + Math.round(fraction * (destination - source));
    	if (percent != 0) {
    		if (percent > 0) {
    			colorValue = (int)(colorValue - colorValue * percent / 100);
    	    } else {
    	    	colorValue = (int)(colorValue - (255-colorValue) * percent / 100);
    	    }
    	}
    	
    	return colorValue;
    }
    
    /** Exist method for generate color wheel, 
     * according to position at colors array */
    private int interpColor(int colors[], float unit, double radius) {
        // Ends are clamped to the first and last colors.
        if (unit <= 0) {
            return colors[0];
        }
        if (unit >= 1) {
        	return colors[colors.length - 1];
        }

        // With 10 colors, unit 0.5 gives p = 4.5, so i = 4 and the blend is halfway between CYAN
        // and 0xFF00FF7F.
        float p = unit * (colors.length - 1);
        int i = (int)p;
        p -= i;
        
        int result;
        double radPrc = 0;
        
        // Bands by distance: at or beyond 1.25R black, up to 0.1R white. Up to 0.5R is lightened
        // toward the center, up to 0.75R is unchanged, and below 1.25R is darkened toward the
        // edge.
        // rgb follows the result, so a later alpha change keeps black or white too.
        if (radius >= 1.25 * viewRadius) {
        	setRGBColorArray(Color.BLACK);
        	result = Color.argb(alphaColor, 0, 0, 0);
        } else {
            if (radius <= 0.1 * viewRadius) {
        	  setRGBColorArray(Color.WHITE);
        	  result = Color.argb(alphaColor, 255, 255, 255);
        	} else {
        	  if (radius > 0.1 * viewRadius && radius <= 0.5 * viewRadius) {
        		  radPrc = calculateRadiusPercent(radius, 0.5f);
        	  } else 
        		  if (radius > 0.75 * viewRadius && radius < 1.25 * viewRadius) {
        			  radPrc = calculateRadiusPercent(radius, 0.75f);
        		  }
        	
        	  int c0 = colors[i]; int c1 = colors[i+1];
        	
        	  rgb[0] = calculateColorComponent(Color.red(c0), Color.red(c1), p, radPrc);
        	  rgb[1] = calculateColorComponent(Color.green(c0), Color.green(c1), p, radPrc);
        	  rgb[2] = calculateColorComponent(Color.blue(c0), Color.blue(c1), p, radPrc);
        	
        	  result = Color.argb(alphaColor, rgb[0], rgb[1], rgb[2]);
        	}
        }
      
        return result;
    }
    
    /** Exist method for percent calculation for the center 
     * of black - trasparent-white*/
    private double calculateRadiusPercent(double radius, float value) {
    	// With R = 100: radius 30 and value 0.5 give -40, which is 40% toward white. Radius 100
    	// and value 0.75 give 50, which is 50% darker. At 1.25R it reaches 100.
    	return 200.0 * (radius - value*viewRadius) / viewRadius;
    }
   
    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enable) {
    	    float x = event.getX() - viewRadius;
            float y = event.getY() - viewRadius;
            double radius = Math.sqrt(x * x + y * y);
            //-------accuracy if it's large radius-------
            // A release out here still goes on, so that it ends a press that began in the center.
            if (radius > 1.3*viewRadius && event.getAction() != MotionEvent.ACTION_UP) {
            	return true;
            }
        
        	// The center press is tracked separately from the wheel.
        	boolean inCenter = radius <= centerRadius;
        	switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A gesture that starts in the center only toggles the highlight, and it reports a
                // color only when released inside the center. A gesture that starts outside picks
                // colors while moving.
                mTrackingCenter = inCenter;
                if (inCenter) {
                    mHighlightCenter = true;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTrackingCenter) {
                    if (mHighlightCenter != inCenter) {
                        mHighlightCenter = inCenter;
                        invalidate();
                    }
                } else {
                    float angle = (float)Math.atan2(y, x);
                    // need to turn angle [-PI ... PI] into unit [0....1]
                    float unit = (float)(angle / (2 * PI));
                    if (unit < 0) {
                        unit += 1;
                    }
                    mCenterPaint.setColor(interpColor(mColors, unit, radius));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTrackingCenter) {
                    if (inCenter) {
                        if (mListener != null) {
                            // The reported color includes the current alpha.
                            mListener.colorSelect(mCenterPaint.getColor());
                        }
                    }
                    mTrackingCenter = false;    
                    invalidate();
                }
                break;
        	}
        
            // Every event is consumed, including touches beyond 1.3R and those while disabled.
            return true;		
        } else return true;
    }
}
