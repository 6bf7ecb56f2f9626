/*
 * Arranges checkable text items from an adapter into rows that wrap at the view's width, with each
 * row centered. The adapter builds one view per item and keeps the checked positions and the
 * selection limit. refreshViews replaces the children with those views, and each measure pass
 * rewrites their RelativeLayout rules and margins to chain them into rows. Attribute values reach
 * the adapter only through setAdapter. getChecked reads the result back from the children.
 */
package me.elrenor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.belnevan.android.commons.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.elrenor.R;
import me.elrenor.server.entities.Category;
import me.elrenor.server.entities.Checkable;

public class AutoFitListView extends RelativeLayout {

	private int verticalMargin;
	private int horizontalSpacing;
	/**
	 * Selection limit used when no max_selection attribute overrides it. The context-only
	 * constructor keeps it and leaves animation off.
	 */
	private int maxSelection = 5;

	private boolean animateItems;

	private AutoFitListView.Adapter adapter;

	public AutoFitListView(Context context) {
		super(context);
		initDimensions();
	}

	public AutoFitListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public AutoFitListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(attrs);
	}

	private void initDimensions() {
		verticalMargin = (int) getContext().getResources().getDimension(R.dimen.category_vertical_margin);
		horizontalSpacing = (int) getContext().getResources().getDimension(R.dimen.category_item_side);
	}

	private void readAttributes(AttributeSet attrs) {
		initDimensions();

		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AutoFitListView, 0, 0);

		try {
			animateItems = typedArray.getBoolean(R.styleable.AutoFitListView_animate_items, false);
			maxSelection = typedArray.getInt(R.styleable.AutoFitListView_max_selection, maxSelection);
		} finally {
			if (typedArray != null) {
				typedArray.recycle();
			}
		}
	}

	/**
	 * Hands the animation flag and selection limit read from attributes to the adapter, whose
	 * click handling uses them.
	 */
	public void setAdapter(AutoFitListView.Adapter adapter) {
		this.adapter = adapter;
		adapter.setAnimate(animateItems);
		adapter.setMaxSelection(maxSelection);
	}

	/**
	 * setAdapter must come first, since the adapter is used without a null check. Fresh ids are
	 * needed because onMeasure links items through id-based rules. Views must be CheckedTextView,
	 * since getChecked casts them.
	 */
	public void refreshViews() {
		removeAllViews();

		for (int i = 0; i < adapter.getCount(); i++) {
			CheckedTextView view = (CheckedTextView)adapter.getView(i);
			view.setId(ViewUtils.generateViewId());
			addView(view);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (getChildCount() == 0) {
			return;
		}

		View previous = getChildAt(0);
		LayoutParams firstItemParams = (LayoutParams) previous.getLayoutParams();
		firstItemParams.topMargin = verticalMargin;
		firstItemParams.bottomMargin = verticalMargin;
		previous.setLayoutParams(firstItemParams);

		// rowWidth sums each item's width plus one trailing spacing. A 100px first item with 10px
		// spacing gives 110.
		int rowWidth = previous.getMeasuredWidth() + horizontalSpacing;
		int rowStart = 0;

        int i = 1;
		View current;

		for (; i < getChildCount(); i++) {
			current = getChildAt(i);
			LayoutParams currentItemParams = (LayoutParams) current.getLayoutParams();
			currentItemParams.topMargin = verticalMargin;
			currentItemParams.bottomMargin = verticalMargin;
			// An earlier pass at another width may have made the item a row start.
			currentItemParams.leftMargin = 0;

			if (fitsInRow(rowWidth, current)) {
				currentItemParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				currentItemParams.addRule(RelativeLayout.BELOW, 0);
				currentItemParams.addRule(RelativeLayout.RIGHT_OF, previous.getId());
				currentItemParams.addRule(RelativeLayout.ALIGN_BASELINE, previous.getId());
				rowWidth += current.getMeasuredWidth() + horizontalSpacing;

			} else {
				// New row: center the finished row (rowStart up to i, exclusive). Then put this
				// item at the left edge below that row's first item, and restart rowWidth from it.
				centerRow(rowStart, i);
				currentItemParams.addRule(RelativeLayout.RIGHT_OF, 0);
				currentItemParams.addRule(RelativeLayout.ALIGN_BASELINE, 0);
				currentItemParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				currentItemParams.addRule(RelativeLayout.BELOW, getChildAt(rowStart).getId());
				rowWidth = horizontalSpacing + current.getMeasuredWidth();
				rowStart = i;
			}

			current.setLayoutParams(currentItemParams);
			previous = current;
		}

		centerRow(rowStart, i);
		// Marks the rules changed and measures again so the new rules and margins take effect.
		requestLayout();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Strict test that adds another spacing on top of the one already in rowWidth. With a 300px
	 * view and 10px spacing, rowWidth 110 plus an 80px item gives 200 and fits. At rowWidth 200, a
	 * 100px item gives 310 and starts a new row.
	 */
	private boolean fitsInRow(int rowWidth, View currentView) {
		return rowWidth + currentView.getMeasuredWidth() + horizontalSpacing < getMeasuredWidth();
	}

	/**
	 * width is the item widths plus the spacing between them. Half the leftover goes to the first
	 * item's left margin and the last item's right margin. For items of 100 and 80px in a 300px
	 * view, width is 190 and padding 55. A one-item row takes the first branch.
	 */
	private void centerRow(int rowStart, int rowEnd) {
		int width = 0;

		for (int i = rowStart; i < rowEnd; i++) {
			View child = getChildAt(i);
			width += child.getMeasuredWidth();

			if (i != rowEnd - 1) {
				width += horizontalSpacing;
			}
		}

		int padding = (getMeasuredWidth() - width) / 2;

		for (int i = rowStart; i < rowEnd; i++) {
			View child = getChildAt(i);
			LayoutParams params = (LayoutParams) child.getLayoutParams();

			if (i == rowStart || i == rowEnd - 1) {
				if (i == rowStart) {
					params.leftMargin = padding;
					params.rightMargin = horizontalSpacing;
				} else {
					params.rightMargin = padding;
				}
			} else {
				params.rightMargin = horizontalSpacing;
			}
		}
	}

    /**
     * Ids of checked children, in child order. Each tag must be a Category, as set from the
     * adapter's items, or the cast fails.
     */
    public Collection<Integer> getChecked() {
        List<Integer> selected = new ArrayList<>();

        for (int i = 0; i < getChildCount(); i++) {
            CheckedTextView categoryTextView = (CheckedTextView) getChildAt(i);

            if (categoryTextView.isChecked()) {
                Category category = (Category) categoryTextView.getTag();
                selected.add(category.getId());
            }
        }

        return selected;
    }

	/**
	 * Builds item views, tags each one with its item and handles their clicks within the selection
	 * limit. It keeps checked positions as indexes into the current list and mirrors them into
	 * each item's checked flag.
	 */
	public static abstract class Adapter<T extends Checkable> implements View.OnClickListener {

		private boolean animate = false;

		private List<T> items = Collections.emptyList();

		private int maxSelection;

		/**
		 * Held weakly, so getAppContext may return null once the context is gone.
		 */
		private WeakReference<Context> contextRef;
	
		private Set<Integer> initiallyChecked = new HashSet<Integer>();
		private Set<Integer> checkedPositions = new HashSet<Integer>();

		abstract protected View createView(int position);

		public Adapter(Context context) {
			this.contextRef = new WeakReference<Context>(context);
		}

		/**
		 * Records the checked positions of the new items in both sets.
		 */
		public void setItems(List<T> items) {
			// Both sets start equal, so hasSelectionChanged reports false until a click changes a
			// position.
			this.items = items;
			initiallyChecked.clear();
			checkedPositions.clear();
		
			for(int i=0; i < items.size(); i++) {
				if(items.get(i).isChecked()) {
					initiallyChecked.add(i);
					checkedPositions.add(i);
				}
			}
		}

		public List<T> getItems() {
			return items;
		}

		public int getCount() {
			return items.size();
		}

		public void setMaxSelection(int maxSelection) {
			this.maxSelection = maxSelection;
		}

		protected T getItem(int position) {
			return items.get(position);
		}

		protected Context getAppContext() {
			return contextRef.get();
		}

		void setAnimate(boolean animate) {
			this.animate = animate;
		}

		public View getView(int position) {
			View view = createView(position);

			view.setOnClickListener(this);
			view.setTag(getItem(position));

			return view;
		}

		@Override
		public void onClick(View view) {
			CheckedTextView modifiedView = ((CheckedTextView) view);

			// Checking adds one to the count and unchecking removes one, and the result may not
			// exceed maxSelection. With a limit of 5 and 5 checked, checking another gives 6 and
			// is refused, with a shake if animated.
			int actualSelection = checkedPositions.size();
			if (actualSelection + (modifiedView.isChecked() ? -1 : 1) <= maxSelection) {
				modifiedView.toggle();
				Object modifiedItem = modifiedView.getTag();
			
				if(modifiedView.isChecked()) {
					// indexOf matches by equals, so equal items resolve to the first matching
					// index.
					checkedPositions.add(items.indexOf(modifiedItem));
				} else {
					checkedPositions.remove(items.indexOf(modifiedItem));
				}
			
				((Checkable) modifiedItem).setChecked(modifiedView.isChecked());

				if (animate) {
					view.startAnimation(AnimationUtils.loadAnimation(contextRef.get(), R.anim.pop));
				}
			} else if (animate) {
				view.startAnimation(AnimationUtils.loadAnimation(contextRef.get(), R.anim.wrong_input_shake));
			}
		}
	
		/**
		 * Compares positions, not click counts, so checking and then unchecking one item gives
		 * false.
		 */
		public boolean hasSelectionChanged() {
			return ! initiallyChecked.equals(checkedPositions);
		}
	}
}
