/*
 * Replacement of the GraphView library class com.jjoe64.graphview.GraphViewStyle, written for this
 * project from its callers: drawing settings of a GraphView.
 */
package com.jjoe64.graphview;

import android.graphics.Color;

public class GraphViewStyle {

	int gridColor = Color.DKGRAY;

	/** Colour of the grid lines drawn at the label positions; Color.TRANSPARENT hides them. */
	public void setGridColor(int color) {
		gridColor = color;
	}
}
