/*
 * Replacement of the GraphView library class com.jjoe64.graphview.GraphViewSeries, written for this
 * project from its callers: a named, coloured list of points. Null points are dropped and the rest
 * are kept in x order.
 */
package com.jjoe64.graphview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.jjoe64.graphview.GraphView.GraphViewData;

public class GraphViewSeries {

	public static class GraphViewSeriesStyle {
		final int color;
		final int thickness;

		/** thickness is the line width in pixels. */
		public GraphViewSeriesStyle(int color, int thickness) {
			this.color = color;
			this.thickness = thickness;
		}
	}

	final String description;
	final GraphViewSeriesStyle style;
	GraphViewData[] values;
	/** The graph it was added to, redrawn by resetData. */
	GraphView graph;

	public GraphViewSeries(String description, GraphViewSeriesStyle style, GraphViewData[] values) {
		this.description = description;
		this.style = style;
		this.values = sorted(values);
	}

	public void resetData(GraphViewData[] values) {
		this.values = sorted(values);
		if (graph != null)
			graph.postInvalidate();
	}

	/**
	 * The library keeps the array as given and expects it already sorted by x; this copy drops
	 * nulls and sorts it.
	 */
	private static GraphViewData[] sorted(GraphViewData[] values) {
		List<GraphViewData> list = new ArrayList<GraphViewData>();
		for (GraphViewData d : values) {
			if (d != null)
				list.add(d);
		}
		Collections.sort(list, new Comparator<GraphViewData>() {
			@Override
			public int compare(GraphViewData a, GraphViewData b) {
				return Double.compare(a.valueX, b.valueX);
			}
		});
		return list.toArray(new GraphViewData[list.size()]);
	}
}
