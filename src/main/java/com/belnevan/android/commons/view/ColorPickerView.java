/*
 * A view that shows a colour palette and picks a colour from touches on it. getColorAt and
 * getPointForColor map the width to hue, 360 at the left down to 0 at the right. In the top half
 * saturation rises from 0 to full; in the bottom half value falls from full to 0. onSizeChanged
 * sets bounds and drops the cached bitmap, and onDraw renders the bitmap once per size and circles
 * the point for the current colour. setColor, and any touch that changes the colour, notify the
 * listener and redraw.
 */
package com.belnevan.android.commons.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    //region Interface: OnColorChangedListener
    public interface OnColorChangedListener {
        void onColorChanged(View view, int color);
    }
    //endregion

    private static float density = 1;

    //region Variables
    private int color;
    /**
     * Null until the first onSizeChanged; drawing and touch handling both read it. Its left and
     * top are always 0.
     */
    private RectF bounds;
    private float radius = 9;

    private Paint strokePaint;
    private Paint fillPaint;
    private Bitmap colorBitmap;
    /**
     * The point where the current gesture went down, or null outside a gesture.
     */
    private Point touchPoint;

    private OnColorChangedListener colorChangedListener;
    public void setOnColorChangedListener(OnColorChangedListener colorChangedListener) {
        this.colorChangedListener = colorChangedListener;
    }
    //endregion

    //region Constructor
    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // density is static, so every new instance overwrites it for all instances. radius is
        // scaled once here from its starting 9.
        density = getContext().getResources().getDisplayMetrics().density;
        radius *= density;

        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * density);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAntiAlias(true);
    }

    private int[] buildHueColors() {
        int[] hue = new int[360];

        int count = 0;
        // Fills from hue 359 down to 0, so the gradient runs from 359 at the left edge to 0 at the
        // right, matching getColorAt.
        for (int i = hue.length - 1; i >= 0; i--, count++) hue[count] = Color.HSVToColor(new float[]{i, 1, 1});
        return hue;
    }
    //endregion

    //region Drawing
    @Override
    protected void onDraw(Canvas canvas) {
        drawPalette(canvas);
    }

    /**
     * bounds must already be set by onSizeChanged. The bitmap is rendered only on the first draw
     * at that size; onSizeChanged clears it, so a new size renders a new one.
     */
    private void drawPalette(Canvas canvas) {
        RectF rect = this.bounds;

        LinearGradient hueRect = new LinearGradient(rect.left, rect.top, rect.right, rect.top, buildHueColors(), null, Shader.TileMode.CLAMP);
        // Runs vertically from white at the top to black at the bottom.
        LinearGradient rectGradient = new LinearGradient(rect.left, rect.top, rect.left, rect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);

        // Blends the vertical white-to-black gradient with the horizontal hue gradient in OVERLAY
        // mode.
        ComposeShader rectShader = new ComposeShader(rectGradient, hueRect, PorterDuff.Mode.OVERLAY);

        fillPaint.setShader(rectShader);

        if (colorBitmap == null) {
            colorBitmap = Bitmap.createBitmap((int) rect.width(), (int) rect.height(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(colorBitmap);
            c.drawRect(rect, fillPaint);
        }

        // Drawn at (0, 0) because bounds always start at (0, 0).
        canvas.drawBitmap(colorBitmap, 0, 0, new Paint());

        Point p = getPointForColor(color);
        canvas.drawCircle(p.x, p.y, radius, strokePaint);
    }

    private Point getPointForColor(int c) {
        float[] hsv = new float[3];
        Color.colorToHSV(c, hsv);

        RectF rect = this.bounds;
        float width = rect.width(), height = rect.height();

        Point p = new Point();
        // Hue 90 on a 360 px width gives 360 - 90 = 270.
        p.x = (int) (rect.left + (width - width * hsv[0] / 360f));
        // Fully saturated colours are placed in the bottom half by value. Any other colour goes in
        // the top half by saturation, and its value is ignored. With a height of 200, s 1 and v
        // 0.5 gives 150, while s 0.5 gives 50. The initial colour 0 has hue 0 and saturation 0, so
        // it sits at the right edge, top.
        if (hsv[1] == 1) p.y = (int) ((height) - (height / 2.0 * hsv[2]));
        else p.y = (int) (height / 2.0 * hsv[1]);

        return p;
    }

    private int getColorAt(float x, float y) {
        RectF rect = this.bounds;
        float width = rect.width(), height = rect.height();

        // Clamps the point into bounds, then makes it relative to the left and top edges.
        x = x < rect.left ? 0 : x > rect.right ? width : x - rect.left;
        y = y < rect.top ? 0 : y > rect.bottom ? height : y - rect.top;

        // x = 0 gives 360 and x = width gives 0; both are red.
        float h = 360f - x * 360f / width;
        float s;
        float v;

        // With a height of 200, y 50 gives s 0.5 and v 1, and y 150 becomes 50 below the middle,
        // giving s 1 and v 0.5.
        if (y < height / 2.0) {
            v = 1;
            s = (float) (y / (height / 2.0));
        } else if (y > height / 2.0) {
            s = 1;
            y -= height / 2;
            v = (float) (1.0 - y / (height / 2f));
        } else {
            // The middle row, where both halves meet: the full hue.
            s = 1;
            v = 1;
        }

        return Color.HSVToColor(new float[]{h, s, v});
    }
    //endregion

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);

        this.bounds = new RectF();
        this.bounds.left = 0;
        this.bounds.right = width - 0;
        this.bounds.bottom = height - 0;
        this.bounds.top = 0;
        // Forces the next draw to render a bitmap at the new size.
        this.colorBitmap = null;
    }

    public void setColor(int color) {
        this.color = color;
        // Notifies on every call, even when the colour is unchanged.
        invalidate();

        if (colorChangedListener != null)
            colorChangedListener.onColorChanged(this, color);
    }

    public int getColor() {
        return this.color;
    }

    //region Touch Handling
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean update;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the start of the gesture. Only this point decides whether the gesture
                // picks colours.
                touchPoint = new Point((int) event.getX(), (int) event.getY());
                update = updateColorFromTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                // touchPoint is cleared before the update, so ACTION_UP gets false from
                // updateColorFromTouch and is handed to super.
                touchPoint = null;
                update = updateColorFromTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                update = updateColorFromTouch(event);
                break;

            default:
                update = false;
                break;
        }

        // A changed colour is reported, redrawn and consumed. Anything else goes to the default
        // View handling.
        if (update) {
            if (colorChangedListener != null)
                colorChangedListener.onColorChanged(this, this.color);

            invalidate();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    private boolean updateColorFromTouch(MotionEvent event) {
        // Events with no recorded down point never pick a colour.
        if (touchPoint == null) return false;

        int x = touchPoint.x;
        int y = touchPoint.y;

        RectF rect = this.bounds;
        // Only the down point is tested, so a drag that began inside keeps picking after it
        // leaves. getColorAt clamps those points to the edges.
        if (rect.contains(x, y)) {
            color = getColorAt(event.getX(), event.getY());
            return true;
        }

        return false;
    }
    //endregion
}
