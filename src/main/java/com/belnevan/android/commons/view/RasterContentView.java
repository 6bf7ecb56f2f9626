/*
 * Shows a bitmap decoded from a raw resource inside an editable frame with delete, scale-rotate
 * and mirror buttons. setRasterContentId decodes at once if the image view exists; otherwise
 * onAttachedToWindow decodes it after inflating the layout. The first decode picks a sample size
 * bounded by a screen-width square, and later decodes reuse it. The first measure pass that has an
 * available size scales the whole view to fit and records baseWidth. Later passes pin the raster
 * to that width and store a yOffset, which the next layout applies once. scaleBy counter-scales
 * the buttons so their on-screen size stays constant.
 */
package com.belnevan.android.commons.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.belnevan.android.commons.R;
import com.belnevan.android.commons.utils.BitmapUtils;
import com.belnevan.android.commons.utils.Utils;
import com.belnevan.android.commons.utils.ViewUtils;
import com.belnevan.android.commons.utils.intf.Function;

import java.io.InputStream;

public class RasterContentView extends EditableContentView {
	private int maxWidth;
	private int maxHeight;

	private ColorFilter colorFilter = null;
	/**
	 * -1 means nothing has been decoded yet. loadRaster computes and returns the real value on the
	 * first decode, and later resources are decoded at that same sampling.
	 */
	private int rasterSampleSize = -1;
	/**
	 * 0 means no raster. Only a nonzero id is decoded on attach.
	 */
	private int rasterContentId = 0;
	
	private int source = 0;
	/**
	 * Raster width captured at the end of the fit pass. While it is 0 and an available size is
	 * set, onMeasure runs the fit step.
	 */
	private int baseWidth = 0;
	/**
	 * Set in onMeasure and cleared in onLayout, so each value moves the view only once.
	 */
	private float yOffset = 0;
	
	private final Point screenSize;
    private final int doubleMargin;

    private ImageView rasterView;
	
	public RasterContentView(Context context) {
		this(context, null);
	}
	
    public RasterContentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
    
	public RasterContentView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
        screenSize = Utils.getScreenSize(context);
        // square area with the screen width as its side
        screenSize.set(screenSize.x, screenSize.x);
        
        // intValue truncates twice the margin, while onMeasure's fit step uses
        // getDimensionPixelSize, so the two margins can differ by a pixel.
        doubleMargin = Float.valueOf(2 * getContext().getResources().getDimension(R.dimen.mask_margin)).intValue();

	}

	public void setColorFilter(ColorFilter colorFilter) {
		// Stores the filter and applies it to the raster view, which exists only after the first
		// attach.
		rasterView.setColorFilter(this.colorFilter = colorFilter);
	}
	
	public ColorFilter getColorFilter() {
		return colorFilter;
	}
	
	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Inflates only on the first attach. A later attach looks the children up again by id.
		if (rasterView == null) {
			LayoutInflater.from(getContext()).inflate(R.layout.view_editable_raster_content, this);
		}

        rasterView = (ImageView) findViewById(R.id.raster_content_view);
        
        // A content id set before attach is decoded here.
        if (rasterContentId != 0) {
        	rasterSampleSize = loadRaster(rasterContentId, rasterView, rasterSampleSize);
        }
        
        mirrorButton = (ImageView) findViewById(R.id.mirror_button);
        mirrorButton.setOnClickListener(this);

        // Raises the controls above the inflated raster so they draw on top and get touches first;
        // the mirror button ends up topmost.
        bringChildToFront(deleteButton);
        bringChildToFront(scaleRotateButton);
        bringChildToFront(mirrorButton);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mirror_button) {
			// Negates only the raster's X scale, so the border and buttons stay unmirrored and a
			// second press restores the image.
			rasterView.setScaleX(-rasterView.getScaleX());
		} else {
			super.onClick(v);
		}
	}

	/**
	 * Read only by the fit step in onMeasure; both values must be nonzero before that pass for it
	 * to run.
	 */
	public void setAvailableSize(int maxWidth, int maxHeight) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Read before super.onMeasure remeasures the raster, so yOffset compares the old height
		// with the new one.
		int currentHeight = rasterView.getMeasuredHeight();
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int margin = 0;
		// First pass with an available size: shrink to fit it, once, however often the parent
		// measures before the first layout. For a raster of 800x600 and a margin of 40, the size
		// is 840x640. With a maximum of 420x640, the factor is min(0.5, 1.0) - 0.2 = 0.3.
		if (baseWidth == 0 && maxWidth != 0 && maxHeight != 0) {
			margin = getContext().getResources().getDimensionPixelSize(R.dimen.mask_margin) * 2;
			int width = margin + rasterView.getMeasuredWidth();
			int height = margin + rasterView.getMeasuredHeight();
			if (width > maxWidth || height > maxHeight) {
				scaleBy(Math.min(maxWidth / (float)width, maxHeight / (float)height) - 0.2f);
			} else {
				// A factor of 1 leaves every scale unchanged.
				scaleBy(1.0f);
			}
			
			// Once baseWidth is nonzero, the fit step is skipped on every later pass.
			baseWidth = rasterView.getMeasuredWidth();
		} else {
			int currentWidth = rasterView.getMeasuredWidth();
			// Height is rescaled to keep the aspect ratio at baseWidth. For a 400x300 image and a
			// baseWidth of 200, scaledHeight is 150. If the previous height was 300, yOffset is 75.
			int scaledHeight = (rasterView.getMeasuredHeight() * baseWidth / currentWidth);
			yOffset = (currentHeight - scaledHeight) / 2;
			rasterView.measure(MeasureSpec.makeMeasureSpec(baseWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(scaledHeight, MeasureSpec.EXACTLY));
		}
		
		// the border matches the contained raster view plus the margin, minus contentMargin
		borderView.measure(
				MeasureSpec.makeMeasureSpec(rasterView.getMeasuredWidth() + doubleMargin - contentMargin, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(rasterView.getMeasuredHeight() + doubleMargin - contentMargin, MeasureSpec.EXACTLY));
		// The view is the raster plus doubleMargin on each axis.
		setMeasuredDimension(rasterView.getMeasuredWidth() + doubleMargin, rasterView.getMeasuredHeight() + doubleMargin);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A layout pass moves the view down by the yOffset from the last measure pass, once.
		setY(getY() + yOffset);
		yOffset = 0;
	}
	
	@Override
	protected void onScaleRotate(float newDistance, float scaleFactor, double baseDiagonal) {
		if (canScale(scaleFactor)) {
			scaleBy(scaleFactor);
		}
	}
	
	/**
	 * The whole view scales by factor and each button by 1/factor. For a factor of 2, the view
	 * doubles and a button at 0.5 still looks the same size.
	 */
	public void scaleBy(float factor) {
		setScaleX(getScaleX() * factor);
		setScaleY(getScaleY() * factor);
		scaleRotateButton.setScaleX(scaleRotateButton.getScaleX() / factor);
		scaleRotateButton.setScaleY(scaleRotateButton.getScaleY() / factor);
		deleteButton.setScaleX(deleteButton.getScaleX() / factor);
		deleteButton.setScaleY(deleteButton.getScaleY() / factor);
		mirrorButton.setScaleX(mirrorButton.getScaleX() / factor);
		mirrorButton.setScaleY(mirrorButton.getScaleY() / factor);
	}

	/**
	 * Only the X scale is checked, since scaleBy changes X and Y together. At a scale of 1.0, a
	 * factor of 0.4 gives 0.4, which is below 0.45 and is refused.
	 */
	public boolean canScale(float factor) {
		float scale = getScaleX() * factor;
		
		return scale >=0.45 && scale <= 2.5;
	}
	
	/**
	 * The old bitmap is recycled once the new resource has been decoded into the same view in its
	 * place. A resource that gives no bitmap leaves the old image shown.
	 */
	public void setRasterContentId(int rasterContentId) {
		this.rasterContentId = rasterContentId;
		if (rasterView != null) {
			// The shown bitmap is captured before loading so it can be compared and recycled
			// afterwards.
			Bitmap bitmap = ViewUtils.getBitmap(rasterView);
			if (rasterSampleSize == -1) {
				rasterSampleSize = loadRaster(rasterContentId, rasterView, rasterSampleSize);
			} else {
				loadRaster(rasterContentId, rasterView, rasterSampleSize);
			}
			if (bitmap != null && bitmap != ViewUtils.getBitmap(rasterView)) {
				bitmap.recycle();
			}
		}
	}

	public int getRasterContentId() {
		return rasterContentId;
	}

	/**
	 * When showing, running fades are cancelled first; then all four controls fade to alpha 1 or
	 * 0.
	 */
	public void setControlsShown(boolean show) {
		if (show) {
			scaleRotateButton.animate().cancel();
			deleteButton.animate().cancel();
			mirrorButton.animate().cancel();
			borderView.animate().cancel();
		}
		
		scaleRotateButton.animate().alpha(show ? 1 : 0).start();
		deleteButton.animate().alpha(show ? 1 : 0).start();
		mirrorButton.animate().alpha(show ? 1 : 0).start();
		borderView.animate().alpha(show ? 1 : 0).start();
	}

	/**
	 * Returns the sample size to keep. With -1 it decodes bounded by screenSize and computes the
	 * size from the returned Point; otherwise it decodes at the given size and returns it
	 * unchanged. A null bitmap leaves the image view as it was.
	 */
	private int loadRaster(final int resourceId, ImageView imageView, int sampleSize) {
		if (sampleSize == -1) {
			// Each get() call opens a new stream on the raw resource.
			Pair<Bitmap, Point> pair = BitmapUtils.decodeWithSize(new Function<InputStream>() {
				@Override
				public InputStream get() {
					return openStream();
				}
				
				public InputStream openStream() {
					return getResources().openRawResource(resourceId);
				}
			}, screenSize, false);
			sampleSize = BitmapUtils.calculateInSampleSize(pair.second, screenSize, false);
			if (pair.first != null) {
				imageView.setImageBitmap(pair.first);
			}
		} else {
			Bitmap bitmap = BitmapUtils.decodeSampled(new Function<InputStream>() {
				@Override
				public InputStream get() {
					return openStream();
				}
				
				public InputStream openStream() {
					return getResources().openRawResource(resourceId);
				}
			}, sampleSize);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
		
		return sampleSize;
	}
}
