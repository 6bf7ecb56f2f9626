/*
 * Relative layout that can be checked, and while checked it paints a half-transparent color over
 * its children. The color comes from the overlayColor attribute and is white when that is absent.
 * setChecked stores the flag and invalidates, and dispatchDraw then draws the overlay.
 */
package me.elrenor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import me.elrenor.R;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    private final Paint overlayPaint = new Paint();

    private boolean checked;

    public CheckableRelativeLayout(Context context) {
        super(context);
        readAttributes(null);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CheckableRelativeLayout, 0, 0);

        try {
            // Without a styled array the paint keeps its default color and alpha.
            if (typedArray == null) {
                return;
            }
            int overlayColor = typedArray.getColor(R.styleable.CheckableRelativeLayout_overlayColor, Color.WHITE);
            overlayPaint.setColor(overlayColor);
            // Set after the color, since setColor also replaces the alpha. A value of 127 out of
            // 255 is about half opacity.
            overlayPaint.setAlpha(127);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }


    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the rectangle covers them.
        super.dispatchDraw(canvas);
        if (checked) {
            canvas.drawRect(0f, 0f, getMeasuredWidth(), getMeasuredHeight(), overlayPaint);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Forces a redraw so the overlay appears or disappears.
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!this.checked);
    }
}
