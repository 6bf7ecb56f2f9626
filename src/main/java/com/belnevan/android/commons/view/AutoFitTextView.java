/*
 * A TextView that sizes itself to its text and searches for a text size that fits its own area.
 * When the text changes, onTextChanged sets the view's width and height from the widest line and
 * the row count plus fixed padding, then reports that size to the listener. When the view is
 * resized, onSizeChanged records whether the width grew or shrank. fitTextTo then steps the size
 * one pixel at a time, up toward maxTextSize or down toward minTextSize, until the text fits the
 * padded area. setTypeface reruns this search through refitText, and each search starts from
 * currentTextSize.
 */
package com.belnevan.android.commons.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoFitTextView extends TextView {
    public interface OnTextChangedListener {
        void onTextFitted(String text, int newWidth, int newHeight);
    }

    /**
     * Converts the fixed paddings (40 and 10) and the size limits from scaled units to pixels.
     */
    private float scaledDensity = 1;
    /**
     * New width over old width from the last resize: above 1 grows the text and below 1 shrinks
     * it. At exactly 1 calculateTextSize returns currentTextSize unchanged.
     */
    private float aspectRatio = 1f;
    /**
     * The last size computed by calculateTextSize, in pixels. The size actually applied to the
     * view is 2 px smaller.
     */
    private float currentTextSize;

    private final float minTextSize;
    private final float maxTextSize;

    private OnTextChangedListener textChangedListener;
    public void setOnTextChangedListener(OnTextChangedListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }

    public AutoFitTextView(Context context) {
        this(context, null);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        currentTextSize = getTextSize();

        // With a scaledDensity of 2 these come to 28 and 240 px.
        minTextSize = 14 * scaledDensity;
        maxTextSize = 120 * scaledDensity;
    }

    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);

        setWidth(newWidth);
        setHeight(newHeight);

        // A first layout reports oldWidth 0. Skipping it keeps the previous ratio instead of
        // storing an infinite one.
        if (oldWidth != 0 && newWidth != 0) {
            aspectRatio = (float) newWidth / (float) oldWidth;
        }

        // The same insets as refitText and the same padding onTextChanged adds, here taken from
        // the new size.
        fitTextTo(newWidth - (int) (40 * scaledDensity), newHeight - (int) (10 * scaledDensity));
    }

    @Override
    public void setTypeface(Typeface type, int style) {
        super.setTypeface(type, style);

        // Empty text has nothing to fit, so the size is left as it is.
        if (!getText().toString().isEmpty())
            refitText();
    }

    /**
     * @param text the text to fit into the specified boundaries
     * @param width max width
     * @param height max height
     * @return text font size
     */
    private float calculateTextSize(String text, float width, float height) {
        String maxWidthLine = getLongestLine(text);
        // getPaint is the view's own paint, so the setTextSize calls below change it in place and
        // each measurement sees the trial size. Row height uses getLineCount, the laid-out line
        // count, not the number of "\n" pieces.
        TextPaint textPaint = getPaint();
        float newTextSize = currentTextSize;
        // calculate rows height
        float rowsHeight = textPaint.getFontSpacing() * getLineCount();

        // A width that grew from 200 to 300 gives a ratio of 1.5 and takes this branch.
        if (aspectRatio > 1f) {
            // Each step adds 1 px while the widest line is narrower than the width, the rows are
            // shorter than the height and the size is within 1 of the maximum.
            while (textPaint.measureText(maxWidthLine) < width && rowsHeight < height && (newTextSize - 1f) <= maxTextSize) {
                newTextSize++;
                textPaint.setTextSize(newTextSize);
                rowsHeight = textPaint.getFontSpacing() * getLineCount(); // multiplied by rows count
            }

            // The loop exits one step past the last fitting size, so step back by 1. Anything
            // within 1 of the maximum snaps to it: with a max of 240, 239.4 rounds up to 240.
            newTextSize = newTextSize - 1f;
            if (newTextSize > maxTextSize || Math.ceil(newTextSize) >= maxTextSize) {
                newTextSize = maxTextSize;
            }
        } else if (aspectRatio < 1f) {
            // Shrinks by 1 px while the widest line is too wide or the rows too tall, and only
            // while one more step stays at or above the minimum.
            while ((textPaint.measureText(maxWidthLine) >= width || rowsHeight > height) && (newTextSize - 1f) >= minTextSize) {
                newTextSize--;

                textPaint.setTextSize(newTextSize);
                rowsHeight = textPaint.getFontSpacing() * getLineCount(); // multiplied by rows count
            }

            // Snaps to the minimum once the floor reaches it: with a min of 28, 28.7 floors to 28
            // and becomes 28.
            if (newTextSize < minTextSize || Math.floor(newTextSize) <= minTextSize) {
                newTextSize = minTextSize;
            }
        }

        return newTextSize;
    }

    private String getLongestLine(String text) {
        String[] strings = text.split("\n");
        // text made only of line breaks splits into no lines
        if (strings.length == 0) {
            return "";
        }

        TextPaint textPaint = getPaint();
        float maxWidth = 0f;
        int maxWidthStringPosition = 0;
        for (int i = 0; i < strings.length; i++) {
            // A strict greater-than keeps the first of several equally wide lines. If every line
            // measures 0, index 0 is returned.
            if (textPaint.measureText(strings[i]) > maxWidth) {
                maxWidth = textPaint.measureText(strings[i]);
                maxWidthStringPosition = i;
            }
        }

        return strings[maxWidthStringPosition];
    }


    private void fitTextTo(int newWidth, int newHeight) {
        currentTextSize = calculateTextSize(getText().toString(), newWidth, newHeight);
        // currentTextSize keeps the undiminished value, so isMinTextSize and isMaxTextSize compare
        // against it, not against the applied size.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize - 2);
    }

    private void refitText() {
        // Uses the view's current size with the same insets as onSizeChanged.
        int newWidth = getWidth() - (int) (40 * scaledDensity);
        int newHeight = getHeight() - (int) (10 * scaledDensity);

        currentTextSize = calculateTextSize(getText().toString(), newWidth, newHeight);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize - 2);
    }

    /**
     * Compares the last computed size, before the 2 px reduction, with the minimum.
     */
    public boolean isMinTextSize() {
        return currentTextSize <= minTextSize;
    }

    public boolean isMaxTextSize() {
        return currentTextSize >= maxTextSize;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        // Empty text leaves the view's size unchanged and makes no listener call.
        if (!text.toString().isEmpty()) {
            // split drops trailing empty pieces, so "ab\ncd\n" counts 2 rows.
            int rowsCount = text.toString().split("\n").length;

            TextPaint textPaint = getPaint();

            int longestLineWidth = (int) textPaint.measureText(getLongestLine(text.toString())); // width in Pixels
            longestLineWidth += (int) (40 * scaledDensity);
            // Font spacing is truncated before multiplying: a spacing of 33.6 over 3 rows gives
            // 99, not 100.8, before padding is added.
            int height = rowsCount * (int) textPaint.getFontSpacing();
            height += (int) (10 * scaledDensity);

            setWidth(longestLineWidth);
            setHeight(height);

            // The listener receives the padded size just set on the view.
            if (textChangedListener != null)
                textChangedListener.onTextFitted(text.toString(), longestLineWidth, height);
        }
    }

}
