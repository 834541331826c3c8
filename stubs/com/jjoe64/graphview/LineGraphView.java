/*
 * Replacement of the GraphView library class com.jjoe64.graphview.LineGraphView, written for this
 * project from its callers: a GraphView that joins the points of each series with a line.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.jjoe64.graphview.GraphViewSeries.GraphViewSeriesStyle;

public class LineGraphView extends GraphView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineGraphView(Context context, String title) {
		super(context, title);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	/** A lone point is drawn as a small ring, so it shows without a line. */
	@Override
	protected void drawSeries(Canvas canvas, float[] points, GraphViewSeriesStyle style) {
		if (points.length == 0)
			return;
		paint.setColor(style.color);
		paint.setStrokeWidth(style.thickness);
		if (points.length == 2) {
			// The library's LineGraphView draws only lines between points, so a lone point shows
			// nothing there unless its data points are turned on.
			canvas.drawCircle(points[0], points[1], style.thickness, paint);
			return;
		}
		Path path = new Path();
		path.moveTo(points[0], points[1]);
		for (int i = 2; i < points.length; i += 2)
			path.lineTo(points[i], points[i + 1]);
		canvas.drawPath(path, paint);
	}
}
