/*
 * Provides a drawing view that paints each finger stroke onto an off-screen bitmap and then
 * repeats it around the bitmap center, rotated by a fixed segment angle. Touch events build a path
 * from smoothed quadratic curves. When the finger lifts, the path is drawn onto the bitmap once
 * per segment and then cleared. onDraw shows the bitmap, the live path and optional radial grid
 * lines. Brush style, color, width, segment count and grid visibility are read from default shared
 * preferences at construction and written back by their setters.
 */
package com.minolor.circlepainter.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.minolor.circlepainter.ExternalStorageUtils;
import com.minolor.circlepainter.R;
import com.minolor.circlepainter.async.CacheImageWorker;

import java.io.File;

public class PictureView extends View {

	/**
	 * Preference keys; for the int keys, init treats a stored 0 as unset and falls back to a
	 * default.
	 */
	private static final String SHOW_GRID_KEY = "prf_show_grid_lines";
	private static final String BRUSH_TYPE_KEY = "prf_brush_type";
	private static final String COLOR_KEY = "prf_finger_color";
	private static final String SIZE_KEY = "prf_brush_size";
	private static final String SEGMENTS_NUM_KEY = "prf_segments_number";
	private static final int DEF_COLOR = Color.argb(255, 0x40, 0xc6, 0x20);
	/**
	 * Minimum movement in pixels along either axis before touchMove extends the path; smaller
	 * moves are ignored and the last point is kept.
	 */
	private static final float TOUCH_TOLERANCE = 0.5f;

	/**
	 * mBitmap holds the finished strokes; mCanvas draws into it and is recreated whenever the
	 * bitmap is replaced.
	 */
	private Bitmap  		mBitmap;
	private Canvas  		mCanvas;
	private Path    		mPath;
	
	private Paint	  		mBitmapPaint;
	private Paint    		mPaint;
	private Paint			mGridPaint;
	
	private MaskFilter		mEmboss;
	private MaskFilter		mBlur;
	
	private int				mInitialColor = DEF_COLOR;
		
	private float 			mStrokeWidth = 12;
	/**
	 * Last accepted touch point: the control point of the next quadratic curve and the end of the
	 * closing line in touchUp.
	 */
	private float   		mX, mY;
		
	/**
	 * Static, so every PictureView instance shares these values; init overwrites them from
	 * preferences.
	 */
	private static int		segNumber		= 8;
	private static int		type			= 0;

	/**
	 * Must stay equal to 360 / segNumber, and every assignment to segNumber recomputes it; for
	 * example, 8 segments give 45 degrees.
	 */
	private static float 	segDegrees		= 360.0f / segNumber;
	private 		 String filePath		= "";
	private 		 boolean showGrid		= true;
	/**
	 * Becomes false after each completed stroke and true again only through setFilePath.
	 */
	private 		 boolean isSavedPict	= true;

	
	public PictureView(Context context) {
		super(context);
		init(context);
	}
	public PictureView(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}
	public PictureView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		
        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        mBitmapPaint.setAntiAlias(true);
		
		mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.5f, 7, 3.5f);
	    mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
	    
	    //grid / mesh
	    mGridPaint = new Paint();
	    mGridPaint.setAntiAlias(true);
	    mGridPaint.setDither(true);
	    // Width 0 draws one-pixel hairlines; the 0xa8 alpha makes the grid semi-transparent.
	    mGridPaint.setStrokeWidth(0);
	    mGridPaint.setColor(Color.argb(0xa8, 0xff, 0xff, 0xff));
	    
	    //segments number and set segment's angle 
	    segNumber = loadIntFromPref(context, SEGMENTS_NUM_KEY);
	    // loadIntFromPref returns 0 for a missing key, so a first launch falls back to 8 segments.
	    if(segNumber == 0)
	    	segNumber = 8;
	    segDegrees = 360.0f/segNumber;
	    showGrid = loadBooleanFromPref(context, SHOW_GRID_KEY);
	    
	    //brush
	    mPaint = new Paint();
	    mPaint.setAntiAlias(true);
	    mPaint.setDither(true);
	    mPaint.setStyle(Paint.Style.STROKE);
	    type = loadIntFromPref(context, BRUSH_TYPE_KEY);
	    // setType handles only 0 and 1; any other stored value leaves the paint's default cap and
	    // join.
	    setType(type);
	    //color
	    mInitialColor = loadIntFromPref(context, COLOR_KEY);
	    // A stored color of 0 (fully transparent) reads back as DEF_COLOR, the same as a missing
	    // key.
	    if(mInitialColor == 0)
	    	mInitialColor = DEF_COLOR;
	    mPaint.setColor(mInitialColor);
	    //size
	    mStrokeWidth = loadIntFromPref(context, SIZE_KEY);
	    if(mStrokeWidth == 0)
	    	mStrokeWidth = 12;
	    mPaint.setStrokeWidth(mStrokeWidth);
	}
	
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bitmap is created only on the first non-zero size, and the canvas waits for it.
        // Later size changes keep the existing bitmap and its dimensions.
        if(mBitmap == null && w > 0 && h > 0){
	        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			CacheImageWorker.setPictViewSize(mBitmap.getWidth(), mBitmap.getHeight());
        }
        // The canvas is rebuilt on every size change once a bitmap exists, so it always wraps the
        // current bitmap.
        if (mBitmap != null) mCanvas = new Canvas(mBitmap);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Pixels cleared by erase mode are transparent in the bitmap, so this background shows
        // through them.
        canvas.drawColor(0xff292929);//background
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);//main draw area
        // Only the unrotated live stroke is shown while drawing; the rotated copies appear after
        // the finger lifts.
        canvas.drawPath(mPath, mPaint);
        if(showGrid)
        	drawGridLines(canvas);
    }
    
	private void drawGridLines(Canvas canvas){
		// With a single segment the angle is 360, and no grid lines are drawn.
		if(segDegrees != 360){
			float[] center = getCenter();
		    // Uses the larger half-dimension so spokes reach past the shorter edges; for a
		    // 1080x1920 bitmap the center is (540, 960) and the radius is 960.
		    float radius = Math.max(center[0], center[1]);
		    float[] coord = {0f,0f};
		    // One spoke per segment, starting straight up at 0 degrees; angle 90 gives (cx - r,
		    // cy), so spokes advance toward the left.
		    for(float complDegrees = 0; complDegrees < 360 - segDegrees / 2; complDegrees += segDegrees){
		    	double ang = Math.toRadians(complDegrees);
		    	coord[0] = center[0] - (float)(radius * Math.sin(ang));
		    	coord[1] = center[1] - (float)(radius * Math.cos(ang));
		    	canvas.drawLine(center[0], center[1], coord[0], coord[1], mGridPaint);
		    }
		}
	}
	
	/**
	 * The center comes from the canvas, meaning the bitmap size rather than the view size; before
	 * a canvas exists it is (0, 0), and only the first two entries are read.
	 */
	private float[] getCenter(){
		float[] center = {0f,0f,0f};
		if(mCanvas != null){
			float x = mCanvas.getWidth() * 0.5f;
			float y = mCanvas.getHeight() * 0.5f;
			center = new float[]{x, y};	
		}
		return center;
	}
	
    private void touchStart(float x, float y) {
    	//первичная инициализация - запоминание исходной точки, 
    	//сброс позиции рисования
    	mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }
    
    private void touchMove(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // The previous point becomes the control point and the midpoint the end, which smooths
            // the line; for example, (10, 10) then (20, 14) curves to (15, 12).
            mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
            mX = x;
            mY = y;
        }
    }
    
    private void touchUp() {
        // Closes the gap between the last midpoint and the last accepted point.
        mPath.lineTo(mX, mY);
        //рисуем на холсте (bitmap)
        mCanvas.drawPath(mPath, mPaint);
        // drawCircle transforms mPath in place, so the unrotated copy must be drawn before it and
        // the path reset after it.
        drawCircle();
        
        mPath.reset();
        isSavedPict = false;
    }
    
    private void drawCircle(){
    	//каждая следующая копия пути поворачивается на segDegrees вокруг центра
        Matrix matrix = new Matrix();    
        float[] center = getCenter();
        // Half a segment short of 360, so a float sum that lands just under 360 (7 segments,
        // say) draws no extra copy over the first.
        for(float complDegrees = segDegrees; complDegrees < 360 - segDegrees / 2; complDegrees += segDegrees){
        	matrix.setRotate(segDegrees, center[0], center[1]);
        	// вращение с тем же углом относительно прошлой трансформации
        	mPath.transform(matrix);
        	mCanvas.drawPath(mPath, mPaint);
        }
    }
    
    @SuppressLint("ClickableViewAccessibility") @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStart(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchUp();
                invalidate();
                break;
        }
        // Returning true keeps this view receiving the move and up events of the gesture.
        return true;
    }
    
    
    /**
     * Applies the color to the brush and persists it at once.
     */
    public void setPaintColor(int color){
        mInitialColor = color;
        mPaint.setColor(mInitialColor);
        
        saveIntToPref(getContext(), COLOR_KEY, mInitialColor);
    }
    
    /**
     * Undoes setEraseMode or setOverlayMode and restores full alpha.
     */
    public void resetXMode(){
	    mPaint.setXfermode(null);
	    mPaint.setAlpha(0xFF);
    }
    
    /**
     * Needs an existing bitmap for its size; clearing the path marks the picture saved and
     * restores the app title.
     */
    public void setNewPicture(){
		setFilePath(null);
    	setBitmap(Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888));
    }
    
    /**
     * True when nothing has been drawn since the last setFilePath and no file path is set.
     */
    public boolean isNewPicture(){
    	return (isSavedPict && TextUtils.isEmpty(filePath));
    }
    
    
    
    
    
    /**
     * Emboss and blur share the paint's single mask-filter slot, so enabling one replaces the
     * other, and unchecking either clears both.
     */
    public void setEmboss(boolean checked) { 
        if (checked)
        	mPaint.setMaskFilter(mEmboss);
        else
        	mPaint.setMaskFilter(null);
    }
    
    public boolean getEmboss(){
    	// Compares identity with the stored filter instance.
    	return (mPaint.getMaskFilter() == mEmboss);
    }
    
    public void setBlur(boolean checked) {
        if (checked)
        	mPaint.setMaskFilter(mBlur);
        else
        	mPaint.setMaskFilter(null);
    }    
    
    public boolean getBlur(){
    	return (mPaint.getMaskFilter() == mBlur);
    }
    
    public void setEraseMode(){
    	// CLEAR makes stroke pixels transparent in the bitmap.
    	mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }
    
    public void setOverlayMode(){
    	// SRC_ATOP paints only where the bitmap already has non-transparent pixels.
    	mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }
    
    public int getColor(){
    	return mInitialColor;
    }
    
    public Bitmap getBitmap(){
    	return mBitmap;
    }
    
    /**
     * Leaves isSavedPict unchanged; callers set the file path separately.
     */
    public void setBitmap(Bitmap bitmap){
    	mBitmap = bitmap;
    	mCanvas = new Canvas(mBitmap);
    	invalidate();
    }
    
    public int getSize(){
    	// The cast truncates the float width.
    	return (int)mStrokeWidth;
    }
    
    public void setSize(int size){
        mStrokeWidth = size;
        mPaint.setStrokeWidth(mStrokeWidth);
        
        saveIntToPref(getContext(), SIZE_KEY, size);
    }
    
    private void setType(int type) { 
    	switch(type){
	    	case 0:
	    		mPaint.setStrokeCap(Paint.Cap.ROUND);
	    		mPaint.setStrokeJoin(Paint.Join.ROUND);
	    		break;
	    	case 1: 
	    		mPaint.setStrokeCap(Paint.Cap.SQUARE);
	    		mPaint.setStrokeJoin(Paint.Join.MITER);
	    		break;
    	}
    }    
    
    public void saveType(int t){
    	type = t;
    	saveIntToPref(getContext(), BRUSH_TYPE_KEY, type);    	
    	setType(type);
    }
    
    public int getType(){
    	return type;
    }
    
    public int getSegNumber(){
    	return segNumber;
    }
    
    /**
     * A count of zero or less falls back to 8; for example, 6 gives 60 degrees. Both values are
     * persisted and the view is redrawn with the new grid.
     */
    public void setSegmentsNumber(int num, boolean isShow){
    	segNumber = num;
    	if(segNumber > 0){
			segDegrees = 360.0f/segNumber;
    	}
    	else{
    		segNumber = 8;
    		segDegrees = 360.0f/segNumber;
    	}
    	
    	saveIntToPref(getContext(), SEGMENTS_NUM_KEY, segNumber);
    	showGrid = isShow;
    	saveBooleanToPref(getContext(), SHOW_GRID_KEY, showGrid);
		invalidate();
    }
    
    public boolean getShowGrid(){
    	return showGrid;
    }
    
    /**
     * True once a stroke has been drawn since the last setFilePath, provided a bitmap exists.
     */
    public boolean isNotSaved(){
    	return (!isSavedPict && mBitmap != null);
    }
    
    /**
     * Checks the disk on every call; an empty path counts as not saved.
     */
    public boolean isSavedFile(){
    	if(!TextUtils.isEmpty(filePath)){
	    	File file = new File(filePath);	    	
	    	return file.exists();
    	}
    	return false;
    }
    
    public String getFilePath(){
		// The filePath field is left unchanged when it falls back to the generated path.
		return TextUtils.isEmpty(filePath) ? 
				ExternalStorageUtils.getImageFilePath() : filePath;
    }
    
	public void setFilePath(String path){
		this.filePath = path;
		isSavedPict = true;
		// A non-empty path shows its file name as the activity title; an empty path restores the
		// app name.
		Activity activity = (Activity)getContext();
		if(activity != null){
			if(TextUtils.isEmpty(filePath)){
				activity.setTitle(R.string.app_name);
			}
			else{
				File file = new File(filePath);
				activity.setTitle(file.getName());				
			}
		}
	}


	
	
    /**
     * commit writes synchronously before returning; a null context writes nothing.
     */
    public static void saveIntToPref(Context context, String key, int value) {
        if(context != null){
	    	final SharedPreferences prefs =
	    			PreferenceManager.getDefaultSharedPreferences(context);
	        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
	        prefsPrivateEditor.putInt(key, value);
	        prefsPrivateEditor.commit();
        }
    }

    /**
     * A missing key or a null context yields 0, which callers treat as unset.
     */
    public static int loadIntFromPref(Context context, String key) {
    	int value = 0;
    	if (context != null) {
	    	final SharedPreferences prefs =
	    			PreferenceManager.getDefaultSharedPreferences(context);
	        value = prefs.getInt(key, 0);
    	}
        return value;
    }
    
    public static void saveBooleanToPref(Context context, String key, boolean value) {
        if(context != null){
	    	final SharedPreferences prefs =
	    			PreferenceManager.getDefaultSharedPreferences(context);
	        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
	        prefsPrivateEditor.putBoolean(key, value);
	        prefsPrivateEditor.commit();
        }
    }

    /**
     * Defaults to true, so the grid is shown until false has been saved.
     */
    public static boolean loadBooleanFromPref(Context context, String key) {
    	boolean value = true;
    	if (context != null) {
	    	final SharedPreferences prefs =
	    			PreferenceManager.getDefaultSharedPreferences(context);
	        value = prefs.getBoolean(key, true);
    	}
        return value;
    }
}
