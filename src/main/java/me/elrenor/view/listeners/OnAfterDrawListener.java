/*
 * Single-method callback that passes a drawn View to its implementer.
 */
package me.elrenor.view.listeners;

import android.view.View;

public interface OnAfterDrawListener { 
	public void onAfterDraw(View view);		
}
