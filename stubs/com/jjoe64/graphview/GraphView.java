/*
 * Replacement of the GraphView library class com.jjoe64.graphview.GraphView, written for this
 * project from its callers (GraphVitalActivity). It draws an optional title, a legend at the top,
 * the given axis labels evenly spaced with grid lines, and each series inside the x and y bounds;
 * subclasses draw the series themselves. It has no zoom or scroll gestures.
 */
package com.jjoe64.graphview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.jjoe64.graphview.GraphViewSeries.GraphViewSeriesStyle;

/**
 * A plain View that draws everything itself; the library's GraphView is a LinearLayout holding
 * separate label and content views.
 */
public abstract class GraphView extends View {

	public enum LegendAlign {
		TOP
	}

	/** One point of a series. */
	public static class GraphViewData {
		final double valueX;
		final double valueY;

		public GraphViewData(double valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}
	}

	private static final int TEXT_COLOR = Color.WHITE;
	private static final int LEGEND_BACKGROUND = 0x33FFFFFF;

	private final String title;
	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private final GraphViewStyle style = new GraphViewStyle();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String[] horizontalLabels = new String[0];
	private String[] verticalLabels = new String[0];
	private boolean manualX;
	private boolean manualY;
	private double minX, maxX, minY, maxY;
	private float legendWidth = 150;
	private boolean showLegend;

	public GraphView(Context context, String title) {
		super(context);
		this.title = title;
	}

	/**
	 * Draws one series. points holds the screen x and y of each point, in x order; the canvas is
	 * clipped to the plot area.
	 */
	protected abstract void drawSeries(Canvas canvas, float[] points, GraphViewSeriesStyle style);

	public void addSeries(GraphViewSeries s) {
		s.graph = this;
		series.add(s);
		invalidate();
	}

	public GraphViewStyle getGraphViewStyle() {
		return style;
	}

	/** Size, in pixels, of all text: title, labels and legend. */
	public void setTextSize(float size) {
		paint.setTextSize(size);
		invalidate();
	}

	public void setLegendWidth(float width) {
		legendWidth = width;
		invalidate();
	}

	public void setShowLegend(boolean show) {
		showLegend = show;
		invalidate();
	}

	/** TOP is the only alignment; the legend is always drawn at the top. */
	public void setLegendAlign(LegendAlign align) {
	}

	/** This view has no zoom or scroll gestures, so it is never scalable and the call changes nothing. */
	public void setScalable(boolean scalable) {
	}

	/** Drawn as given, evenly spaced from the left edge of the plot to its right edge. */
	public void setHorizontalLabels(String[] labels) {
		// An empty array draws no labels, whereas the library generates labels from the data when
		// given null.
		horizontalLabels = labels;
		invalidate();
	}

	/** Drawn as given, evenly spaced from the top of the plot to its bottom. */
	public void setVerticalLabels(String[] labels) {
		verticalLabels = labels;
		invalidate();
	}

	/** Fixes the x range; without it the range spans the data. */
	public void setManualXAxisBounds(double max, double min) {
		manualX = true;
		maxX = max;
		minX = min;
		invalidate();
	}

	/** Fixes the y range; without it the range spans the data. */
	public void setManualYAxisBounds(double max, double min) {
		manualY = true;
		maxY = max;
		minY = min;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float text = paint.getTextSize();
		float pad = text / 2;
		float top = pad;
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);

		if (title.length() > 0) {
			paint.setColor(TEXT_COLOR);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(title, getWidth() / 2f, top + text, paint);
			top += text + pad;
		}
		if (showLegend && !series.isEmpty())
			top = drawLegend(canvas, top, text, pad) + pad;

		float labelWidth = 0;
		for (String label : verticalLabels)
			labelWidth = Math.max(labelWidth, paint.measureText(label));
		float left = labelWidth + 2 * pad;
		float right = getWidth() - pad;
		if (horizontalLabels.length > 0)
			right -= paint.measureText(horizontalLabels[horizontalLabels.length - 1]) / 2;
		float bottom = getHeight() - pad - (horizontalLabels.length > 0 ? text + pad : 0);
		top += text / 2;

		for (int i = 0; i < verticalLabels.length; i++) {
			float y = verticalLabels.length == 1 ? top : top + (bottom - top) * i / (verticalLabels.length - 1);
			paint.setColor(style.gridColor);
			canvas.drawLine(left, y, right, y, paint);
			paint.setColor(TEXT_COLOR);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(verticalLabels[i], left - pad, y + text / 3, paint);
		}
		for (int i = 0; i < horizontalLabels.length; i++) {
			float x = horizontalLabels.length == 1 ? left : left + (right - left) * i / (horizontalLabels.length - 1);
			paint.setColor(style.gridColor);
			canvas.drawLine(x, top, x, bottom, paint);
			paint.setColor(TEXT_COLOR);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(horizontalLabels[i], x, bottom + pad + text, paint);
		}

		double x0 = minX, x1 = maxX, y0 = minY, y1 = maxY;
		if (!manualX || !manualY) {
			double[] range = dataRange();
			if (!manualX) {
				x0 = range[0];
				x1 = range[1];
			}
			if (!manualY) {
				y0 = range[2];
				y1 = range[3];
			}
		}
		// A single value (or no data) is centred in a range of 2.
		if (x1 == x0) {
			x0 -= 1;
			x1 += 1;
		}
		if (y1 == y0) {
			y0 -= 1;
			y1 += 1;
		}

		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		for (GraphViewSeries s : series) {
			float[] points = new float[s.values.length * 2];
			for (int i = 0; i < s.values.length; i++) {
				points[2 * i] = left + (float) ((s.values[i].valueX - x0) / (x1 - x0)) * (right - left);
				points[2 * i + 1] = bottom - (float) ((s.values[i].valueY - y0) / (y1 - y0)) * (bottom - top);
			}
			drawSeries(canvas, points, s.style);
		}
		canvas.restore();
	}

	/** Draws the legend box at the top right and returns its bottom. */
	private float drawLegend(Canvas canvas, float top, float text, float pad) {
		float right = getWidth() - pad;
		float left = right - legendWidth;
		float bottom = top + series.size() * (text + pad) + pad;
		paint.setColor(LEGEND_BACKGROUND);
		canvas.drawRect(left, top, right, bottom, paint);
		paint.setTextAlign(Paint.Align.LEFT);
		for (int i = 0; i < series.size(); i++) {
			GraphViewSeries s = series.get(i);
			float y = top + pad + i * (text + pad) + text / 2;
			paint.setColor(s.style.color);
			canvas.drawRect(left + pad, y - text / 4, left + pad + text, y + text / 4, paint);
			paint.setColor(TEXT_COLOR);
			canvas.drawText(s.description, left + 2 * pad + text, y + text / 3, paint);
		}
		return bottom;
	}

	/** min x, max x, min y, max y over all series; all 0 without data. */
	private double[] dataRange() {
		double[] range = null;
		for (GraphViewSeries s : series) {
			for (GraphViewData d : s.values) {
				if (range == null) {
					range = new double[] { d.valueX, d.valueX, d.valueY, d.valueY };
				} else {
					range[0] = Math.min(range[0], d.valueX);
					range[1] = Math.max(range[1], d.valueX);
					range[2] = Math.min(range[2], d.valueY);
					range[3] = Math.max(range[3], d.valueY);
				}
			}
		}
		return range == null ? new double[4] : range;
	}
}
