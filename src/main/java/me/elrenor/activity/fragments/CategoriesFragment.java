/*
 * Shows the user's interest categories as a checkable list and reports changed selections.
 * onCreateView finds the list, onActivityCreated attaches an adapter and starts loader 0, and
 * onLoadFinished sorts the loaded categories before the list redraws. onStop stores the categories
 * and broadcasts an update_categories server intent only when the adapter reports a changed
 * selection. A broadcast with subject serverError shows an error toast.
 */
package me.elrenor.activity.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Toast;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.elrenor.R;
import me.elrenor.activity.fragments.loaders.InterestsLoader;
import me.elrenor.cache.AdditionalInfoHolder;
import me.elrenor.server.Broadcast;
import me.elrenor.server.entities.Category;
import me.elrenor.view.AutoFitListView;

public class CategoriesFragment extends BaseScrollFragment implements LoaderManager.LoaderCallbacks<List<Category>> {
    /**
     * Selected categories sort before unselected ones, then by name ignoring case; e.g. selected
     * b, unselected A and selected a come out as a, b, A.
     */
    private static final Comparator<Category> categoryComparator = new Comparator<Category>() {
        @Override
        public int compare(final Category lhs, final Category rhs) {
            return compareCategories(lhs, rhs);
        }

        public int compareCategories(Category lhs, Category rhs) {
            return lhs.isSelected() == rhs.isSelected() ? lhs.getName().compareToIgnoreCase(rhs.getName())
                    : lhs.isSelected() ? -1 : 1;
        }
    };
    private AutoFitListView categoryList;
    private AutoFitListView.Adapter<Category> categoryAdapter;

    public static Fragment newInstance(final Bundle arguments) {
        final CategoriesFragment fragment = new CategoriesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        // Only the serverError subject is handled; other subjects are ignored.
        switch (intent.getStringExtra(Intent.EXTRA_SUBJECT)) {
            case "serverError":
                Toast.makeText(getActivity(), R.string.error_occurred, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created after onCreateView has set categoryList, to which it is attached; each row is a
        // CheckedTextView showing the category's name and selected state.
        categoryAdapter = new AutoFitListView.Adapter<Category>(getAppContext()) {
            @Override
            public View createView(final int i) {
                final Category category = getItem(i);
                final CheckedTextView categoryView = (CheckedTextView) View.inflate(getContext(), R.layout.item_category, null);
                categoryView.setText(category.getName());
                categoryView.setChecked(category.isSelected());
                return categoryView;
            }
        };
        categoryList.setAdapter(categoryAdapter);
        // Loader id 0 with no arguments; onCreateLoader ignores both and returns an
        // InterestsLoader.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_categories, container, false);
        categoryList = (AutoFitListView) view.findViewById(R.id.categories);
        return view;
    }

    @Override
    public Loader<List<Category>> onCreateLoader(final int i, final Bundle arguments) {
        return new InterestsLoader(getAppContext());
    }

    @Override
    public void onLoadFinished(final Loader<List<Category>> loader, final List<Category> interests) {
        // Sorts the loader's list in place before handing it to the adapter.
        Collections.sort(interests, categoryComparator);
        categoryAdapter.setItems(interests);
        categoryList.refreshViews();
    }

    @Override
    public void onLoaderReset(final Loader<List<Category>> loader) {
        // Hands the adapter an empty list so it drops the reset loader's data.
        categoryAdapter.setItems(Collections.<Category>emptyList());
    }

    @Override
    public void onStop() {
        super.onStop();
        if (categoryAdapter.hasSelectionChanged()) {
            // The cached copy is updated before the broadcast, which carries the checked entries
            // joined with commas under the key categories.
            AdditionalInfoHolder.getInstance(getAppContext()).setCategories(categoryAdapter.getItems());
            final Bundle bundle = new Bundle();
            bundle.putString("categories", TextUtils.join(",", categoryList.getChecked()));
            getBroadcastManager().sendBroadcast(Broadcast.createServerIntent("update_categories", bundle));
        }
    }
}
