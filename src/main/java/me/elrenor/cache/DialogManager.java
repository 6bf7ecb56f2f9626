/*
 * Keeps the dialog list in memory as a SparseArray keyed by dialog id and mirrors every change to
 * DatabaseHelper. The singleton loads stored dialogs when it is built. Each mutator changes the
 * map first, then writes the same change to the database, then sends a local "onDialogs" broadcast
 * so listeners can reread. Readers get a copy sorted by newest message, or counts of unread
 * dialogs split by the direct flag.
 */
package me.elrenor.cache;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import me.elrenor.di.Injector;
import me.elrenor.server.Broadcast;
import me.elrenor.server.Broadcast.Response.DataSetChangeReason;
import me.elrenor.server.entities.Dialog;
import me.elrenor.server.entities.Message;
import me.elrenor.utils.intf.Predicate;

public class DialogManager {
	@Inject protected LocalBroadcastManager broadcastManager;
	private static DialogManager instance = null;
	private SparseArray<Dialog> dialogs = new SparseArray<>();
	/**
	 * Set only by updateFromServer; dialogs restored from the database at construction leave it
	 * false.
	 */
	private boolean loaded = false;
	/**
	 * Compares the newest message of each dialog (the first: lists are kept newest first), so every
	 * dialog must have at least one message. A later datetime sorts first: left 200 and right 100
	 * give diff -100, so left comes first.
	 */
	private static final Comparator<Dialog> recencyComparator = new Comparator<Dialog>() {
		@Override public int compare(Dialog lhs, Dialog rhs) {
			Message leftMessage = lhs.getMessages().get(0);
			Message rightMessage = rhs.getMessages().get(0);
			long diff = -(leftMessage.getDatetime() - rightMessage.getDatetime());

			if (diff < 0) {
				return -1;
			} else if (diff > 0) {
				return 1;
			}

			return 0;
		}
	};
	private DatabaseHelper databaseHelper;
	/**
	 * Counts dialogs that are both direct and unread; groupDialogPredicate below is the non-direct
	 * counterpart.
	 */
	private static final Predicate<Dialog> directDialogPredicate = new Predicate<Dialog>() {
		@Override public boolean test(Dialog object) {
			return object.isDirect() && object.isUnread();
		}
	};
	private static final Predicate<Dialog> groupDialogPredicate = new Predicate<Dialog>() {
		@Override public boolean test(Dialog object) {
			return !object.isDirect() && object.isUnread();
		}
	};

	/**
	 * Dialogs load before injection; broadcastManager stays null until the inject call but is not
	 * used in between.
	 */
	private DialogManager(Context context) {
		databaseHelper = new DatabaseHelper(context);
		dialogs = databaseHelper.loadDialogs();
		Injector.inject(this);
	}

	public static DialogManager getInstance(Context context) {
		if (instance == null) {
			instance = new DialogManager(context);
		}
		return instance;
	}

	public void updateFromServer(JsonObject response, String deletedDialogs) {
		dialogs.clear();
		// Ids are matched as exact strings: with "3,8" dialogs 3 and 8 are dropped, but with "3,
		// 8" the entry " 8" matches nothing.
		List<String> deletedDialogsList = Arrays.asList(deletedDialogs.split(","));
		for (JsonElement element : response.getAsJsonArray("dialogs")) {
			Dialog dialog = Dialog.fromJson(element.getAsJsonObject());
			if (deletedDialogsList.contains(Integer.toString(dialog.getId())))
				continue;

			dialogs.put(dialog.getId(), dialog);
		}
		loaded = true;

		// Rewrites both database tables to match the new map in one transaction.
		databaseHelper.replaceDialogs(dialogs);

		broadcastManager.sendBroadcast(Broadcast.createClientIntent("onDialogs"));
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void removeDialogs(String dialogIds) {
		for (String dialogId : dialogIds.split(",")) {
			// Each id is parsed with Integer.valueOf without trimming, so entries must be plain
			// digits. deleteDialogs trims its own copy.
			dialogs.remove(Integer.valueOf(dialogId));
		}

		databaseHelper.deleteDialogs(dialogIds);

		Intent broadcastIntent = Broadcast.createClientIntent("onDialogs");
		broadcastIntent.putExtra("data_set_change_reason", DataSetChangeReason.DIALOG_REMOVED);
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	public void addDialog(Dialog dialog) {
		dialogs.put(dialog.getId(), dialog);
		databaseHelper.insertDialog(dialog);
		broadcastManager.sendBroadcast(Broadcast.createClientIntent("onDialogs"));
	}

	public void updateDialog(Dialog dialog) {
		dialogs.put(dialog.getId(), dialog);
		databaseHelper.updateDialog(dialog);
		broadcastManager.sendBroadcast(Broadcast.createClientIntent("onDialogs"));
	}

	public void addMessage(int dialogId, Message message) {
		// Inserting at index 0 keeps the list newest first, which recencyComparator depends on.
		// dialogId must already be in the map.
		dialogs.get(dialogId).getMessages().add(0, message);
		databaseHelper.insertMessage(message, dialogId);
		broadcastManager.sendBroadcast(Broadcast.createClientIntent("onDialogs"));
	}

	public Dialog getDialog(int dialogId) {
		return dialogs.get(dialogId);
	}

	public List<Dialog> getDialogsSorted() {
		List<Dialog> dialogsList = new ArrayList<>(dialogs.size());
		for (int i = 0; i < dialogs.size(); i++) {
			int key = dialogs.keyAt(i);
			Dialog dialog = dialogs.get(key);
			dialogsList.add(dialog);
		}
		// The sort is over a fresh list, so reordering never touches the SparseArray.
		Collections.sort(dialogsList, recencyComparator);
		return dialogsList;
	}

	public int countDirectDialogs() {
		return countDialogs(directDialogPredicate);
	}

	public int countGroupDialogs() {
		return countDialogs(groupDialogPredicate);
	}

	/**
	 * Walks every stored dialog once; an empty map gives 0.
	 */
	private int countDialogs(Predicate<Dialog> predicate) {
		int count = 0;
		for (int i = 0; i < dialogs.size(); i++) {
			Dialog dialog = dialogs.get(dialogs.keyAt(i));
			if (predicate.test(dialog)) count++;
		}

		return count;
	}
}
