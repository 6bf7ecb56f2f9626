package me.elrenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class SingleScrollableHeaderListView extends ListView {

	private View headerView;

	public SingleScrollableHeaderListView(Context context) {
		super(context);
	}

	public SingleScrollableHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SingleScrollableHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * With a header set, its onTouchEvent result decides interception. True takes the gesture from
	 * the list's children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		if (headerView != null) {
			return headerView.onTouchEvent(event);
		} else {
			return super.onInterceptTouchEvent(event);
		}
	}

	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {

		// Replace the existing header view if it's there:
		if (headerView != null) {
			removeHeaderView(headerView);
		}

		// Register the new header view:
		headerView = v;

		super.addHeaderView(v, data, isSelectable);
	}
}
