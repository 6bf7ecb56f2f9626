package me.elrenor.activity.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds the edit fragment's views by resource id and wires the finish view to onEditFinished.
 */
public class EditFragment$$ViewInjector<T extends EditFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624124, "field 'mBrightnessBar'");
    target.brightnessBar = finder.castView(view, 2131624124, "field 'mBrightnessBar'");
    view = finder.findRequiredView(source, 2131624125, "field 'mContrastBar'");
    target.contrastBar = finder.castView(view, 2131624125, "field 'mContrastBar'");
    view = finder.findRequiredView(source, 2131624121, "field 'mFontsListView'");
    target.fontsListView = finder.castView(view, 2131624121, "field 'mFontsListView'");
    view = finder.findRequiredView(source, 2131623965, "field 'mTextColorPickerView'");
    target.textColorPicker = finder.castView(view, 2131623965, "field 'mTextColorPickerView'");
    target.maskRedactor = finder.findRequiredView(source, 2131624122, "field 'mMaskRedactor'");
    target.textEditor = finder.findRequiredView(source, 2131624120, "field 'mTextEditor'");
    view = finder.findRequiredView(source, 2131624126, "method 'onEditFinished'");
    // ButterKnife's debouncing listener drops repeated clicks that arrive in quick succession, so
    // rapid taps call onEditFinished once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onEditFinished();
        }
      });
  }

  @Override
  public void reset(T target) {
    // Only the view fields are cleared here.
    target.brightnessBar = null;
    target.contrastBar = null;
    target.fontsListView = null;
    target.textColorPicker = null;
    target.maskRedactor = null;
    target.textEditor = null;
  }
}
