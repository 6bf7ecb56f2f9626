/*
 * Binds a HintView's image, hint and sub-hint fields to views found by id, failing when any is
 * missing. It also routes sub-hint clicks to the view's onSubHintClicked.
 */
package me.elrenor.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.elrenor.R;

public class HintView$$ViewInjector<T extends HintView> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.hintImage = finder.castView(finder.findRequiredView(source, R.id.hint_image, "field 'hintImage'"), R.id.hint_image, "field 'hintImage'");
    target.hint = finder.castView(finder.findRequiredView(source, R.id.hint, "field 'hint'"), R.id.hint, "field 'hint'");
    View view;
    view = finder.findRequiredView(source, R.id.sub_hint, "field 'subHint' and method 'onSubHintClicked'");
    target.subHint = finder.castView(view, R.id.sub_hint, "field 'subHint'");
    // The debouncing listener drops quick repeat clicks.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onSubHintClicked();
        }
      });
  }

  /**
   * Clears the bound references, while click listeners stay on the views.
   */
  public void reset(T target) {
    target.hintImage = null;
    target.hint = null;
    target.subHint = null;
  }
}
