/*
 * Editable frame around an auto-fitting text view, with no mirror button. Pinch scaling resizes
 * this container around its center and fixes the text view to the new size minus contentMargin.
 * When the text view reports a fitted size through onTextFitted, the container resizes to that
 * size plus contentMargin. Bounds checks block shrinking below 100 px wide and stop scaling when
 * the text view is already at its minimum or maximum text size.
 */
package com.belnevan.android.commons.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnevan.android.commons.R;

public class TextContentView extends EditableContentView implements View.OnTouchListener, AutoFitTextView.OnTextChangedListener {
	private AutoFitTextView textView;
	/**
	 * Refreshed from the text view on each attach, so a typeface set before attach is replaced by
	 * the text view's own.
	 */
	private Typeface typeface;

	public TextContentView(Context context) {
		this(context, null);
	}
	
	public TextContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Added at index 0 so the text is drawn beneath the controls, on the first attach only.
		if (textView == null) {
			textView = (AutoFitTextView) LayoutInflater.from(getContext()).inflate(R.layout.view_editable_text_content, this, false);

			addView(textView, 0);
		}

		textView.setOnTextChangedListener(this);
		// Text has no mirroring, so that control is hidden.
		mirrorButton.setVisibility(GONE);
		typeface = textView.getTypeface();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(textView.getMeasuredWidth() + contentMargin, textView.getMeasuredHeight() + contentMargin);
		// The border matches the text view's measured size exactly.
		borderView.measure(MeasureSpec.makeMeasureSpec(textView.getMeasuredWidth(), MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(textView.getMeasuredHeight(), MeasureSpec.EXACTLY));
		setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passes the text view's on-screen size, its size times its scale plus contentMargin, in
		// place of w and h.
		super.onSizeChanged((int)(textView.getWidth() * textView.getScaleX()) + contentMargin, (int)(textView.getHeight() * textView.getScaleY()) + contentMargin, oldw, oldh);
	}
	
	@Override
	protected void onScaleRotate(float newDistance, float scaleFactor, double baseDiagonal) {
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		
		if (layoutParams == null || !canScaleTo(newDistance, scaleFactor, baseDiagonal)) return;
		
		// Shifts left and up by half the growth so the center stays put. A 200 px wide view scaled
		// by 1.5 becomes 300 px wide, and leftX moves 50 px to the left.
		float leftX = getX() - (getWidth() * scaleFactor - getWidth()) / 2;
		float topY = getY() - (getHeight() * scaleFactor - getHeight()) / 2;

		layoutParams.width = Math.round(getWidth() * scaleFactor);
		layoutParams.height = Math.round(getHeight() * scaleFactor);
		
		setLayoutParams(layoutParams);
		setPosition(leftX, topY);

		// The text view gets the new container size minus contentMargin.
		textView.setWidth(Math.round(layoutParams.width - contentMargin));
		textView.setHeight(Math.round(layoutParams.height - contentMargin));
	}
	
	/**
	 * A view 120 px wide scaled by 0.8 would be 96 px, below 100, so the scale is refused.
	 */
	private boolean canScaleTo(float newDistance, float scaleFactor, double baseDiagonal) {
		// No shrinking at minimum text size and no growing at maximum. No growing while newDistance
		// is below baseDiagonal. Width must stay at least 100 px.
		return !(textView.isMinTextSize() && scaleFactor < 1) && !(textView.isMaxTextSize() && scaleFactor > 1)
				&& !(scaleFactor > 1 && newDistance < baseDiagonal) 
				&& getWidth() * scaleFactor >= 100;
	}
	
	/**
	 * Same bounds as canScaleTo, without the pinch-distance check.
	 */
	public boolean canScale(float factor) {
		return !(textView.isMinTextSize() && factor < 1) && !(textView.isMaxTextSize() && factor > 1)
				&& getWidth() * factor >= 100;
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}
	
	public int getTextColor() {
		return textView.getCurrentTextColor();
	}
	
	public String getText() {
		return textView.getText().toString();
	}
	
	public void setText(String text) {
		textView.setText(text);
	}
	
	public float getTextSize() {
		return textView.getTextSize();
	}
	
	/**
	 * Centers the view on (x, y) by translation, using the text view's size rather than the
	 * container's.
	 */
	public void moveTo(float x, float y) {
		setTranslationX(x - textView.getWidth() / 2.0f);
		setTranslationY(y - textView.getHeight() / 2.0f);
	}

	/**
	 * Setting both lines and maxLines fixes the text view at exactly count lines.
	 */
	public void setLineCount(int count) {
		textView.setLines(count);
		textView.setMaxLines(count);
	}

	public void setTypeFace(Typeface typeface) {
		this.typeface = typeface;
		textView.setTypeface(typeface);
	}
	
	public Typeface getTypeface() {
		return typeface;
	}

	@Override
	public void onTextFitted(String text, int width, int height) {
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		if (layoutParams != null) {
			layoutParams.width = contentMargin + width;
			layoutParams.height = contentMargin + height;
			setLayoutParams(layoutParams);
		}
	}

	/**
	 * Like onScaleRotate, but with no bounds check and no re-centering. The layout params must
	 * already exist.
	 */
	public void applyScale(float scale) {
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		
		layoutParams.width = Math.round(getWidth() * scale);
		layoutParams.height = Math.round(getHeight() * scale);
		
		setLayoutParams(layoutParams);
		
		textView.setWidth(Math.round(layoutParams.width - contentMargin));
		textView.setHeight(Math.round(layoutParams.height - contentMargin));
	}
}
