/*
 * A callback with no arguments whose get() returns a value of type R.
 */
package com.belnevan.android.commons.utils.intf;

public interface Function<R> {
	R get();
}
