/*
 * Button that, on every drawable state change, multiplies its compound drawables by the current
 * text color.
 */
package me.elrenor.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class ColorFilterButton extends Button {
    public ColorFilterButton(Context context) {
        super(context);
    }

    public ColorFilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorFilterButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Only a state-list text color changes with state, and otherwise the drawables are left as
        // they are. Empty drawable slots come back as null.
        if (getTextColors().isStateful()) {
            for (Drawable drawable : getCompoundDrawables()) {
                if (drawable != null) {
                    drawable.setColorFilter(getCurrentTextColor(), PorterDuff.Mode.MULTIPLY);
                }
            }
        }
    }
}
