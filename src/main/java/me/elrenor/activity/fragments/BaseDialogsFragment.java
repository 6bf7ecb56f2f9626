/*
 * Lists the dialogs DialogManager has cached in a grid backed by DialogsGridAdapter, and lets
 * subclasses choose which dialogs are listed and which hint shows. onResume draws the cached list
 * and asks the server for fresh dialogs. While the fragment is resumed, each onDialogs client
 * broadcast runs the same showDialogs path again. A tap opens DialogActivity with the tapped
 * dialog, and the button runs onActionButtonClick. HintImageFlipper shares hintView with the
 * fragment, and its rounds run only while a hint with an image is shown and the fragment is
 * resumed.
 */
package me.elrenor.activity.fragments;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belnevan.android.commons.view.FlipImageView;

import java.util.List;

import me.elrenor.R;
import me.elrenor.activity.DialogActivity;
import me.elrenor.activity.fragments.adapters.DialogsGridAdapter;
import me.elrenor.cache.DialogManager;
import me.elrenor.server.Broadcast;
import me.elrenor.server.entities.Dialog;
import me.elrenor.view.HintView;

/**
 * A grid of the cached dialogs that pass filterDialogs, newest first, with a button that starts a
 * new dialog through the photo flow. On resume the dialogs are asked from the server, and every
 * "onDialogs" broadcast redraws the grid.
 * <p>
 * Hint states, checked in this order after each redraw:
 * <ul>
 * <li>no dialogs at all, or shouldShowDialogsHint: onEmptyDialogs;</li>
 * <li>dialogs, but none passes the filter: showEmptyHint;</li>
 * <li>shouldShowFilteredHint: onNoMatchingDialogs;</li>
 * <li>otherwise the hint is hidden.</li>
 * </ul>
 * Subclasses inflate hintView from their own ViewStub in these methods.
 */
public abstract class BaseDialogsFragment extends PhotoAwareFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    /**
     * Milliseconds from the end of one flip to the next one, because onFlip posts the next run
     * only after a flip has finished.
     */
    private static final int HINT_IMAGE_FLIP_DELAY = 2000;

    /**
     * Null until a subclass inflates its hint ViewStub, and again once the view is destroyed.
     */
    protected HintView hintView;

    private DialogsGridAdapter adapter;
    /**
     * There is one flipper per fragment, so every stop and start across redraws acts on the same
     * Handler queue and the same running flag.
     */
    private final HintImageFlipper hintImageFlipper = new HintImageFlipper();

    /**
     * The layout must hold the grid dialogs_grid, the button new_dialog_button, and the hint
     * ViewStub the subclass inflates, inside a FrameLayout.
     */
    protected int getLayoutResId() {
        return R.layout.fragment_dialogs;
    }

    /**
     * Colour resource of the new-dialog button.
     */
    protected abstract int getAccentColorRes();

    /**
     * Receives the full sorted list from showDialogs and returns the dialogs to list. An empty
     * result from a non-empty input selects the showEmptyHint state.
     */
    protected abstract List<Dialog> filterDialogs(List<Dialog> dialogs);

    /**
     * Fills hintView for the state where nothing is listed, and shows it.
     */
    protected abstract void showEmptyHint();

    /**
     * A raw image resource for the hint image; each call may give the next one.
     */
    protected abstract int getHintImageResId();

    /**
     * A hook that forces the empty-dialogs state even when dialogs exist; this default never does.
     */
    protected boolean shouldShowDialogsHint(List<Dialog> dialogs) {
        return false;
    }

    /**
     * A hook checked only when some dialogs pass the filter. Returning true shows the filtered
     * hint above the grid.
     */
    protected boolean shouldShowFilteredHint(List<Dialog> dialogs) {
        return false;
    }

    /**
     * showDialogs calls showHint right after this, and showHint uses hintView with no null check,
     * so an override must have inflated hintView by then.
     */
    protected void onEmptyDialogs() {
        showEmptyHint();
    }

    /**
     * Like onEmptyDialogs, this is followed by showHint, so hintView must be inflated when it
     * returns.
     */
    protected void onNoMatchingDialogs() {
        showEmptyHint();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);

        // A fresh adapter is made per view, so a view recreated after onDestroyView never shares
        // the old grid's adapter.
        adapter = new DialogsGridAdapter(getActivity());
        GridView grid = (GridView) view.findViewById(R.id.dialogs_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);

        View newDialogButton = view.findViewById(R.id.new_dialog_button);
        newDialogButton.setBackgroundColor(getResources().getColor(getAccentColorRes()));
        newDialogButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cached dialogs show at once; the server's answer redraws through "onDialogs".
        showDialogs();
        // This request goes out after the cached draw, so the screen is never blank while the
        // server answers.
        getBroadcastManager().sendBroadcast(Broadcast.createServerIntent("doObtainDialogs"));
    }

    @Override
    public void onPause() {
        // Stopping before super.onPause keeps any queued flip from running on a paused screen.
        hintImageFlipper.stop();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stopping before hintView is cleared removes any queued run that would call
        // hintView.flipHintImage on a null field.
        hintImageFlipper.stop();
        // The stub's view goes with the fragment's view; a new view inflates a new one.
        hintView = null;
        super.onDestroyView();
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        // Only the onDialogs subject is acted on; every other client subject reaches the default
        // branch and does nothing.
        switch (intent.getStringExtra(Intent.EXTRA_SUBJECT)) {
            case "onDialogs":
                showDialogs();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped Dialog goes in the "dialog" extra. Because putExtra accepts it, Dialog is
        // Serializable or Parcelable.
        startActivity(new Intent(getActivity(), DialogActivity.class).putExtra("dialog", adapter.getItem(position)));
    }

    @Override
    public void onClick(View v) {
        // Only the new-dialog button registers this listener, so every click here means that
        // button.
        onActionButtonClick();
    }

    private void showDialogs() {
        List<Dialog> dialogs = DialogManager.getInstance(getAppContext()).getDialogsSorted();
        List<Dialog> shownDialogs = filterDialogs(dialogs);
        adapter.addAll(shownDialogs);

        // Stopping first means a state that shows no hint leaves no flip queued, and it resets
        // running so a later showHint can start again.
        hintImageFlipper.stop();
        // Each state starts with the image shown; a state may hide it.
        if (hintView != null) {
            hintView.setHintImageViewVisible(View.VISIBLE);
        }

        // For example, with 5 cached dialogs, a filter that keeps none and shouldShowDialogsHint
        // returning false, the second branch runs: showEmptyHint alone, with no showHint, so no
        // flipping starts.
        if (dialogs.isEmpty() || shouldShowDialogsHint(dialogs)) {
            onEmptyDialogs();
            showHint();
        } else if (shownDialogs.isEmpty()) {
            showEmptyHint();
        } else if (shouldShowFilteredHint(dialogs)) {
            onNoMatchingDialogs();
            showHint();
        } else if (hintView != null) {
            // The hint is hidden only if a subclass has inflated it; a stub never inflated needs
            // no hiding.
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * Makes hintView visible; a visible hint image flips through getHintImageResId's images.
     */
    protected void showHint() {
        hintView.setVisibility(View.VISIBLE);

        if (hintView.isHintImageVisible()) {
            // Flipping starts only when the state left the image visible. start runs fully here
            // because showDialogs has just stopped the flipper.
            hintImageFlipper.start();
        }
    }

    /**
     * Decoded as a bitmap each time: FlipImageView keeps a mirrored copy of its back face and
     * recycles the bitmap it was given.
     */
    private Drawable loadHintImage() {
        return new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), getHintImageResId()));
    }

    /**
     * Flips the hint image every HINT_IMAGE_FLIP_DELAY ms. After each flip the hidden face gets
     * the next image, so the next flip shows a new one.
     */
    private final class HintImageFlipper implements FlipImageView.OnFlipListener, Runnable {

        /**
         * new Handler() binds to the looper of the thread that builds the fragment, so every run
         * and every post lands on that thread.
         */
        private final Handler handler = new Handler();
        private boolean running = false;

        void start() {
            if (running) {
                return;
            }
            running = true;

            // Both faces get an image from the start, so even the first flip changes what is
            // shown.
            hintView.setInitialHintImageDrawable(loadHintImage());
            hintView.setHintImageFlippedDrawable(loadHintImage());
            hintView.setOnHintImageFlipListener(this);
            handler.postDelayed(this, HINT_IMAGE_FLIP_DELAY);
        }

        void stop() {
            running = false;
            // removeCallbacks drops a queued run only. A flip already animating still ends in
            // onFlip, where the running check stops the chain.
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            hintView.flipHintImage();
        }

        @Override
        public void onFlip(FlipImageView view) {
            // A flip that was under way when the flipper stopped starts no new round.
            if (!running) {
                return;
            }

            // The face now hidden is the one replaced. After an odd flip isFlipped is true and the
            // front is hidden, so the front gets the new image; after an even flip the back gets
            // it.
            if (view.isFlipped()) {
                view.setDrawable(loadHintImage());
            } else {
                view.setFlippedDrawable(loadHintImage());
            }
            // Each round posts the next one only after a flip has ended, so runs never pile up.
            handler.postDelayed(this, HINT_IMAGE_FLIP_DELAY);
        }
    }
}
