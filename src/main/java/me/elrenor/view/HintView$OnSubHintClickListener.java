package me.elrenor.view;

/**
 * Callback for taps on the HintView sub-hint, registered through setHintClickListener.
 */
public interface HintView$OnSubHintClickListener {

        void onSubHintClick();

    }
