/*
 * Adds mask brightness and contrast seek bars, a horizontal font list and a text colour picker to
 * the shared photo editor fragment. onCreateView binds the views with ButterKnife, wires the
 * listeners and loads twelve border drawables into the raster content adapter. Each raster content
 * keeps its own brightness and contrast in maskStates. When the selection changes, applyMaskState
 * pushes the stored values into the bars. The bars' progress callbacks reach applyProgress, which
 * rebuilds the content's colour filter. Text contents take the current typeface and picker colour
 * when created, and later font or colour changes apply to the selected text.
 */
package me.elrenor.activity.fragments;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import com.belnevan.android.commons.activity.fragments.EditFragment.EditType;
import com.belnevan.android.commons.activity.fragments.EditFragment.MaskState;
import com.belnevan.android.commons.activity.fragments.EditFragment.PngDrawableContent;
import com.belnevan.android.commons.activity.fragments.EditFragment.RasterContentAdapter;
import com.belnevan.android.commons.utils.ColorFilterGenerator;
import com.belnevan.android.commons.utils.FontHolder;
import com.belnevan.android.commons.view.ColorPickerView;
import com.belnevan.android.commons.view.RasterContentView;
import com.belnevan.android.commons.view.TextContentView;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.HashMap;
import java.util.Map;

import me.elrenor.R;
import me.elrenor.activity.fragments.adapters.FontAdapter;

public class EditFragment extends com.belnevan.android.commons.activity.fragments.EditFragment implements SeekBar.OnSeekBarChangeListener,
        ColorPickerView.OnColorChangedListener {

    /**
     * Twelve border images, returned by getPngDrawables whatever data source is asked for.
     */
    private static final PngDrawableContent[] pngDrawables = {
            new PngDrawableContent(R.drawable.border_1, ""),
            new PngDrawableContent(R.drawable.border_2, ""),
            new PngDrawableContent(R.drawable.border_3, ""),
            new PngDrawableContent(R.drawable.border_4, ""),
            new PngDrawableContent(R.drawable.border_5, ""),
            new PngDrawableContent(R.drawable.border_6, ""),
            new PngDrawableContent(R.drawable.border_7, ""),
            new PngDrawableContent(R.drawable.border_8, ""),
            new PngDrawableContent(R.drawable.border_9, ""),
            new PngDrawableContent(R.drawable.border_10, ""),
            new PngDrawableContent(R.drawable.border_11, ""),
            new PngDrawableContent(R.drawable.border_12, "")
    };

    /**
     * One MaskState per raster content view. Each is created lazily by applyMaskState with both
     * values at mMidProgress, and applyProgress only ever updates an existing entry.
     */
    private final Map<RasterContentView, MaskState> maskStates = new HashMap<>();

    /**
     * Set by the view injector in onCreateView and nulled again by its reset.
     */
    protected SeekBar brightnessBar;
    protected SeekBar contrastBar;
    protected HListView fontsListView;
    protected ColorPickerView textColorPicker;
    protected View maskRedactor;
    protected View textEditor;

    /**
     * Half the brightness bar's maximum, using integer division (max 100 gives 50, max 255 gives
     * 127). It is the starting progress of a new mask and the zero point of the offset in
     * applyProgress.
     */
    private int mMidProgress;
    /**
     * Typeface given to newly created text; it starts as "Adventure" and follows font list clicks.
     */
    private Typeface typeface;
    private FontAdapter fontAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.edit_layout;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // Must come before any listener setup below, because the bound fields are null until this
        // call.
        ButterKnife.inject(this, view);

        textColorPicker.setColor(getDefaultTextColor());
        textColorPicker.setOnColorChangedListener(this);

        brightnessBar.setOnSeekBarChangeListener(this);
        // The fragment is also the bars' touch listener, so onTouch's non-image branch handles
        // these presses.
        brightnessBar.setOnTouchListener(this);
        contrastBar.setOnSeekBarChangeListener(this);
        contrastBar.setOnTouchListener(this);
        // Set here, before any selection can call applyMaskState, because a new MaskState is built
        // from it.
        mMidProgress = brightnessBar.getMax() / 2;

        FontHolder fontHolder = FontHolder.getInstance(getActivity().getApplicationContext());

        fontAdapter = new FontAdapter(getActivity());
        fontAdapter.addFonts(fontHolder.getFontNames(), fontHolder.getTypefaces());

        fontsListView = (HListView) view.findViewById(R.id.font_list);

        fontsListView.setAdapter(fontAdapter);
        fontsListView.setOnItemClickListener(this);
        fontsListView.setChoiceMode(AbsHListView.CHOICE_MODE_SINGLE);

        fontsListView.setItemChecked(0, true);

        typeface = FontHolder.getInstance(getAppContext()).getTypeface("Adventure");

        // The argument is ignored by getPngDrawables, which always returns the border array.
        rasterContentAdapter.addAll(getPngDrawables(0));

        return view;
    }

    /**
     * Invoked by the injector's debounced click listener on the edit_done button.
     */
    protected void onEditFinished() {
        finishEditing();
    }

    @Override
    public void onSelectionChanged() {
        super.onSelectionChanged();

        // After the base class updates the selection, the bars are moved to the new selection's
        // stored mask values.
        applyMaskState();
    }

    /**
     * Two lists share this listener. Clicks from raster_content_list go to the base class and then
     * load the mask state. Any other list is treated as the font list, and the clicked position
     * picks the typeface.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView.getId() == R.id.raster_content_list) {
            super.onItemClick(adapterView, view, position, id);
            applyMaskState();
        } else {
            typeface = fontAdapter.getTypeface(position);

            if (selectedTextContent != null) {
                selectedTextContent.setTypeFace(typeface);
            }
        }
    }

    @Override
    protected RasterContentAdapter createAdapter(FragmentActivity context) {
        return new ScrollMaskAdapter(context);
    }

    @Override
    protected void adjustLayout() {
        Resources res = getResources();
        int screenWidth = res.getDisplayMetrics().widthPixels;
        View root = getView();

        // The shift is the editor's height minus the screen width, so the square photo ends at the
        // editor's bottom (a 1080 px wide editor 1700 px high gives 620 px). The screen height
        // would also count the bars above the editor and push the photo over the send buttons.
        imageContainer.setTranslationY(root.getMeasuredHeight() - screenWidth);

        // the content panel takes the height left over by the other views and paddings
        ViewGroup.LayoutParams params = contentPanel.getLayoutParams();
        // For example, a 1700 px root, a 120 px top bar, a 400 px bottom panel and dimensions of
        // 16 and 96 px leave 1068 px for the panel.
        params.height = root.getMeasuredHeight() - topBar.getMeasuredHeight()
                - root.findViewById(R.id.edit_bottom_panel).getMeasuredHeight()
                - res.getDimensionPixelSize(R.dimen.base_padding_and_margin)
                - res.getDimensionPixelSize(R.dimen.large_element_size);

        contentPanel.setLayoutParams(params);
    }

    /**
     * Left empty: the text editor's visibility is set in onEditTypeChanged instead.
     */
    @Override
    protected void setTextRedactorVisibility(int visibility) {
    }

    @Override
    protected PngDrawableContent[] getPngDrawables(int dataSource) {
        return pngDrawables;
    }

    /**
     * Image touches drive selection and tapping. ACTION_DOWN records touchDownTime for isTap. A
     * tap outside any content clears the selection and ends editing. A tap on selected text opens
     * it for editing. For other views (the seek bars), the selected raster content's controls are
     * hidden on press and shown on release.
     */
    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        boolean result = false;
        if (view.getId() == R.id.image) {

            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownTime = System.currentTimeMillis();
            } else if (isTap(ev)) {
                if (isOutsideContent(ev)) {
                    clearSelection();
                    finishEditing();
                } else if (selectedTextContent != null && (System.currentTimeMillis() - lastSelectionTime) > 400L) {
                    editContent(selectedTextContent);
                }
            }

            // The base class still receives every image event, including the taps handled above.
            result = super.onTouch(view, ev);
        } else if (selectedRasterContent != null) {
            // the mask controls are hidden while a seek bar is being pressed
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    selectedRasterContent.setControlsShown(false);
                    result = true;
                    break;
                case MotionEvent.ACTION_UP:
                    selectedRasterContent.setControlsShown(true);
                    break;
                default:
                    break;
            }
        }

        return result;
    }

    @Override
    protected TextContentView createTextContent(float left, float top) {
        final TextContentView textContentView = super.createTextContent(left, top);

        // New text uses the colour currently shown in the picker and the last chosen typeface.
        textContentView.setTextColor(textColorPicker.getColor());
        textContentView.setTypeFace(typeface);

        return textContentView;
    }

    @Override
    protected void onEditTypeChanged(EditType editType) {
        // INVISIBLE rather than GONE keeps the editor's space in the layout.
        textEditor.setVisibility(EditType.TEXT.equals(editType) ? View.VISIBLE : View.INVISIBLE);
        if (editType == EditType.TEXT && selectedTextContent != null) {
            // The font position is found by looking up the name of the selected text's typeface,
            // so the list and the picker reflect that text before the base class handles the type
            // change.
            int position = fontAdapter.indexOfName(fontAdapter.getFontName(selectedTextContent.getTypeface()));
            fontsListView.setItemChecked(position, true);

            // API levels above Jelly Bean's scroll smoothly to the checked font; older ones jump
            // straight to it.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                fontsListView.smoothScrollToPosition(position);
            } else {
                fontsListView.setSelection(position);
            }

            textColorPicker.setColor(selectedTextContent.getTextColor());
        }
        super.onEditTypeChanged(editType);
    }

    @Override
    protected void setStickerRedactorVisibility(int visibility) {
    }

    @Override
    public void onColorChanged(View view, int color) {
        // Only the selected text changes; text created later picks up the colour through
        // createTextContent.
        if (selectedTextContent != null) {
            selectedTextContent.setTextColor(color);
        }
    }

    @Override
    protected void setMaskRedactorVisibility(int visibility) {
        maskRedactor.setVisibility(visibility);
    }

    /**
     * Creates a neutral state for a newly selected raster content, then moves both bars to its
     * stored values. Each setProgress that changes a bar's value calls onProgressChanged, so the
     * content's filter is reapplied and the same value is written back into the state.
     */
    private void applyMaskState() {
        if (selectedRasterContent != null) {
            if (!maskStates.containsKey(selectedRasterContent)) {
                maskStates.put(selectedRasterContent, new MaskState(mMidProgress, mMidProgress));
            }

            MaskState currentMaskState = maskStates.get(selectedRasterContent);

            brightnessBar.setProgress(currentMaskState.getBrightness());
            contrastBar.setProgress(currentMaskState.getContrast());
        }
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // fromUser is ignored, so progress set by applyMaskState is applied just like a drag.
        applyProgress(seekBar.getId(), progress);
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
    }

    /**
     * Applies only to a selected raster content already present in maskStates (applyMaskState
     * adds it); otherwise, e.g. bars restored with a recreated screen, nothing happens.
     */
    private void applyProgress(int id, int progress) {
        // The signed distance from the neutral middle: with mMidProgress 50, progress 80 gives 30
        // and progress 20 gives -30.
        float offset = progress - mMidProgress;

        MaskState currentMaskState = maskStates.get(selectedRasterContent);
        if (currentMaskState == null) {
            return;
        }
        // The colour matrix belongs to the state, so both bars build their filter from the same
        // array.
        float[] matrix = currentMaskState.getColorMatrix();

        switch (id) {
            case R.id.brightness_bar:
                // The state is updated first, so the value survives switching to another content
                // and back.
                currentMaskState.setBrightness(progress);
                selectedRasterContent.setColorFilter(ColorFilterGenerator.createColorFilter(matrix, offset, mMidProgress));
                break;

            case R.id.contrast_bar:
                currentMaskState.setContrast(progress);
                selectedRasterContent.setColorFilter(ColorFilterGenerator.createColorFilter(matrix, (int) offset, mMidProgress));
                break;

            // Any other bar id changes nothing.
            default:
                break;
        }
    }
}
