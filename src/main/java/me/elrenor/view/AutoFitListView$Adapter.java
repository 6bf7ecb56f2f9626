package me.elrenor.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.elrenor.R;
import me.elrenor.server.entities.Checkable;

/**
 * Supplies checkable item views to AutoFitListView and enforces the selection limit on clicks.
 * Positions are indices into the item list.
 */
public abstract class AutoFitListView$Adapter<T extends Checkable> implements View.OnClickListener {

	private boolean animate = false;

	private List<T> items = Collections.emptyList();

	private int maxSelection;

	/**
	 * Held weakly so the adapter does not keep the context alive; lookups may yield null.
	 */
	private WeakReference<Context> contextRef;
	
	private Set<Integer> initiallyChecked = new HashSet<Integer>();
	private Set<Integer> checkedPositions = new HashSet<Integer>();

	abstract protected View createView(int position);

	public AutoFitListView$Adapter(Context context) {
		this.contextRef = new WeakReference<Context>(context);
	}

	/**
	 * Records the checked positions in both sets, adding to any positions already there.
	 */
	public void setItems(List<T> items) {
		this.items = items;
		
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

		int actualSelection = checkedPositions.size();
		// A toggle is allowed only if the resulting count stays at or below maxSelection;
		// otherwise the view may shake.
		if (actualSelection + (modifiedView.isChecked() ? -1 : 1) <= maxSelection) {
			modifiedView.toggle();
			Object modifiedItem = modifiedView.getTag();
			
			if(modifiedView.isChecked()) {
				// The position is found through the tag, which getView set to the item itself.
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
	 * True when the set of checked positions differs from the set recorded in setItems, whatever
	 * the order of changes.
	 */
	public boolean hasSelectionChanged() {
		return ! initiallyChecked.equals(checkedPositions);
	}
}
