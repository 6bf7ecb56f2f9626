/*
 * An ImageView that flips between a front and a back drawable by rotating about the X or Y axis.
 * flip() either swaps the image at once or starts one ObjectAnimator, which turns the view to 180
 * degrees toward the back or on to 360 toward the front. Its update listener swaps the image
 * halfway through. Its end listener toggles flipped, resets 360 to 0 and notifies the listener.
 * The front comes from src or setImageDrawable and the back from an attribute or
 * setFlippedDrawable. A BitmapDrawable's bitmap is recycled when replaced, or when the view
 * detaches while that side is not shown.
 */
package com.belnevan.android.commons.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.belnevan.android.commons.R;
import com.belnevan.android.commons.utils.BitmapUtils;

public class FlipImageView extends ImageView {
    //region Static Variables
    private static final TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
    // endregion

    //region Enum: Rotation
    public enum Rotation {
        X, Y;

        /**
         * Maps 0 to X and 1 to Y; any other value throws.
         */
        public static Rotation fromValue(int value) {
            Rotation result;

            switch (value) {
                case 0:
                    result = X;
                    break;
                case 1:
                    result = Y;
                    break;
                default:
                    throw new IllegalArgumentException("illegal value passed for Rotation enum: " + value);
            }

            return result;
        }
    }
    //endregion

    //region Interface: OnFlipListener
    public interface OnFlipListener {
        void onFlip(FlipImageView view);
    }
    // endregion

    //region Variables
    FlipImageView.OnFlipListener flipListener;

    /**
     * Shown while not flipped. Any drawable passed to setImageDrawable or setDrawable replaces it.
     */
    Drawable frontDrawable;
    /**
     * Shown while flipped. setFlippedDrawable stores a copy made by copyDrawable.
     */
    Drawable backDrawable;

    private Rotation flipDirection = Rotation.Y;
    private ObjectAnimator flipAnimator;

    /**
     * Changes only when an animation ends or in a non-animated flip, never at the halfway swap.
     */
    boolean flipped = false;
    /**
     * Set after the halfway swap so later frames of the same flip don't swap again.
     */
    boolean swapped = false;
    private int flipDuration = 500;
    // endregion

    //region Listeners
    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float fraction = animation.getAnimatedFraction();
            // The image is swapped at the halfway point, when the view is edge-on. swapped limits
            // this to once per flip and is reset in flip(). The swap bypasses setImageDrawable, which
            // would take the shown face for the front.
            if (fraction >= 0.5 && !swapped) {
                FlipImageView.super.setImageDrawable(flipped ? frontDrawable : backDrawable);
                swapped = true;
            }

            // Redraws on every frame so the rotation shows.
            invalidate();
        }
    };

    private final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Toggling at the end means a flip() called while an animation runs still sees the old
            // state.
            flipped = !flipped;
            // A flip back to the front ends at 360. Resetting to 0 lets the next flip run from 0
            // to 180 again.
            if (Float.compare(getCurrentRotation(), 360) == 0) { setCurrentRotation(0); }
            if (flipListener != null) { flipListener.onFlip(FlipImageView.this); }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };
    // endregion

    //region Constructor
    public FlipImageView(Context context) {
        this(context, null);
    }

    public FlipImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        readStyleAttributes(attrs);
    }

    public FlipImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readStyleAttributes(attrs);
        // The animator is built once, with the direction and duration read at this point.
        setupAnimator(flipDirection);
    }

    private void readStyleAttributes(AttributeSet attrs) {
        TypedArray ta = getContext()
                .obtainStyledAttributes(attrs, R.styleable.FlipImageView, 0, 0);

        if (ta != null) {
            try {
                // Takes the drawable that src set during the superclass constructor as the front.
                frontDrawable = getDrawable();
                backDrawable = ta.getDrawable(R.styleable.FlipImageView_custom_flipDrawable);
                // An absent attribute reads as 0, which fromValue maps to X, replacing the field's
                // default of Y.
                flipDirection = Rotation.fromValue(ta.getInt(R.styleable.FlipImageView_custom_flipRotation, 0));
                flipDuration = ta.getInt(R.styleable.FlipImageView_custom_flipDuration, flipDuration);

            } finally {
                if (null != ta) {
                    ta.recycle();
                }
            }
        }
    }

    /**
     * Reads the rotation of whichever axis flipDirection names.
     */
    final float getCurrentRotation() {
        float currentRotation;
        switch (flipDirection) {
            case X:
                currentRotation = getRotationX();
                break;
            case Y:
                currentRotation = getRotationY();
                break;

            default:
                currentRotation = 0;
                break;
        }
        return currentRotation;
    }

    final void setCurrentRotation(float currentRotation) {
        switch (flipDirection) {
            case X:
                setRotationX(currentRotation);
                break;
            case Y:
                setRotationY(currentRotation);
                break;

            default:
                break;
        }
    }

    private void setupAnimator(Rotation direction) {
        flipAnimator = ObjectAnimator.ofFloat(this,
                direction == Rotation.X ? "rotationX" : "rotationY", 180);
        flipAnimator.setInterpolator(interpolator);
        flipAnimator.addUpdateListener(updateListener);
        flipAnimator.setDuration(flipDuration);
        flipAnimator.addListener(animatorListener);
    }

    /**
     * Recycles the previous back bitmap unless it is on screen. The stored drawable is a copy, and
     * the caller's bitmap is recycled by copyDrawable.
     */
    public void setFlippedDrawable(Drawable flippedDrawable) {
        if (backDrawable instanceof BitmapDrawable && backDrawable != getDrawable()) {
            Bitmap bitmap = ((BitmapDrawable) backDrawable).getBitmap();
            bitmap.recycle();
        }
        backDrawable = copyDrawable(flippedDrawable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Recycles the bitmap of whichever side is not on screen, and lets go of it, so a view
        // attached again never draws it.
        if (frontDrawable instanceof BitmapDrawable && frontDrawable != getDrawable()) {
            Bitmap bitmap = ((BitmapDrawable) frontDrawable).getBitmap();
            bitmap.recycle();
            frontDrawable = null;
        }

        if (backDrawable instanceof BitmapDrawable && backDrawable != getDrawable()) {
            Bitmap bitmap = ((BitmapDrawable) backDrawable).getBitmap();
            bitmap.recycle();
            backDrawable = null;
        }
    }
    // endregion

    //region GetSet
    public void setFlipDirection(Rotation direction) {
        // Only the field changes; flipAnimator keeps the property chosen in the constructor, while
        // getCurrentRotation and setCurrentRotation follow the new axis.
        this.flipDirection = direction;
    }

    public void setFlipDuration(int duration) {
        // Only the field changes; flipAnimator keeps the duration set in the constructor.
        this.flipDuration = duration;
    }

    public boolean isFlipped() {
        return flipped;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Any drawable set from outside becomes the front, even while the view is flipped.
        super.setImageDrawable(drawable);

        setDrawable(drawable);
    }

    public void setDrawable(Drawable drawable) {
        this.frontDrawable = drawable;
    }

    public void setOnFlipListener(FlipImageView.OnFlipListener l) {
        flipListener = l;
    }
    // endregion

    //region Flip
    public void flip() {
        flip(true);
    }

    public void flip(boolean animated) {
        swapped = false;

        if (!animated) {
            // Swaps the image with no rotation and no listener call.
            super.setImageDrawable(flipped ? frontDrawable : backDrawable);
            flipped = !flipped;
        } else {
            // Unflipped, the view turns from 0 to 180 and swaps to the back halfway. Flipped, it
            // turns from 180 to 360 and swaps to the front.
            flipAnimator.setFloatValues(flipped ? 360 : 180);
            flipAnimator.start();
        }
    }
    //endregion

    //region CopyDrawable
    private Drawable copyDrawable(Drawable drawable) {
        // Bitmap drawables are copied mirrored and the source bitmap is recycled. Any other
        // drawable is returned as-is.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            drawable = new BitmapDrawable(getResources(), BitmapUtils.mirror(bitmap));
            bitmap.recycle();
        }
        return drawable;
    }
    //endregion
}
