/*
 * Decodes the cropped JPEG from the arguments, stretches it over the image view, and lets the user
 * lay masks and texts over it as children of the image container. One touch listener on the photo
 * does all hit-testing, selection, dragging and text creation, while the content views report
 * focus, clicks and deletion back through the listener interfaces. The selection lives in
 * selectedTextContent or selectedRasterContent and drives the edit type and its redactor hooks.
 * getBitmap redraws the photo and every visible content into a new bitmap by replaying the
 * transforms the views use on screen. setLocked, reset, save and close end editing first, so no
 * selection outlives them.
 */
package com.belnevan.android.commons.activity.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belnevan.android.commons.R;
import com.belnevan.android.commons.activity.fragments.intf.ImageEditor;
import com.belnevan.android.commons.view.EditableContentView;
import com.belnevan.android.commons.view.RasterContentView;
import com.belnevan.android.commons.view.TextContentView;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

/**
 * Image editor over the "cropped_image" argument (JPEG bytes). The photo fills the image view in
 * the image container, and masks and texts are added over it as EditableContentViews: a click in
 * the mask list adds a RasterContentView, a tap on the photo with nothing selected adds a
 * TextContentView and opens TextEditDialogFragment for it. The selected content is dragged with
 * the finger on the photo; its own controls scale, rotate, mirror and delete it.
 * <p>
 * The layout (getLayoutId) holds ids image, content_holder, raster_content_list (an HListView),
 * contentPanel and topPanel.
 */
public abstract class EditFragment extends BaseFragment implements View.OnTouchListener, AdapterView.OnItemClickListener,
        ImageEditor, EditableContentView.OnFocusListener, EditableContentView.OnContentInFocusClickListener,
        EditableContentView.OnDeleteContentClickListener {

    /**
     * Argument key of the cropped photo bytes, read in onCreateView only while no photo is decoded
     * yet.
     */
    private static final String CROPPED_IMAGE = "cropped_image";

    /**
     * Picks the visible redactor: TEXT for a selected text, MASK for a selected raster content,
     * STICKER for any other content, NONE once editing ends.
     */
    public enum EditType {
        NONE, MASK, TEXT, STICKER
    }

    /**
     * Brightness and contrast bar positions of one mask. The colour matrix starts as the identity
     * 4x5 matrix; brightness writes its offsets and contrast its scales into the same array, so
     * both adjustments add up.
     */
    public static class MaskState {
        private int brightness;
        private int contrast;
        /**
         * Four rows of five values, one row per output channel.
         */
        private final float[] colorMatrix = {
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, 1, 0
        };

        public MaskState(int brightness, int contrast) {
            this.brightness = brightness;
            this.contrast = contrast;
        }

        public int getBrightness() {
            return brightness;
        }

        public void setBrightness(int brightness) {
            this.brightness = brightness;
        }

        public int getContrast() {
            return contrast;
        }

        public void setContrast(int contrast) {
            this.contrast = contrast;
        }

        /**
         * The same array on every call.
         */
        public float[] getColorMatrix() {
            return colorMatrix;
        }
    }

    /**
     * A PNG resource, shown as a list thumbnail and laid over the photo as a RasterContentView.
     */
    public static class PngDrawableContent {
        private final int drawableResId;
        private final String name;

        public PngDrawableContent(int drawableResId, String name) {
            this.drawableResId = drawableResId;
            this.name = name;
        }

        public int getDrawableResId() {
            return drawableResId;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Holds the image view of one list item.
     */
    public static abstract class PngContentViewHolder {
        protected final ImageView imageView;

        public PngContentViewHolder(View itemView) {
            // The lookup runs inside the superclass constructor, before any subclass field is set,
            // so findImageView may use only the view it is passed.
            imageView = findImageView(itemView);
        }

        protected abstract ImageView findImageView(View itemView);

        public void bind(PngDrawableContent content) {
            imageView.setImageResource(content.getDrawableResId());
            imageView.setContentDescription(content.getName());
        }
    }

    /**
     * The list of PNG contents. Items are inflated from getItemLayoutId and keep their holder as
     * the tag.
     */
    public static abstract class RasterContentAdapter extends ArrayAdapter<PngDrawableContent> {
        private final LayoutInflater inflater;

        public RasterContentAdapter(Context context) {
            super(context, 0);
            inflater = LayoutInflater.from(context);
        }

        protected abstract int getItemLayoutId();

        protected abstract PngContentViewHolder createViewHolder(View itemView);

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep the holder made when they were inflated, so only new rows go
            // through createViewHolder.
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(getItemLayoutId(), parent, false);
                view.setTag(createViewHolder(view));
            }

            ((PngContentViewHolder) view.getTag()).bind(getItem(position));
            return view;
        }
    }

    protected RasterContentAdapter rasterContentAdapter;

    protected TextContentView selectedTextContent;
    protected RasterContentView selectedRasterContent;

    /**
     * Time of the last down on the photo; isTap measures the up against it.
     */
    protected long touchDownTime;
    /**
     * When the selected content gained focus.
     */
    protected long lastSelectionTime;

    protected ViewGroup imageContainer;
    protected View contentPanel;
    protected View topBar;

    private ImageView imageView;
    private HListView rasterContentList;
    /**
     * Decoded once per fragment instance and kept when only the view is rebuilt.
     */
    private Bitmap photo;

    /**
     * Survives a rebuilt view; onViewCreated passes it to the hooks again.
     */
    private EditType editType = EditType.NONE;
    /**
     * Set by setLocked: while locked, touches on the photo, list clicks and the contents' own
     * controls do nothing.
     */
    private boolean locked = false;

    /**
     * Content that was under the finger at the down and follows each move; null when the down hit
     * no content, and after up or cancel.
     */
    private EditableContentView draggedContent;
    /**
     * A tap adds a text only when this is false, so tapping beside a selected content does not
     * create a text.
     */
    private boolean selectionAtDown;
    /**
     * Raw screen coordinates: the down pair measures the tap distance, the last pair gives the
     * step of each move.
     */
    private float downRawX;
    private float downRawY;
    private float lastRawX;
    private float lastRawY;

    protected abstract int getLayoutId();

    protected abstract RasterContentAdapter createAdapter(FragmentActivity context);

    protected abstract PngDrawableContent[] getPngDrawables(int dataSource);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        imageContainer = (ViewGroup) view.findViewById(R.id.content_holder);
        contentPanel = view.findViewById(R.id.contentPanel);
        topBar = view.findViewById(R.id.topPanel);

        // A view rebuilt for the same fragment instance reuses the bitmap; without the argument
        // the photo stays null and getBitmap returns null.
        if (photo == null) {
            byte[] bytes = getArgumentsOrEmpty().getByteArray(CROPPED_IMAGE);
            if (bytes != null) {
                photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }

        // getBitmap maps the view onto the photo, so the photo must cover the view exactly.
        imageView = (ImageView) view.findViewById(R.id.image);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(photo);
        // The fragment is the only touch listener set here, and onTouch ignores any view other
        // than this one.
        imageView.setOnTouchListener(this);

        rasterContentAdapter = createAdapter(getActivity());
        rasterContentList = (HListView) view.findViewById(R.id.raster_content_list);
        // The adapter is rebuilt together with the view, and onItemClick reads the tapped content
        // from it by position.
        rasterContentList.setAdapter(rasterContentAdapter);
        rasterContentList.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Subclasses bind their redactor views after onCreateView, so the first hook call waits
        // until now.
        onEditTypeChanged(editType);

        // Early layout passes can report a height of zero, so the listener stays registered until
        // a pass does not.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getMeasuredHeight() > 0) {
                    // Removed before adjustLayout runs, so layout changes it makes cannot trigger
                    // it again.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    adjustLayout();
                }
            }
        });
    }

    /**
     * Called once, after the first layout pass that gave the root a height.
     */
    protected void adjustLayout() {
    }

    //region Hooks
    protected void setTextRedactorVisibility(int visibility) {
    }

    protected void setStickerRedactorVisibility(int visibility) {
    }

    protected void setMaskRedactorVisibility(int visibility) {
    }

    /**
     * Called on every selection, also when the type stays the same, and when editing ends (NONE).
     */
    protected void onEditTypeChanged(EditType editType) {
        // Only the redactor of the given type becomes visible, none for NONE; INVISIBLE keeps the
        // space of the others in the layout.
        setMaskRedactorVisibility(editType == EditType.MASK ? View.VISIBLE : View.INVISIBLE);
        setTextRedactorVisibility(editType == EditType.TEXT ? View.VISIBLE : View.INVISIBLE);
        setStickerRedactorVisibility(editType == EditType.STICKER ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Called after the selected content changed; selectedTextContent and selectedRasterContent
     * already hold the new selection (or null).
     */
    public void onSelectionChanged() {
    }
    //endregion

    protected int getDefaultTextColor() {
        return ContextCompat.getColor(getActivity(), R.color.color_picker_default_color);
    }

    //region Contents
    /**
     * Adds an empty text whose top left corner is at (left, top) of the image container. It is
     * attached, so its text view exists, but not selected yet.
     */
    protected TextContentView createTextContent(float left, float top) {
        TextContentView textContent = new TextContentView(getActivity());
        addContent(textContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textContent.setPosition(left, top);
        return textContent;
    }

    private RasterContentView createRasterContent(PngDrawableContent content) {
        RasterContentView rasterContent = new RasterContentView(getActivity());
        rasterContent.setRasterContentId(content.getDrawableResId());
        // The mask shrinks to fit the photo on its first measure.
        rasterContent.setAvailableSize(imageContainer.getWidth(), imageContainer.getHeight());
        // Centred in the container until the user drags it.
        addContent(rasterContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return rasterContent;
    }

    private void addContent(EditableContentView content, ViewGroup.LayoutParams params) {
        // All three listeners are set before the view is attached, so the content's first focus,
        // click or delete already reaches this fragment.
        content.setOnFocusListener(this);
        content.setOnContentInFocusClickListener(this);
        content.setOnDeleteContentViewClickListener(this);
        imageContainer.addView(content, params);
    }

    private void removeContent(EditableContentView content) {
        // Checked before removal; removing a content that is not selected leaves the selection and
        // the edit type as they are.
        boolean selected = content == getSelectedContent();
        imageContainer.removeView(content);
        if (selected) {
            selectedTextContent = null;
            selectedRasterContent = null;
            // Ends editing like finishEditing, but without calling setFocus(false) on a view that
            // is already detached.
            setEditType(EditType.NONE);
            onSelectionChanged();
        }
    }

    private EditableContentView getSelectedContent() {
        return selectedTextContent != null ? selectedTextContent : selectedRasterContent;
    }

    /**
     * Opens TextEditDialogFragment on the text. An empty result, or a cancel while the text is
     * still empty, removes the content.
     */
    protected void editContent(final TextContentView textContent) {
        TextEditDialogFragment dialog = new TextEditDialogFragment();
        dialog.setText(textContent.getText());
        dialog.setTypeface(textContent.getTypeface());
        dialog.setOnTextEditingDoneListener(new TextEditDialogFragment.OnTextEditingDoneListener() {
            @Override
            public void onTextEdited(String input, int lineCount) {
                // Whitespace alone counts as empty: "  " trims to "" and removes the text.
                if (input.trim().isEmpty()) {
                    removeContent(textContent);
                } else {
                    textContent.setText(input);
                    textContent.setLineCount(lineCount);
                }
            }

            @Override
            public void onEditCancelled() {
                // A cancel keeps a text that already had words unchanged; only a text that was
                // never filled in is dropped.
                if (textContent.getText().isEmpty()) {
                    removeContent(textContent);
                }
            }
        });
        // Shown through the child fragment manager, so the dialog is tied to this fragment.
        dialog.show(getChildFragmentManager(), TextEditDialogFragment.class.getName());
    }
    //endregion

    //region Selection
    protected void clearSelection() {
        // Does nothing without a selection, so onSelectionChanged fires only on a real change; the
        // edit type is left as it was.
        EditableContentView selected = getSelectedContent();
        if (selected != null) {
            selected.setFocus(false);
            selectedTextContent = null;
            selectedRasterContent = null;
            onSelectionChanged();
        }
    }

    /**
     * Clears the selection and hides every redactor.
     */
    protected void finishEditing() {
        clearSelection();
        // The selection is cleared first, so onSelectionChanged sees null before the hooks hide
        // the redactors.
        setEditType(EditType.NONE);
    }

    private void setEditType(EditType editType) {
        this.editType = editType;
        // The hook runs even when the type is unchanged and sets every redactor's visibility
        // again.
        onEditTypeChanged(editType);
    }

    @Override
    public void onFocusGained(View contentView) {
        EditableContentView previous = getSelectedContent();
        // Refocusing the selected content keeps its focus; any other selected content loses it, so
        // only one content shows its controls.
        if (previous != null && previous != contentView) {
            previous.setFocus(false);
        }

        // At most one of the two fields is non-null, and getSelectedContent relies on that.
        selectedTextContent = contentView instanceof TextContentView ? (TextContentView) contentView : null;
        selectedRasterContent = contentView instanceof RasterContentView ? (RasterContentView) contentView : null;
        lastSelectionTime = System.currentTimeMillis();

        // A content that is neither a text nor a raster content counts as a sticker.
        setEditType(selectedTextContent != null ? EditType.TEXT
                : selectedRasterContent != null ? EditType.MASK : EditType.STICKER);
        onSelectionChanged();
    }

    @Override
    public void onContentInFocusClick(View contentView) {
        // A click on a focused text opens the text dialog again; other contents ignore the click.
        if (contentView instanceof TextContentView) {
            editContent((TextContentView) contentView);
        }
    }

    @Override
    public void onDeleteContent(EditableContentView view) {
        removeContent(view);
    }
    //endregion

    //region Touch
    /**
     * Handles the photo: a touch on a content selects and drags it, a tap elsewhere adds a text
     * when nothing was selected as the finger went down. Contents return false from their own
     * onTouchEvent, so their touches fall through to the photo beneath.
     */
    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        // Touches of any other view are left to that view.
        if (view != imageView) {
            return false;
        }
        if (locked) {
            // While locked the whole gesture is consumed and ignored.
            return true;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                downRawX = lastRawX = ev.getRawX();
                downRawY = lastRawY = ev.getRawY();

                // A touch on an unselected content selects it at once, so dragging starts with the
                // first move and needs no separate tap to select.
                draggedContent = findContentAt(ev);
                if (draggedContent != null && draggedContent != getSelectedContent()) {
                    draggedContent.gainFocus();
                }
                // Read after the focus call, so a selection made by this down already counts as
                // present.
                selectionAtDown = getSelectedContent() != null;
                break;

            case MotionEvent.ACTION_MOVE:
                if (draggedContent != null) {
                    // The step is measured from the last event, not from the down: a finger moving
                    // from raw x 100 to 112 shifts the content 12 px right, and the next move
                    // measures from 112.
                    draggedContent.setPosition(draggedContent.getX() + ev.getRawX() - lastRawX,
                            draggedContent.getY() + ev.getRawY() - lastRawY);
                }
                lastRawX = ev.getRawX();
                lastRawY = ev.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                // A text is added only for a short, still tap on bare photo with nothing selected
                // at the down.
                if (isTap(ev) && isOutsideContent(ev) && !selectionAtDown) {
                    // Event coordinates are relative to the image view; adding its left and top
                    // gives container coordinates, where contents are placed.
                    TextContentView textContent = createTextContent(ev.getX() + imageView.getLeft(),
                            ev.getY() + imageView.getTop());
                    textContent.gainFocus();
                    editContent(textContent);
                }
                draggedContent = null;
                break;

            case MotionEvent.ACTION_CANCEL:
                draggedContent = null;
                break;

            default:
                break;
        }

        // The down is consumed too, which is what makes the image view receive the rest of the
        // gesture.
        return true;
    }

    /**
     * An up event shortly after the down, with the finger within the touch slop of where it went
     * down.
     */
    protected boolean isTap(MotionEvent ev) {
        int touchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
        // With a slop of 16 px, a finger that drifted 3 px right and 4 px down is 5 px off and
        // still counts as a tap if lifted before the long-press timeout; lifted later, it is no
        // tap and no text is added.
        return ev.getAction() == MotionEvent.ACTION_UP
                && System.currentTimeMillis() - touchDownTime < ViewConfiguration.getLongPressTimeout()
                && Math.hypot(ev.getRawX() - downRawX, ev.getRawY() - downRawY) < touchSlop;
    }

    /**
     * True when no content covers the event's point on the photo.
     */
    protected boolean isOutsideContent(MotionEvent ev) {
        return findContentAt(ev) == null;
    }

    /**
     * The topmost content under the point of an event on the photo, with each content's
     * translation, rotation and scale taken into account.
     */
    private EditableContentView findContentAt(MotionEvent ev) {
        // The touch point in container coordinates, the frame in which each content's left and top
        // are given.
        float x = ev.getX() + imageView.getLeft();
        float y = ev.getY() + imageView.getTop();
        Matrix inverse = new Matrix();

        // Searched from last child to first, the reverse of drawing order, so where contents
        // overlap the one drawn on top wins.
        for (int i = imageContainer.getChildCount() - 1; i >= 0; i--) {
            View child = imageContainer.getChildAt(i);
            if (child instanceof EditableContentView && child.getVisibility() == View.VISIBLE) {
                // The point is taken relative to the child's layout box; the inverse of the
                // child's matrix then undoes its translation, rotation and scale.
                float[] point = {x - child.getLeft(), y - child.getTop()};
                child.getMatrix().invert(inverse);
                inverse.mapPoints(point);
                // The unrotated point must fall inside the child's width and height, so a content
                // turned 45 degrees is hit in its tilted rectangle, not in its upright bounds.
                if (point[0] >= 0 && point[1] >= 0 && point[0] < child.getWidth() && point[1] < child.getHeight()) {
                    return (EditableContentView) child;
                }
            }
        }
        return null;
    }
    //endregion

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (!locked) {
            // Every click adds a new mask, even one already on the photo, and selects it.
            createRasterContent(rasterContentAdapter.getItem(position)).gainFocus();
        }
    }

    //region ImageEditor
    /**
     * A copy of the photo, at its own size, with every content drawn where it shows on screen,
     * without the content controls. Called off the main thread, so it only reads the views.
     */
    @Override
    public Bitmap getBitmap() {
        if (photo == null) {
            return null;
        }

        // A mutable copy, so drawing never touches the photo itself and repeated calls never stack
        // the contents twice.
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // Turns view pixels into photo pixels: a 1080 by 1080 photo shown in a 540 by 540 view
        // draws every content at twice its screen size.
        canvas.scale(result.getWidth() / (float) imageView.getWidth(), result.getHeight() / (float) imageView.getHeight());
        // Applied after the scale, so container coordinates are first shifted to the image view's
        // origin and then scaled; a content at the view's top left lands at the photo's top left.
        canvas.translate(-imageView.getLeft(), -imageView.getTop());

        // Forward order stacks the contents as they are stacked on screen.
        for (int i = 0; i < imageContainer.getChildCount(); i++) {
            View child = imageContainer.getChildAt(i);
            if (child instanceof EditableContentView && child.getVisibility() == View.VISIBLE) {
                drawContent(canvas, (EditableContentView) child);
            }
        }

        return result;
    }

    private void drawContent(Canvas canvas, EditableContentView content) {
        canvas.save();
        // Replays what the container does on screen: move to the content's layout position, then
        // apply its translation, rotation and scale.
        canvas.translate(content.getLeft(), content.getTop());
        canvas.concat(content.getMatrix());

        // The children are drawn one by one, rather than the content as a whole, so that the
        // controls can be left out.
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && !isControl(child)) {
                canvas.save();
                canvas.translate(child.getLeft(), child.getTop());
                canvas.concat(child.getMatrix());
                child.draw(canvas);
                // Every save is paired with a restore, so the transform of one child or content
                // never carries over to the next.
                canvas.restore();
            }
        }

        canvas.restore();
    }

    private static boolean isControl(View view) {
        // Controls are recognised only by these ids; a child with any other id is drawn into the
        // saved image.
        int id = view.getId();
        return id == R.id.scale_rotate_image_view || id == R.id.delete_text_image_view
                || id == R.id.mirror_button || id == R.id.border_view;
    }

    /**
     * Undoes every edit: all contents are removed.
     */
    @Override
    public void reset() {
        // Ends the selection while the selected content is still attached.
        finishEditing();
        // Runs backwards so that removing a child does not shift the children not yet visited;
        // children that are not contents stay.
        for (int i = imageContainer.getChildCount() - 1; i >= 0; i--) {
            if (imageContainer.getChildAt(i) instanceof EditableContentView) {
                imageContainer.removeViewAt(i);
            }
        }
    }

    /**
     * Applies the edits: the selection is cleared and the redactors hidden.
     */
    @Override
    public void save() {
        finishEditing();
    }

    /**
     * Back navigation of the host, keeping the edits.
     */
    @Override
    public void rollback() {
        // Goes through the host's back handling, so a back stack pop or the host's own exit
        // happens as for the back key.
        getActivity().onBackPressed();
    }

    /**
     * true ends editing and freezes the photo, the contents and the mask list (as while an upload
     * runs), false lets them be edited again.
     */
    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
        if (locked) {
            // Locking ends the selection; unlocking does not bring it back.
            finishEditing();
        }

        // Only the contents present now are switched; while locked, neither the photo nor the list
        // can add new ones.
        for (int i = 0; i < imageContainer.getChildCount(); i++) {
            View child = imageContainer.getChildAt(i);
            if (child instanceof EditableContentView) {
                ((EditableContentView) child).setUserInteractionEnabled(!locked);
            }
        }
        // Disabling the list comes on top of the locked check in onItemClick.
        rasterContentList.setEnabled(!locked);
    }

    /**
     * Removes every content and finishes the host at once.
     */
    @Override
    public void close() {
        reset();
        // The contents are removed before the host finishes, so none of the edits are kept.
        getActivity().finish();
    }
    //endregion
}
