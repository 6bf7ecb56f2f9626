/*
 * Draws two custom views built in code onto a canvas that keeps, instead of painting, the colour
 * of the last rectangle and the x of the last text drawn, so each test can compare what a view
 * painted with an expected value. draw() measures and lays out each view at exactly 200 by 200
 * before drawing it.
 */
package me.elrenor.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Views that no screen builds in the form tested here, drawn on a canvas that notes what they paint. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawnViewsTest {

    static class NotingCanvas extends Canvas {
        Integer rectColor;
        Float strokeX;

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            rectColor = paint.getColor();
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            strokeX = x;
        }
    }

    private static NotingCanvas draw(View view) {
        int exactly = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        view.measure(exactly, exactly);
        view.layout(0, 0, 200, 200);
        NotingCanvas canvas = new NotingCanvas();
        view.draw(canvas);
        return canvas;
    }

    @Test
    public void checkedLayoutFromCodeIsVeiledHalfWhite() {
        CheckableRelativeLayout layout = new CheckableRelativeLayout(RuntimeEnvironment.getApplication());
        layout.setChecked(true);
        // Unboxing throws NullPointerException if the layout drew no rectangle; white at alpha 127
        // is just under half opacity.
        assertEquals(Color.argb(127, 255, 255, 255), (int) draw(layout).rectColor);
    }

    @Test
    public void outlineLiesOnTheCenteredPaddedText() {
        ScrollTextView text = new ScrollTextView(RuntimeEnvironment.getApplication());
        text.setText("Paris");
        text.setGravity(Gravity.CENTER);
        text.setPadding(20, 0, 0, 0);
        text.setStrokeWidth(2);
        NotingCanvas canvas = draw(text);
        // Expected x is the 20 pixels of left padding plus where the centred first line starts in
        // the view's text layout; a delta of 0 needs an exact match.
        assertEquals(20 + text.getLayout().getLineLeft(0), canvas.strokeX, 0f);
    }
}
