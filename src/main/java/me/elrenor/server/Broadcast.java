/*
 * Builds broadcast intents under two fixed action strings, one for server-bound and one for
 * client-bound messages. Each intent carries its subject in Intent.EXTRA_SUBJECT, with optional
 * extra data.
 */
package me.elrenor.server;

import android.content.Intent;
import android.os.Bundle;

public class Broadcast {
	public static class Response {
		
		/**
		 * Reasons a receiver can be given for a dialog data-set change.
		 */
		public static enum DataSetChangeReason {
			DIALOG_REMOVED, DIALOG_UPDATED;
		}

	}

	public static Intent createServerIntent(String subject) {
		return new Intent("me.elrenor.server.Broadcast.SERVER_ACTION")
				.putExtra(Intent.EXTRA_SUBJECT, subject);
	}
	
	/**
	 * Extras are copied before the subject is set, so an EXTRA_SUBJECT key inside extras is
	 * overwritten by the subject argument.
	 */
	public static Intent createServerIntent(String subject, Bundle extras) {
		return new Intent("me.elrenor.server.Broadcast.SERVER_ACTION")
				.putExtras(extras)
				.putExtra(Intent.EXTRA_SUBJECT, subject);
	}
	
	public static Intent createClientIntent(String subject) {
		return new Intent("me.elrenor.server.Broadcast.CLIENT_ACTION")
				.putExtra(Intent.EXTRA_SUBJECT, subject);
	}
	
	public static Intent createClientIntent(String subject, Bundle extras) {
		return new Intent("me.elrenor.server.Broadcast.CLIENT_ACTION")
				.putExtras(extras)
				.putExtra(Intent.EXTRA_SUBJECT, subject);
	}

}
