/*
 * An abstract frame layout for on-screen content that can be focused, rotated, scaled and deleted,
 * with the content itself left to subclasses. On attach it inflates a layout holding a border and
 * three buttons and wires their listeners. A touch on the view records the raw point in the shared
 * lastTouch and activeView, and ACTION_DOWN gives it focus. A drag on the scale-rotate button
 * turns the view around its centre and passes scale factors to onScaleRotate. Clicks go to the
 * delete or in-focus listener, and userInteractionEnabled gates clicks, touches and gainFocus.
 */
package com.belnevan.android.commons.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belnevan.android.commons.R;

public abstract class EditableContentView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Shared by every instance: the last raw screen point any of them recorded, compared in
     * onTouchEvent.
     */
    public static PointF lastTouch = new PointF();
    /**
     * The instance that most recently recorded a touch, shared by every instance.
     */
    public static EditableContentView activeView = null;

    /**
     * Twice the margin dimension, one margin for each side; kept for subclasses.
     */
    protected int contentMargin;

    protected ImageView scaleRotateButton;
    protected ImageView deleteButton;
    protected ImageView mirrorButton;
    protected View borderView;

    protected boolean userInteractionEnabled = true;
    /**
     * Starts true, so a new view sends in-focus clicks before any setFocus call.
     */
    private boolean focused = true;
    /**
     * Touch angle at ACTION_DOWN minus the view's rotation, in radians. The view keeps this offset
     * to the finger while it turns.
     */
    private double initialAngle;
    /**
     * Distance from the centre at the previous event of the drag, updated on every move.
     */
    private float initialDistance;

    //region Constructor
    public EditableContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditableContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The buttons are looked up only here, so setFocus must not run before attach. The layout
        // is inflated on the first attach only.
        if (borderView == null) {
            inflate(getContext(), R.layout.editable_content_view, this);
        }

        scaleRotateButton = (ImageView) findViewById(R.id.scale_rotate_image_view);
        scaleRotateButton.setOnTouchListener(this);

        deleteButton = (ImageView) findViewById(R.id.delete_text_image_view);
        deleteButton.setOnClickListener(this);

        mirrorButton = (ImageView) findViewById(R.id.mirror_button);
        mirrorButton.setOnClickListener(this);

        setOnClickListener(this);

        borderView = findViewById(R.id.border_view);

        contentMargin = getResources().getDimensionPixelSize(R.dimen.editable_content_margin) * 2;
    }
    //endregion

    //region OnClickListener
    @Override
    public void onClick(View v) {
        if (userInteractionEnabled) {
            // The delete button wins. Any other click, including the mirror button and the view
            // itself, reaches the in-focus listener only while focused.
            if (v.getId() == R.id.delete_text_image_view && deleteContentClickListener != null) {
                deleteContentClickListener.onDeleteContent(this);
            } else if (focused && contentInFocusClickListener != null) {
                contentInFocusClickListener.onContentInFocusClick(this);
            }
        }
    }
    //endregion

    //region OnTouchListener
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!userInteractionEnabled) { return false; }

        // A point equal to lastTouch has already been recorded, for example by an overlapping view
        // that returned false. An unfocused view below it then neither records the point nor takes
        // focus.
        boolean hasNotMoved = motionEvent.getRawX() == lastTouch.x && motionEvent.getRawY() == lastTouch.y;
        if (focused || !hasNotMoved) {
            lastTouch.set(motionEvent.getRawX(), motionEvent.getRawY());
            activeView = this;

            if (!focused && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                gainFocus();
            }
        }

        // Always false, so the event is not consumed here and can reach views beneath.
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While disabled the button still consumes the gesture but changes nothing.
        if (!userInteractionEnabled) { return true; }

        lastTouch.set(event.getRawX(), event.getRawY());
        activeView = this;

        // Raw points are on the screen, getX/getY in the parent: the centre is taken on the screen.
        int[] parentOnScreen = new int[2];
        ((View) getParent()).getLocationOnScreen(parentOnScreen);
        float centerX = parentOnScreen[0] + this.getX() + (float) this.getWidth() / 2;
        float centerY = parentOnScreen[1] + this.getY() + (float) this.getHeight() / 2;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                double vertical = event.getRawY() - centerY;
                double horizontal = event.getRawX() - centerX;

                double radians = Math.atan2(vertical, horizontal);
                double rotation = this.getRotation() * Math.PI / 180;
                // With the view at 30 degrees and the finger at 45 degrees, the stored offset is
                // 15 degrees. A move to 90 degrees then rotates the view to 75.
                this.initialAngle = radians - rotation;
                this.initialDistance = (float) Math.sqrt(Math.pow(event.getRawX() - centerX, 2) + Math.pow(event.getRawY() - centerY, 2));
                break;
            case MotionEvent.ACTION_MOVE:
                float currentDistance = (float) Math.sqrt(Math.pow(event.getRawX() - centerX, 2) + Math.pow(event.getRawY() - centerY, 2));
                // Scale is relative to the previous event, not to the down point. Moving from 100
                // to 120 px gives 1.2, and a further move to 132 gives 1.1.
                float scale = currentDistance / initialDistance;
                initialDistance = currentDistance;

                // Half the diagonal of the unrotated box, passed on to subclasses.
                double baseDiagonal = Math.sqrt(Math.pow((float) getWidth() / 2, 2) + Math.pow((float) getHeight() / 2, 2));

                vertical = event.getRawY() - centerY;
                horizontal = event.getRawX() - centerX;

                radians = Math.atan2(vertical, horizontal);
                rotation = radians - this.initialAngle;

                this.setRotation((float) (rotation * 180.0 / Math.PI));
                // initialDistance already equals currentDistance here, so the hook receives the
                // current distance.
                onScaleRotate(initialDistance, scale, baseDiagonal);
                break;

            default:
                break;
        }

        return true;
    }
    //endregion

    //region Helpers
    public void setPosition(float x, float y) {
        this.setX(x);
        this.setY(y);
    }

    /**
     * Does nothing by default; subclasses apply the scale here.
     */
    protected void onScaleRotate(float newDistance, float scale, double baseDiagonal) {}
    //endregion

    //region Focus
    public interface OnFocusListener {
        void onFocusGained(View contentView);
    }

    private OnFocusListener focusListener;
    public void setOnFocusListener(OnFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    /**
     * Does nothing while interaction is disabled, so neither the focus state nor the listener
     * changes.
     */
    public void gainFocus() {
        if (userInteractionEnabled) {
            setFocus(true);
            if (focusListener != null) focusListener.onFocusGained(this);
        }
    }

    /**
     * Needs the buttons and border found in onAttachedToWindow. It does not check
     * userInteractionEnabled.
     */
    public void setFocus(boolean value) {
        focused = value;

        scaleRotateButton.setVisibility(value ? VISIBLE : INVISIBLE);
        deleteButton.setVisibility(value ? VISIBLE : INVISIBLE);
        mirrorButton.setVisibility(value ? VISIBLE : INVISIBLE);
        borderView.setVisibility(value ? VISIBLE : INVISIBLE);
    }
    //endregion

    //region InFocusClick
    public interface OnContentInFocusClickListener {
        void onContentInFocusClick(View contentView);
    }

    private OnContentInFocusClickListener contentInFocusClickListener;
    public void setOnContentInFocusClickListener(OnContentInFocusClickListener contentInFocusClickListener) {
        this.contentInFocusClickListener = contentInFocusClickListener;
    }
    //endregion

    //region DeleteContentView
    public interface OnDeleteContentClickListener {
        void onDeleteContent(EditableContentView view);
    }

    private OnDeleteContentClickListener deleteContentClickListener;
    public void setOnDeleteContentViewClickListener(OnDeleteContentClickListener deleteContentClickListener) {
        this.deleteContentClickListener = deleteContentClickListener;
    }
    //endregion

    public void setUserInteractionEnabled(boolean userInteractionEnabled) {
        // Only gates input; the focus state and button visibility stay as they are.
        this.userInteractionEnabled = userInteractionEnabled;
    }
}
