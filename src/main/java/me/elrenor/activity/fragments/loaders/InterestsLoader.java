/*
 * Follows the usual AsyncTaskLoader caching pattern. loadInBackground copies and sorts the cached
 * categories, and deliverResult keeps the last list so a restart hands it over at once. A reload
 * happens only on the first start, after onReset, or after onContentChanged.
 */
package me.elrenor.activity.fragments.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.elrenor.cache.AdditionalInfoHolder;
import me.elrenor.server.entities.Category;

/**
 * Loads the categories the user may choose from: the selected ones first, then each group by name
 * ignoring case. The list is a new one holding the cached Category objects, so toggling an item
 * changes the cache and handing the list back to AdditionalInfoHolder.setCategories (which clears
 * its own list first) loses nothing.
 */
public class InterestsLoader extends AsyncTaskLoader<List<Category>> {

    private static final Comparator<Category> selectedFirstByName = new Comparator<Category>() {
        @Override
        public int compare(Category lhs, Category rhs) {
            if (lhs.isSelected() != rhs.isSelected()) {
                // For example, a selected lhs against an unselected rhs gives -1, so lhs sorts
                // first; with the roles swapped it gives 1.
                return lhs.isSelected() ? -1 : 1;
            }
            // Within each group the order ignores case, so "art" comes before "Books".
            return lhs.getName().compareToIgnoreCase(rhs.getName());
        }
    };

    private List<Category> categories;

    public InterestsLoader(Context context) {
        super(context);
    }

    @Override
    public List<Category> loadInBackground() {
        List<Category> result = new ArrayList<>(AdditionalInfoHolder.getInstance(getContext()).getCategories());
        // Sorting the copy leaves the order of AdditionalInfoHolder's own list unchanged.
        Collections.sort(result, selectedFirstByName);
        return result;
    }

    @Override
    public void deliverResult(List<Category> data) {
        // The list is kept even while stopped, so onStartLoading can deliver it without loading
        // again.
        categories = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (categories != null) {
            deliverResult(categories);
        }
        // takeContentChanged also clears the pending-change flag, so each change causes one
        // reload.
        if (takeContentChanged() || categories == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // A stop cancels any load under way; the next start loads again, since categories is still
        // null or a change is pending.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        // Forgetting the list makes the next start load from scratch.
        categories = null;
    }
}
