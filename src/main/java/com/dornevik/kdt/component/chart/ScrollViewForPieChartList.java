/*
 * A ScrollView that passes every scroll-position change on to an optional ScrollViewListener,
 * after the platform's own handling has run.
 */
package com.dornevik.kdt.component.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewForPieChartList extends ScrollView{

	private ScrollViewListener listener = null;
	
	public ScrollViewForPieChartList(Context context) {
		super(context);
	}

	public ScrollViewForPieChartList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewForPieChartList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// With no listener set, or after null is set, this acts as a plain ScrollView.
		if (listener != null) {
			listener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
	
	/**
	 * Only one listener is held, and each call replaces the previous one.
	 */
	public void setScrollViewListener(ScrollViewListener listener) {
		this.listener = listener;
	}

}
