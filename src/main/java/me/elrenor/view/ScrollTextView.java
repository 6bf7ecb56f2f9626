/*
 * Extends TextView with an outlined text style, a font chosen by name, visibility-change callbacks
 * and centring of the text together with one compound drawable. XML attributes are read once in
 * the attribute constructors and routed through the same setters that code can call. onDraw paints
 * the outline under the normal text when the stroke width is positive.
 * setCompoundDrawablesWithIntrinsicBounds records which side carries a drawable and its size, and
 * onLayout then uses that side and size to re-centre the content when icon padding is non-zero.
 */
package me.elrenor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belnevan.android.commons.utils.FontHolder;

import me.elrenor.R;

public class ScrollTextView extends TextView {
	
	enum DrawablePositions {
		NONE, LEFT, RIGHT, TOP, BOTTOM;
	}

	private int strokeColor;
	private int strokeWidth;
	private Rect textBounds = new Rect();
	private TextPaint strokePaint = new TextPaint();	
	private int iconPadding;
	private int drawableSize;
	private DrawablePositions drawablePosition;
	
	public interface OnVisibilityChangedListener { 
		public void onVisibilityChanged();
	}
	
	private OnVisibilityChangedListener visibilityListener;
	
	public ScrollTextView(Context context) {
		super(context);
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		  
		readAttributes(context, attrs);
	}
	
	public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
				
		readAttributes(context, attrs);
	}

	/**
	 * The array is recycled even if a read throws.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		 // Both default style arguments are 0, so values come only from the XML attributes and the
		 // current theme.
		 TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ScrollTextView, 0, 0);
		
		try {
			readStrokeAttributes(array);
			readCustomFont(array);
			readIconPadding(array);
		} finally {
			if (array != null) { 
				array.recycle();
			}
		}
	}

	private void readIconPadding(TypedArray array) {
		// getDimension converts the unit to pixels and the cast truncates; the default 0 leaves
		// the centring in onLayout switched off.
		this.setIconPadding((int) array.getDimension(R.styleable.ScrollTextView_stv_iconPadding, 0));
	}

	public void setIconPadding(int padding) {
		this.iconPadding = padding;
		
		// The padding is only used in onLayout, so a new layout pass is needed to apply it.
		requestLayout();
	}

	private void readCustomFont(TypedArray array) {
		String fontName = array.getString(R.styleable.ScrollTextView_stv_customFont);
		
		if (fontName != null) {
			setCustomFont(fontName);
		}
	}

	private void readStrokeAttributes(TypedArray array) {
		String strokeColorString = array.getString(R.styleable.ScrollTextView_stv_strokeColor);
		
		if (strokeColorString != null) { 
			// Color.parseColor throws IllegalArgumentException on a string it cannot parse.
			strokeColor = Color.parseColor(strokeColorString);
		}
		
		// Read as an integer, so the width is in whole pixels; 0 disables the outline in onDraw.
		strokeWidth = array.getInt(R.styleable.ScrollTextView_stv_strokeWidth, 0);
	}
	
	/**
	 * Neither stroke setter invalidates the view, so a new value shows on the next draw.
	 */
	public void setStrokeColor(int color) {
		strokeColor = color;
	}
	
	public void setStrokeWidth(int width) {
		strokeWidth = width;
	}
	
	public void setCustomFont(String fontName) {
		// When the holder has no typeface for the name, the current typeface is kept.
		Typeface typeface = FontHolder.getInstance(getContext()).getTypeface(fontName);
		if (typeface != null) { 
			setTypeface(typeface);			
		}
	}
	
	public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
		this.visibilityListener = listener;		
	}
	
	@Override
	public void setVisibility(int visibility) {
		boolean changed = false;
		
		// Compared before super changes it, so the listener fires only on a real change.
		if (this.getVisibility() != visibility) { 
			changed = true;
		}
		
		super.setVisibility(visibility);
		
		if (this.visibilityListener != null && changed) {
			this.visibilityListener.onVisibilityChanged();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) { 
		if (strokeWidth > 0) { 
			// Size, typeface and flags are copied from the view on every draw, so the outline
			// follows later changes to them.
			strokePaint.setTextSize(getTextSize());
			strokePaint.setTypeface(this.getTypeface());
			strokePaint.setFlags(getPaintFlags());
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setColor(strokeColor);
			strokePaint.setStrokeWidth(strokeWidth);
			
			// The whole text is drawn as one string at the first line's left edge and first
			// baseline, before super so the normal text covers the inner half of the stroke.
			canvas.drawText(getText().toString(), getCompoundPaddingLeft() + getLayout().getLineLeft(0), getBaseline(), strokePaint);
		}
		
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(true, left, top, right, bottom);
		
		if (iconPadding != 0) {
			int offset = 0;
			
			Paint textPaint = this.getPaint();
			String text = this.getText().toString();
			textPaint.getTextBounds(text, 0, text.length(), textBounds);
			
			// Center text and drawable together along the drawable's axis
			if (drawablePosition == ScrollTextView.DrawablePositions.RIGHT || drawablePosition == ScrollTextView.DrawablePositions.LEFT) { 
				// Text width is rounded up to a multiple of 5 before the drawable and padding are
				// added; e.g. width 200, text 83, drawable 24, padding 8 gives 85+32=117 and
				// offset ceil(83/2.0)=42.
				int space = (int) (Math.ceil(textBounds.width() / 5.0) * 5.0) + (drawableSize + iconPadding);			
				offset = (int) Math.ceil((this.getWidth() - space) / 2.0);
			} else {			
				int height = (int) (Math.ceil(textBounds.height() / 5.0) * 5.0) + (drawableSize + iconPadding);
				offset = (int) Math.ceil((this.getHeight() - height) / 2.0);				
			}
			
			// With the example above the drawable gap becomes 8-42=-34 while padding 42 goes on
			// the drawable's side.
			setCompoundDrawablePadding(iconPadding - offset);
			
			// Each branch zeroes the other three padding sides, replacing any padding set
			// elsewhere.
			switch (drawablePosition) {
				case LEFT:
					setPadding(offset, 0 , 0, 0);
					break;					
				case RIGHT:
					setPadding(0, 0 , offset, 0);
					break;
				case TOP:
					setPadding(0, offset , 0, 0);
					break;
				case BOTTOM:
					setPadding(0, 0 , 0, offset);
					break;
					
				case NONE:
				default:
					setPadding(0, 0, 0, 0);
					break;									
			}		
		}
	}
	
	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
		
		// The first non-null drawable in the order left, right, top, bottom decides; side
		// drawables use width, top and bottom use height, and with none the old size is kept.
		if (left != null) {
			drawableSize = left.getIntrinsicWidth();			
			drawablePosition = DrawablePositions.LEFT;
		} else if (right != null) {
			drawableSize = right.getIntrinsicWidth();
			drawablePosition = DrawablePositions.RIGHT;
		} else if (top != null) { 
			drawableSize = top.getIntrinsicHeight();
			drawablePosition = DrawablePositions.TOP;
		} else if (bottom != null){
			drawableSize = bottom.getIntrinsicHeight();
			drawablePosition = DrawablePositions.BOTTOM;
		} else {
			drawablePosition = DrawablePositions.NONE;
		}
		
		// Triggers onLayout so the centring uses the new drawable.
		requestLayout();
	}
}
