/*
 * Gives all its subclasses describeContents returning 0, since none of them carries file
 * descriptors. Each subclass writes its own fields and supplies its own CREATOR.
 */
package me.elrenor.server.entities;

import android.os.Parcelable;

/**
 * Common base of the server entities that travel in intents ("response", "dialog").
 */
public abstract class BaseParcelableEntity implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

}
