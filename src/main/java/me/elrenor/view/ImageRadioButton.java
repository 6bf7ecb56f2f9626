/*
 * Radio button drawn only as its icon attribute. It has its own enabled flag, which blocks
 * pressing and toggling and reports presses made while disabled to a separate listener. setChecked
 * also notifies an after-draw listener while enabled.
 */
package me.elrenor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import me.elrenor.R;
import me.elrenor.view.listeners.OnAfterDrawListener;

public class ImageRadioButton extends RadioButton {
    private Drawable icon;
    private boolean enabled = true;
    private OnClickListener disabledClickListener;

    private OnAfterDrawListener afterDrawListener;

    public ImageRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // When the icon attribute is absent, icon stays null and onDraw draws nothing.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ImageRadioButton, 0, 0);
        icon = styledAttrs.getDrawable(R.styleable.ImageRadioButton_icon);
        styledAttrs.recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Records the flag without calling the superclass, so the framework enabled state is left
        // as it was.
        this.enabled = enabled;
    }

    @Override
    public void setPressed(boolean pressed) {
        if (enabled) {
            super.setPressed(pressed);
        } else {
            // Called for each press attempt while disabled, instead of showing the pressed state.
            if (disabledClickListener != null) {
                disabledClickListener.onClick(this);
            }
        }
    }

    public void setOnDisabledClickListener(OnClickListener disabledClickListener) {
        this.disabledClickListener = disabledClickListener;
    }

    public void setOnAfterDrawListener(OnAfterDrawListener afterDrawListener) {
        this.afterDrawListener = afterDrawListener;
    }

    /**
     * Draws only the icon, using the current drawable state, since the superclass is not called.
     * The icon is centered horizontally and placed vertically by gravity. In a 100px tall button,
     * a 40px icon gets top 30 when centered, 60 at the bottom and 0 otherwise.
     */
    protected void onDraw(Canvas canvas) {
        if (icon != null) {
            icon.setState(getDrawableState());
            // TODO, implement top, left, right?
            int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            int top = 0;
            int height = icon.getIntrinsicHeight();

            switch (verticalGravity) {
                case Gravity.CENTER_VERTICAL:
                    top = (getHeight() - height) / 2;
                    break;
                case Gravity.BOTTOM:
                    top = getHeight() - height;
                    break;
            }
            int width = icon.getIntrinsicWidth();
            int left = (getWidth() - width) / 2;
            icon.setBounds(left, top, left + width, top + height);
            icon.draw(canvas);
        }
    }

    /**
     * While disabled, a click does not check the button.
     */
    @Override
    public void toggle() {
        if (enabled) {
            super.toggle();
        }
    }

    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Fires on every setChecked call while enabled and a listener is set, right after the
        // state changes.
        if (enabled && afterDrawListener != null) {
            afterDrawListener.onAfterDraw(this);
        }
    }
}
