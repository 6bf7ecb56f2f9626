/*
 * Binds EditFragment's six view fields to views found by id in the inflated layout, and routes
 * clicks on edit_done to onEditFinished. inject runs from EditFragment.onCreateView, so the fields
 * are null until then. reset sets them back to null. findRequiredView fails when an id is absent
 * from the layout, and its error names the field or method given in the string argument.
 */
package me.elrenor.activity.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.elrenor.R;

public class EditFragment$$ViewInjector<T extends EditFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brightness_bar, "field 'brightnessBar'");
    // castView converts the found view to the field's declared type, here SeekBar, HListView or
    // ColorPickerView.
    target.brightnessBar = finder.castView(view, R.id.brightness_bar, "field 'brightnessBar'");
    view = finder.findRequiredView(source, R.id.contrast_bar, "field 'contrastBar'");
    target.contrastBar = finder.castView(view, R.id.contrast_bar, "field 'contrastBar'");
    view = finder.findRequiredView(source, R.id.font_list, "field 'fontsListView'");
    target.fontsListView = finder.castView(view, R.id.font_list, "field 'fontsListView'");
    view = finder.findRequiredView(source, R.id.text_color_picker, "field 'textColorPicker'");
    target.textColorPicker = finder.castView(view, R.id.text_color_picker, "field 'textColorPicker'");
    // These two fields are declared as plain View, so no cast step is needed.
    target.maskRedactor = finder.findRequiredView(source, R.id.mask_redactor, "field 'maskRedactor'");
    target.textEditor = finder.findRequiredView(source, R.id.text_editor, "field 'textEditor'");
    // The button itself is not stored in the target; only its click listener is kept.
    view = finder.findRequiredView(source, R.id.edit_done, "method 'onEditFinished'");
    // The debouncing listener collapses rapid repeated clicks, so one burst of taps gives one
    // onEditFinished call.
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
    // reset leaves the edit_done click listener in place.
    target.brightnessBar = null;
    target.contrastBar = null;
    target.fontsListView = null;
    target.textColorPicker = null;
    target.maskRedactor = null;
    target.textEditor = null;
  }
}
