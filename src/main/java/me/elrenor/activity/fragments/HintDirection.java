package me.elrenor.activity.fragments;

/**
 * Describes where to place hint
 */
enum HintDirection {
    /**
     * Read by applyHintDirection to choose gravity and bottom padding.
     */
    CENTER, BOTTOM
}
