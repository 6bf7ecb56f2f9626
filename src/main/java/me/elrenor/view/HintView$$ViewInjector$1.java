package me.elrenor.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click listener attached to the sub-hint view. Each handled click is forwarded to
 * target.onSubHintClicked.
 */
class HintView$$ViewInjector$1 extends DebouncingOnClickListener {
  final HintView$$ViewInjector injector;
  final HintView target;

  HintView$$ViewInjector$1(HintView$$ViewInjector injector, HintView target) {
    super();
    this.injector = injector;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onSubHintClicked();
  }
}
