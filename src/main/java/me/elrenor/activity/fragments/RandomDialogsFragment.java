/*
 * A dialogs list restricted to unread dialogs, with an emerald accent and camera intents marked
 * with the RANDOM send option. Hint text depends on the state. With no dialogs, the hint suggests
 * a first photo and sits at the bottom. With no matching dialogs, it offers a clickable category
 * change at the bottom. When no one is online, it is centred. The hint view is inflated from a
 * ViewStub the first time any of these is needed and reused afterwards.
 */
package me.elrenor.activity.fragments;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import java.util.List;

import me.elrenor.R;
import me.elrenor.activity.CategoriesActivity;
import me.elrenor.activity.SendActivity;
import me.elrenor.cache.AdditionalInfoHolder;
import me.elrenor.server.entities.Dialog;
import me.elrenor.utils.CollectionUtils;
import me.elrenor.utils.intf.Predicate;
import me.elrenor.view.HintView;

public class RandomDialogsFragment extends BaseDialogsFragment implements HintView.OnSubHintClickListener {
    /**
     * Keeps only dialogs whose isRead is false; stateless, so one instance is shared.
     */
    private static final Predicate<Dialog> unreadFilter = new Predicate<Dialog>() {
        @Override
        public boolean test(final Dialog dialog) {
            return !dialog.isRead();
        }
    };

    private static final int[] hintImageIds = new int[]{
            R.raw.hint_random_1,
            R.raw.hint_random_2,
            R.raw.hint_random_3,
            R.raw.hint_random_4,
            R.raw.hint_random_5
    };

    private int hintImageIndex = 0;

    @Override
    protected int getAccentColorRes() {
        return R.color.scroll_emerald;
    }

    @Override
    protected void configureIntent(final Intent cameraIntent) {
        cameraIntent.putExtra(SendActivity.SEND_OPTION, SendActivity.SendOption.RANDOM);
    }

    @Override
    protected List<Dialog> filterDialogs(final List<Dialog> dialogs) {
        return CollectionUtils.filter(dialogs, unreadFilter);
    }

    @Override
    protected boolean shouldShowDialogsHint(final List<Dialog> dialogs) {
        // True when exactly one dialog is unread; three dialogs with one unread give true, two
        // unread give false.
        return filterDialogs(dialogs).size() == 1;
    }

    @Override
    protected boolean shouldShowFilteredHint(final List<Dialog> dialogs) {
        // Needs exactly two unread dialogs and no category chosen yet.
        return filterDialogs(dialogs).size() == 2 && !AdditionalInfoHolder.getInstance(getAppContext()).hasSelectedCategory();
    }

    // cycles through the hint images
    @Override
    protected int getHintImageResId() {
        // hintImageIndex grows on every call, and the modulo maps it into 0..4. For example, the
        // seventh call has index 6 and picks entry 1.
        return hintImageIds[hintImageIndex++ % hintImageIds.length];
    }

    @Override
    protected void onEmptyDialogs() {
        // The null check keeps the stub from being inflated twice: after its first inflate the
        // stub leaves the view hierarchy.
        if (hintView == null) {
            hintView = (HintView) ((ViewStub) getView().findViewById(R.id.hint_random)).inflate();
        }

        hintView.setHintTextRes(R.string.no_random_chats);
        hintView.setSubHintTextRes(R.string.take_first_photo);
        hintView.setSubHintColor(android.R.color.black);
        // The empty state shows text only.
        hintView.setHintImageViewVisible(View.GONE);
        hintView.setHintClickable(false);

        applyHintDirection(HintDirection.BOTTOM);
    }

    @Override
    protected void onNoMatchingDialogs() {
        if (hintView == null) {
            hintView = (HintView) ((ViewStub) getView().findViewById(R.id.hint_random)).inflate();
        }

        hintView.setHintTextRes(R.string.no_matching_chats);
        hintView.setSubHintTextRes(R.string.change_category);
        // Only this hint is clickable, and a sub-hint click calls onSubHintClick, which opens the
        // categories screen.
        hintView.setHintClickable(true);
        hintView.setHintClickListener(this);
        hintView.setSubHintColor(R.color.scroll_emerald);

        applyHintDirection(HintDirection.BOTTOM);
    }

    /**
     * BOTTOM adds bottom padding of very_large_element_size and gravity BOTTOM; CENTER removes the
     * padding and centres the hint. The cast requires the hint's parent to be a FrameLayout.
     */
    private void applyHintDirection(HintDirection direction) {
        hintView.setPadding(hintView.getPaddingLeft(), hintView.getPaddingTop(), hintView.getPaddingRight(),
                direction.equals(HintDirection.BOTTOM) ?
                        getResources().getDimensionPixelSize(R.dimen.very_large_element_size) : 0);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) hintView.getLayoutParams();
        layoutParams.gravity = direction.equals(HintDirection.BOTTOM) ? Gravity.BOTTOM : Gravity.CENTER;

        hintView.setLayoutParams(layoutParams);
    }

    @Override
    protected void showEmptyHint() {
        if (hintView == null) {
            hintView = (HintView) ((ViewStub) getView().findViewById(R.id.hint_random)).inflate();
        }

        hintView.setHintTextRes(R.string.no_one_online);
        hintView.setSubHintTextRes(R.string.try_again_later);
        hintView.setHintClickable(false);

        // The hint is made visible first, then positioned.
        showHint();

        applyHintDirection(HintDirection.CENTER);
    }

    @Override
    public void onSubHintClick() {
        startActivity(new Intent(getAppContext(), CategoriesActivity.class));
    }
}
