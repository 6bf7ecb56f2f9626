/*
 * Shows a drawable in a software-layer image view inside an editable frame. While pinching,
 * applyScale changes the shape view's scale and resizes this container's layout params to match.
 * When the finger lifts, resetScale writes the accumulated scale into the shape view's layout size
 * and drawable bounds and sets the scale back to 1. Mirroring negates the X scale, and
 * Math.copySign keeps that sign through every scale change. Measuring follows the scaled shape
 * size.
 */
package com.belnevan.android.commons.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnevan.android.commons.R;

public class ShapeContentView extends EditableContentView {
	private ImageView shapeView;
	private int framePadding;
	private Drawable shapeDrawable;
	/**
	 * Pinch scale accumulated since the last reset; 1 means none is pending.
	 */
	private float scale = 1.0f;
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		if (shapeView == null) {
			LayoutInflater.from(getContext()).inflate(R.layout.view_editable_shape_content, this);
		}

        shapeView = (ImageView) findViewById(R.id.shape_view);
        shapeView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (shapeDrawable != null) {
        	shapeView.setImageDrawable(shapeDrawable);
        }

        bringChildToFront(deleteButton);
        bringChildToFront(scaleRotateButton);
        bringChildToFront(mirrorButton);
        // Lets the scaled shape and the controls draw outside this view's bounds.
        setClipChildren(false);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = super.onTouch(v, event);
		// On release the pending scale is written into real sizes.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			resetScale();
		}
	
		return result;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.mirror_button) {
			// Mirroring flips only the shape view, not the frame or the buttons.
			shapeView.setScaleX(-shapeView.getScaleX());
		} else {
			super.onClick(view);
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Size follows the shape view's current scale, mirrored or not, plus framePadding.
		int width = (int) (shapeView.getMeasuredWidth() * Math.abs(shapeView.getScaleX()) + framePadding);
		int height = (int) (shapeView.getMeasuredHeight() * shapeView.getScaleY() + framePadding);
    borderView.measure(
        MeasureSpec.makeMeasureSpec(width - contentMargin, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(height - contentMargin, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onScaleRotate(float newDistance, float scaleFactor, double baseDiagonal) {
		if (canScale(scaleFactor)) {
			applyScale(scaleFactor);
		}
	}
	
	/**
	 * The unscaled shape size times the accumulated scale must stay within 1.5 times the parent on
	 * each axis, and there is no lower bound. For a 400 px shape in a 600 px parent, a scale of 2
	 * gives 800 ≤ 900 and is allowed, while 2.5 gives 1000 and is refused. The parent must be a
	 * ViewGroup.
	 */
	public boolean canScale(float factor) {
		float scale = this.scale * factor;
		
		return shapeView.getWidth() * scale <= 1.5 * ((ViewGroup)getParent()).getWidth()
				&& shapeView.getHeight() * scale <= 1.5 * ((ViewGroup)getParent()).getHeight();
	}
	
	public void applyScale(float factor) {
		scale *= factor;
		// A mirrored shape keeps its negative X scale.
		shapeView.setScaleX(Math.copySign(scale, shapeView.getScaleX()));
		shapeView.setScaleY(scale);
		// Resizes the container to the scaled shape so the frame follows the pinch.
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.height = (int) (shapeView.getHeight() * shapeView.getScaleY() + framePadding);
		layoutParams.width = (int) (shapeView.getWidth() * Math.abs(shapeView.getScaleX()) + framePadding);

		setLayoutParams(layoutParams);
	}
	
	public void setShapeDrawable(Drawable shapeDrawable) {
		this.shapeDrawable = shapeDrawable;
		if (shapeView != null) {
			shapeView.setImageDrawable(shapeDrawable);
		}
	}
	
	public Drawable getShapeDrawable() {
		return shapeDrawable;
	}
	
	/**
	 * Scale is read before it is reset to 1. For example, 200 px at 1.5 becomes a 300 px layout
	 * and drawable bounds of 300, with a scale of 1 (-1 while mirrored).
	 */
	public void resetScale() {
		ViewGroup.LayoutParams params = shapeView.getLayoutParams();
		params.height = (int) (shapeView.getHeight() * scale);
		params.width = (int) (shapeView.getWidth() * scale);
		shapeView.setLayoutParams(params);
		// Drawable bounds match the new layout size, so the shape draws at that size once its
		// scale is 1.
		shapeView.getDrawable().setBounds(0, 0, params.width, params.height);
		scale = 1.0f;
		shapeView.setScaleX(Math.copySign(scale, shapeView.getScaleX()));
		shapeView.setScaleY(scale);
	}

	public ShapeContentView(Context context) {
		this(context, null);
	}

	public ShapeContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
