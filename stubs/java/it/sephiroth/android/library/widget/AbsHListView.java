// Stand-in for HListView (it.sephiroth.android.library.widget): AbsHListView, the base of the
// horizontal list. It keeps the choice mode and which items are checked; a click checks the item
// in single and multiple choice modes, as a ListView does.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListAdapter;

public abstract class AbsHListView extends AdapterView<ListAdapter> {

    public static final int CHOICE_MODE_NONE = 0;
    public static final int CHOICE_MODE_SINGLE = 1;
    public static final int CHOICE_MODE_MULTIPLE = 2;

    private int choiceMode = CHOICE_MODE_NONE;
    private final SparseBooleanArray checkStates = new SparseBooleanArray();

    public AbsHListView(Context context) {
        super(context);
    }

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
        checkStates.clear();
        refreshCheckedViews();
    }

    public int getChoiceMode() {
        return choiceMode;
    }

    public void setItemChecked(int position, boolean checked) {
        if (choiceMode == CHOICE_MODE_NONE) {
            return;
        }
        if (choiceMode == CHOICE_MODE_SINGLE && checked) {
            checkStates.clear();
        }
        if (checked) {
            checkStates.put(position, true);
        } else {
            checkStates.delete(position);
        }
        refreshCheckedViews();
    }

    public boolean isItemChecked(int position) {
        return checkStates.get(position);
    }

    public int getCheckedItemPosition() {
        if (choiceMode == CHOICE_MODE_SINGLE && checkStates.size() == 1) {
            return checkStates.keyAt(0);
        }
        return INVALID_POSITION;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (choiceMode == CHOICE_MODE_SINGLE) {
            setItemChecked(position, true);
        } else if (choiceMode == CHOICE_MODE_MULTIPLE) {
            setItemChecked(position, !isItemChecked(position));
        }
        // Returns false when no listener is set, even if the click just changed a check; the
        // library's AbsHListView, like Android's AbsListView, returns true once a choice mode
        // handled the click.
        return super.performItemClick(view, position, id);
    }

    // Shows the check states on the item views now shown.
    protected abstract void refreshCheckedViews();
}
