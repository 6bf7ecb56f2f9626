/*
 * Holds one dialog cell in the image grid. ButterKnife injects its views, and the constructor
 * loads four status icons. The adapter calls reset before each load, hide when the load starts,
 * and bind once the image has loaded. bind shows one icon chosen from the dialog's state and makes
 * the cell visible. A one-time layout listener sizes the removed overlay to match the image.
 */
package me.elrenor.activity.fragments.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import butterknife.ButterKnife;

import me.elrenor.R;
import me.elrenor.server.entities.Dialog;

public class DialogViewHolder extends ViewHolder<Dialog> implements ViewTreeObserver.OnGlobalLayoutListener {

    protected View container;
    protected ImageView image;
    protected ImageView subIcon;
    protected View removedFilter;

    private final Drawable waitingIcon;
    private final Drawable removedIcon;
    private final Drawable unreadIcon;
    private final Drawable repliedIcon;

    /**
     * inject must run first, because the listener registration at the end of the constructor
     * dereferences the injected image field.
     */
    public DialogViewHolder(View root) {
        ButterKnife.inject(this, root);

        final Context context = root.getContext();
        waitingIcon = ContextCompat.getDrawable(context, R.drawable.ic_dialog_waiting);
        removedIcon = ContextCompat.getDrawable(context, R.drawable.ic_dialog_removed);
        unreadIcon = ContextCompat.getDrawable(context, R.drawable.ic_dialog_unread);
        repliedIcon = ContextCompat.getDrawable(context, R.drawable.ic_dialog_replied);
        image.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Only the removed state shows the overlay; reset sets it to GONE again, so a recycled cell
     * doesn't carry it over.
     */
    private void showRemoved() {
        setIcon(removedIcon);
        removedFilter.setVisibility(View.VISIBLE);
    }

    private void showUnread() {
        setIcon(unreadIcon);
    }

    private void showReplied() {
        setIcon(repliedIcon);
    }

    private void showWaiting() {
        setIcon(waitingIcon);
    }

    @Override
    public void reset() {
        // INVISIBLE keeps the icon's space in the layout, while GONE takes the overlay out of the
        // layout entirely.
        subIcon.setVisibility(View.INVISIBLE);
        removedFilter.setVisibility(View.GONE);
    }

    /**
     * Every status path goes through here, so the icon becomes visible only when a state matched.
     */
    private void setIcon(Drawable icon) {
        subIcon.setImageDrawable(icon);

        subIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public ImageView getImage() {
        return image;
    }

    @Override
    public void bind(Dialog item) {
        // The checks run in this order, so a dialog that is both unread and removed gets only the
        // unread icon. If no flag is set, the icon stays invisible, as reset left it.
        if (item.isUnread()) {
            showUnread();
        } else if (item.isRemoved()) {
            showRemoved();
        } else if (item.isWaiting()) {
            showWaiting();
        } else if (item.isReplied()) {
            showReplied();
        }

        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        container.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onGlobalLayout() {
        // Until the image has loaded it measures 0, and the filter waits for a later pass.
        if (image.getMeasuredWidth() == 0) {
            return;
        }
        // Copies the image's measured size, so a 240 by 240 image gets a 240 by 240 overlay.
        ViewGroup.LayoutParams params = removedFilter.getLayoutParams();
        params.width = image.getMeasuredWidth();
        params.height = image.getMeasuredHeight();
        removedFilter.setLayoutParams(params);

        // Unregisters after the first sized pass so later layouts don't resize again. The older
        // removal method is used below Jelly Bean.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

}
