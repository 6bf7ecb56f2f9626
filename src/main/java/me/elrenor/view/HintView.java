/*
 * Vertical block showing an optional flip image, a hint line and a sub-hint line that can take
 * clicks. The constructor inflates the layout, binds the three child views and then applies XML
 * attributes. That order matters because attribute handling uses the bound views. Sub-hint clicks
 * go from the bound listener through onSubHintClicked to the listener set with
 * setHintClickListener. Other setters change image, text, color and clickability at run time.
 */
package me.elrenor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belnevan.android.commons.view.FlipImageView;

import me.elrenor.R;

public class HintView extends LinearLayout {

    protected FlipImageView hintImage;
    protected TextView hint;
    protected TextView subHint;

    private HintView.OnSubHintClickListener subHintClickListener;

    /**
     * Replaces any earlier listener, and null turns click forwarding off.
     */
    public void setHintClickListener(HintView.OnSubHintClickListener subHintClickListener) {
        this.subHintClickListener = subHintClickListener;
    }

    public HintView(Context context) {
        this(context, null);
    }

    public HintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.hint_view, this);
        // bind views
        ButterKnife.inject(this);
        // Runs after binding. The clickable setting it applies overrides the clickable flag that
        // registering the sub-hint click listener turns on.
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HintView, 0, 0);

        try {
            if (typedArray == null) {
                return;
            }
            boolean showHintImage = typedArray.getBoolean(R.styleable.HintView_showHintImage, false);
            hintImage.setVisibility(showHintImage ? VISIBLE : GONE);
            // Defaults to not clickable and not upper-cased.
            setHintClickable(typedArray.getBoolean(R.styleable.HintView_showClickableHint, false));
            String subHintColor = typedArray.getString(R.styleable.HintView_subHintColor);

            if (subHintColor != null) {
                // Color.parseColor throws IllegalArgumentException if the string is not a color it
                // recognizes.
                subHint.setTextColor(Color.parseColor(subHintColor));
            }
            CharSequence hintText = typedArray.getText(R.styleable.HintView_hintText);
            // A missing attribute yields null, which clears the text.
            hint.setText(hintText);
            CharSequence subHintText = typedArray.getText(R.styleable.HintView_subHintText);
            subHint.setText(subHintText);

        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    public boolean isHintImageFlipped() {
        return hintImage.isFlipped();
    }

    public void setHintImageDrawable(Drawable drawable) {
        hintImage.setDrawable(drawable);
    }

    public void setInitialHintImageDrawable(Drawable hintImage) {
        this.hintImage.setImageDrawable(hintImage);
    }

    public void setHintImageFlippedDrawable(Drawable hintImageFlipped) {
        this.hintImage.setFlippedDrawable(hintImageFlipped);
    }

    public void flipHintImage() {
        hintImage.flip();
    }

    public boolean isHintImageVisible() {
        return hintImage.getVisibility() == VISIBLE;
    }

    public void setHintImageViewVisible(int visibility) {
        hintImage.setVisibility(visibility);
    }

    /**
     * A clickable sub-hint is also shown in capitals, and turning clickability off stops it taking
     * clicks.
     */
    public void setHintClickable(boolean clickable) {
        subHint.setClickable(clickable);
        subHint.setAllCaps(clickable);
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through the resources.
     */
    public void setSubHintColor(int colorRes) {
        subHint.setTextColor(getResources().getColor(colorRes));
    }

    public void setHintTextRes(int hintTextRes) {
        hint.setText(hintTextRes);
    }

    public void setSubHintTextRes(int subHintTextRes) {
        subHint.setText(subHintTextRes);
    }

    /**
     * Called by the bound click listener, and does nothing without a listener.
     */
    protected void onSubHintClicked() {
        if (subHintClickListener != null) {
            subHintClickListener.onSubHintClick();
        }
    }

    public void setOnHintImageFlipListener(FlipImageView.OnFlipListener onHintImageFlipListener) {
        hintImage.setOnFlipListener(onHintImageFlipListener);
    }

    public interface OnSubHintClickListener {

        void onSubHintClick();

    }
}
