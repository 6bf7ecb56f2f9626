/*
 * Lets list code read and toggle an item's own checked flag without knowing the item's type.
 */
package me.elrenor.server.entities;

/**
 * An item whose checked state a list toggles.
 */
public interface Checkable {

	boolean isChecked();

	void setChecked(boolean checked);

}
