// Stand-in for HListView (it.sephiroth.android.library.widget): HListView, a horizontal list. This
// plain version lays out every item of its ListAdapter in a row inside a HorizontalScrollView
// (no recycling), builds the row again when the adapter's data change, reports item clicks, and
// shows check states on items that are android.widget.Checkable (activated otherwise).
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends AbsHListView {

    private final HorizontalScrollView scroller;
    private final LinearLayout row;
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };
    private ListAdapter adapter;

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new HorizontalScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        scroller.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * The check states stay as they were when a new adapter is set here; the library's HListView,
     * like ListView, clears them in setAdapter.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        fillRow();
    }

    public void smoothScrollToPosition(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                View item = row.getChildAt(position);
                if (item != null) {
                    scroller.smoothScrollTo(item.getLeft(), 0);
                }
            }
        });
    }

    public void setSelection(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                View item = row.getChildAt(position);
                if (item != null) {
                    scroller.scrollTo(item.getLeft(), 0);
                }
            }
        });
    }

    private void fillRow() {
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View item = adapter.getView(position, null, row);
            if (adapter.isEnabled(position)) {
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        performItemClick(item, position, adapter.getItemId(position));
                    }
                });
            }
            row.addView(item);
        }
        refreshCheckedViews();
    }

    @Override
    protected void refreshCheckedViews() {
        for (int i = 0; i < row.getChildCount(); i++) {
            View item = row.getChildAt(i);
            boolean checked = isItemChecked(i);
            if (item instanceof Checkable) {
                ((Checkable) item).setChecked(checked);
            } else {
                item.setActivated(checked);
            }
        }
    }
}
