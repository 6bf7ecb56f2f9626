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
	 * A touch on the shown header goes first to the header's onTouchEvent, in the header's own
	 * coordinates; true takes the gesture from the list's children. Otherwise the list's own
	 * interception decides.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		if (headerView != null && headerView.getParent() == this && event.getY() < headerView.getBottom()) {
			MotionEvent headerEvent = MotionEvent.obtain(event);
			headerEvent.offsetLocation(-headerView.getLeft(), -headerView.getTop());
			boolean handled = headerView.onTouchEvent(headerEvent);
			headerEvent.recycle();

			if (handled) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(event);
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

	@Override
	public boolean removeHeaderView(View v) {

		if (v == headerView) {
			headerView = null;
		}
		return super.removeHeaderView(v);
	}
}
