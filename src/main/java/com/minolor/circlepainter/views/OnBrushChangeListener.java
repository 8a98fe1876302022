package com.minolor.circlepainter.views;

/**
* The interface with two methods to know that
* user selected some brush.
*/
public interface OnBrushChangeListener {
		
	  /**
	   * Called when user selected the picture brush color.
	   * 
	   * @param color The picture brush color.
	   */
	   public void colorSelect(int color);
	   
	  /**
	   * Called when user selected the picture brush size.
	   * 
	   * @param size The picture brush size.
	   */
	   public void sizeSelect(int size);
}
