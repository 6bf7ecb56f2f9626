/*
 * Shows message photos in a list with the shared ImageLoader and fades each one in once it has
 * loaded. One message can be selected at a time: selecting fills that row's overlay with the
 * sender and date, and wires the hide, report, save and share buttons. selectedView and
 * selectedButton remember the current selection, so a new selection first hides the old one.
 * Reporting sends a server intent through the given LocalBroadcastManager, using the id set
 * through setDialogId.
 */
package me.elrenor.activity.fragments.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.belnevan.android.commons.utils.MediaUtils;
import com.belnevan.android.commons.utils.ViewUtils;

import java.io.File;

import me.elrenor.R;
import me.elrenor.activity.BaseScrollActivity;
import me.elrenor.activity.helpers.PhotoSharingHelper;
import me.elrenor.server.Broadcast;
import me.elrenor.server.entities.Message;
import me.elrenor.utils.AlertUtils;

import android.os.Bundle;

public class MessagesAdapter extends AbstractAdapter<Message> {
    /**
     * Both formats follow the device locale and its 12 or 24 hour setting, as read once at
     * construction.
     */
    private final java.text.DateFormat dateFormat;
    private final java.text.DateFormat timeFormat;
    final LocalBroadcastManager broadcastManager;
    /**
     * Set by the owner through setDialogId. The report action sends this value as
     * dialog_id.
     */
    int dialogId;
    /**
     * The photo container and select button of the selected row; hideSelection sets both back to
     * null.
     */
    private View selectedView;
    private ImageButton selectedButton;

    public MessagesAdapter(Context context, LocalBroadcastManager broadcastManager) {
        super(context, 0);
        dateFormat = DateFormat.getDateFormat(getContext());
        timeFormat = DateFormat.getTimeFormat(getContext());
        this.broadcastManager = broadcastManager;
    }

    public void setDialogId(int dialogId) {
        this.dialogId = dialogId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View root = convertView;

        if (root == null) {
            root = getInflater().inflate(R.layout.li_message, parent, false);
        }

        final MessageViewHolder holder;
        // A new root gets a new holder, which tags itself on the root; a recycled root hands back
        // the holder stored in its tag.
        if (convertView == null) {
            holder = new MessageViewHolder(root);
        } else {
            holder = (MessageViewHolder) root.getTag();
        }

        final ImageView photoView = holder.getPhoto();

        // The listener is set again on every getView, so a recycled row selects the position it
        // now shows.
        holder.getSelectButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMessage(holder, position);
            }
        });

        getImageLoader().displayImage(getItem(position).getImageUrl(), photoView, new ImageLoadingListener() {

            // Animates alpha up to 1 from its value at start. onLoadingStarted first sets it to 0
            // and the duration, so a completed image fades in over 250 ms.
            private final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(photoView, "alpha", 1);

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Alpha 0 keeps the stale image hidden until the new one completes, when the
                // animator fades it in.
                photoView.setAlpha(0F);
                alphaAnimator.setDuration(250L);
                holder.setLoading(true);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Clears the loading overlay only; alpha stays at the 0 set when loading started.
                holder.setLoading(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                holder.setLoading(false);
                alphaAnimator.start();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        return root;
    }

    private void selectMessage(final MessageViewHolder holder, final int position) {

        //hide selection from previous selected item
        if ((selectedView != null) || (selectedButton != null)) {
            hideSelection(selectedView, selectedButton);
        }

        Message msg = getItem(position);

        View container = holder.getPhotoContainer();
        selectedView = container;

        //remember the new selection
        ImageButton button = holder.getSelectButton();
        selectedButton = button;

        // The select button stays hidden while the row is selected; hideSelection shows it again.
        button.setVisibility(View.INVISIBLE);

        //fill in selection details
        holder.getTypeLabel().setText(msg.isMine() ? R.string.me : R.string.them);
        holder.getTypeLabel().setCompoundDrawablesWithIntrinsicBounds(0,
                msg.isMine() ? R.drawable.ic_me : R.drawable.ic_guest, 0, 0);

        // The time goes on the first line and the date on the second, both in the device formats.
        String details = timeFormat.format(msg.getDate()) + '\n' + dateFormat.format(msg.getDate());

        holder.getDateLabel().setText(details);

        // Captures this row's container and button rather than the fields, so each hide button
        // closes its own row.
        holder.getHideButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSelection(container, button);
            }
        });

        //handle reporting
        holder.getReportButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The broadcast is sent only on confirm. The id goes as a string under dialog_id,
                // and the action name goes to Broadcast.createServerIntent.
                AlertUtils.showChoiceDialog(getContext(), 0, R.string.want_report_dialog, new AlertUtils.Callbacks() {
                    @Override
                    public void onConfirm() {
                        Bundle bundle = new Bundle();
                        bundle.putString("dialog_id", Integer.toString(dialogId));
                        broadcastManager.sendBroadcast(Broadcast.createServerIntent("markDialogAsAbusive", bundle));
                    }
                });
            }
        });

        //handle saving
        View btn = holder.getSaveButton();

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bitmap comes from the photo view. If the bitmap is null, or
                // MediaUtils.saveBitmap returns null, the failure toast is shown.
                Bitmap bmp = captureThumbnail(holder);
                File file = bmp != null ? MediaUtils.saveBitmap(bmp) : null;
                Toast.makeText(getContext(),
                        file == null ? R.string.save_failed : R.string.save_success,
                        Toast.LENGTH_SHORT).show();
            }
        });
        // 230 out of 255 leaves the save button's background slightly translucent.
        btn.getBackground().setAlpha(230);

        //handle sharing
        btn = holder.getShareButton();

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bmp = captureThumbnail(holder);
                // The cast requires the adapter's context to be a BaseScrollActivity.
                PhotoSharingHelper sharingHelper = new PhotoSharingHelper(bmp, (BaseScrollActivity) getContext());
                sharingHelper.share();
            }
        });

        //show selection
        container.setVisibility(View.VISIBLE);

        // setListener(null) drops the end listener left by an earlier hideSelection; otherwise it
        // would set the container INVISIBLE when this fade-in ends.
        container.animate().alpha(1F).setListener(null).start();
    }

    /**
     * Protected so subclasses can capture something other than the photo view.
     */
    protected Bitmap captureThumbnail(MessageViewHolder holder) {
        return ViewUtils.getBitmap(holder.getPhoto());
    }

    private void hideSelection(final View container, View button) {
        final Animator.AnimatorListener endListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                container.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        };

        // The container stays visible while it fades to 0 and becomes INVISIBLE only when the fade
        // ends.
        container.animate().alpha(0F).setListener(endListener).start();

        // Clearing both fields means the next selectMessage has no previous selection to hide.
        selectedView = null;
        button.setVisibility(View.VISIBLE);
        selectedButton = null;
    }
}
