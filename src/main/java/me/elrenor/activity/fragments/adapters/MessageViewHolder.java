/*
 * Looks up and keeps the views of one message row. It tints the three action buttons' top icons
 * and stores itself as the root's tag, where MessagesAdapter reads it back for recycled rows.
 * After layout it makes the photo container square. The adapter reads the views through getters to
 * fill in and animate the selection overlay.
 */
package me.elrenor.activity.fragments.adapters;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import me.elrenor.R;

public class MessageViewHolder {

    private final ImageView photo;
    private final ImageButton selectButton;
    private final ImageButton hideButton;
    private final View loadingOverlay;
    /**
     * The posted Runnable also reads this field; getPhotoContainer returns the same view.
     */
    final View photoContainer;
    private final TextView typeLabel;
    private final TextView dateLabel;
    private final Button reportButton;
    private final Button saveButton;
    private final Button shareButton;

    public MessageViewHolder(final View root) {
        photo = (ImageView) root.findViewById(R.id.mListItemPhoto);
        selectButton = (ImageButton) root.findViewById(R.id.mMessageSelect);
        hideButton = (ImageButton) root.findViewById(R.id.mMessageHide);
        loadingOverlay = root.findViewById(R.id.mMessageLoadingOverlay);
        photoContainer = root.findViewById(R.id.mMessagePhotoContainer);
        typeLabel = (TextView) root.findViewById(R.id.mMessageType);
        dateLabel = (TextView) root.findViewById(R.id.mMessageDate);

        Resources res = root.getContext().getResources();

        reportButton = (Button) root.findViewById(R.id.mMessageReport);
        // Index 1 of getCompoundDrawables is the top drawable. MULTIPLY tints it by the colour
        // resource, red here, then yellow and green for the next two buttons.
        Drawable icon = reportButton.getCompoundDrawables()[1];
        icon.setColorFilter(res.getColor(R.color.gg_red), PorterDuff.Mode.MULTIPLY);

        saveButton = (Button) root.findViewById(R.id.mMessageSave);
        icon = saveButton.getCompoundDrawables()[1];
        icon.setColorFilter(res.getColor(R.color.gg_yellow), PorterDuff.Mode.MULTIPLY);

        shareButton = (Button) root.findViewById(R.id.mMessageShare);
        icon = shareButton.getCompoundDrawables()[1];
        icon.setColorFilter(res.getColor(R.color.gg_green), PorterDuff.Mode.MULTIPLY);

        // The tag must be set here, because the adapter casts getTag to this class when a row is
        // reused.
        root.setTag(this);

        // Deferred with post because the freshly inflated root has no width yet. The container is
        // then made square at the root's width, so a 1080 px wide root gives 1080 by 1080.
        root.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = photoContainer.getLayoutParams();
                layoutParams.width = layoutParams.height = root.getWidth();
                photoContainer.setLayoutParams(layoutParams);
            }
        });
    }

    public ImageView getPhoto() {
        return photo;
    }

    public ImageButton getSelectButton() {
        return selectButton;
    }

    public ImageButton getHideButton() {
        return hideButton;
    }

    /**
     * INVISIBLE rather than GONE, so hiding the overlay does not shift the row's layout.
     */
    public void setLoading(boolean isLoading) {
        loadingOverlay.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
    }

    public View getPhotoContainer() {
        return photoContainer;
    }

    public TextView getTypeLabel() {
        return typeLabel;
    }

    public TextView getDateLabel() {
        return dateLabel;
    }

    public Button getReportButton() {
        return reportButton;
    }

    public Button getSaveButton() {
        return saveButton;
    }

    public Button getShareButton() {
        return shareButton;
    }
}
