package com.minolor.circlepainter.views;

/**
* The interface with one method to know that
* user selected number of segments(orbitals).
*/
public interface OnSegmentsChangeListener {
	  /**
	   * Called when user selected number of segments(orbitals).
	   * 
	   * @param num The number of segments(orbitals).
	   */
	  void numberChanged(int num, boolean showGrid);
}
