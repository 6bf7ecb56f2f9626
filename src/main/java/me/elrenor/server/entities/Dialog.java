/*
 * Builds a dialog in one of three ways: from server JSON with fromJson, from a Parcel, or as a
 * copy. Messages stay in the order the server sends them, and index 0 is taken as the newest.
 * isUnread, isWaiting and isReplied are all read from that list. canAnswer combines isRemoved and
 * isWaiting with the direct flag. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order, or an unparcelled dialog gets shifted values.
 */
package me.elrenor.server.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo dialog as the asking user sees it, for example
 * {"id": 7, "isMine": true, "isDirect": false, "read": true, "deletedByCollocutor": false,
 * "reminder": false, "latitude": 55.75, "longitude": 37.62, "interests": [1, 3], "messages": [...]}.
 * "isMine" means this user started the dialog, "read" that this user has seen the newest message.
 * Messages are kept newest first. The states shown in the lists (unread, waiting, replied, removed)
 * are worked out from these fields and the newest message.
 */
public class Dialog extends BaseParcelableEntity {

	/**
	 * Android finds this field by name to rebuild a Dialog that was sent in an intent.
	 */
	public static final Parcelable.Creator<Dialog> CREATOR = new Parcelable.Creator<Dialog>() {
		@Override
		public Dialog createFromParcel(Parcel source) {
			return new Dialog(source);
		}

		@Override
		public Dialog[] newArray(int size) {
			return new Dialog[size];
		}
	};

	private int id;
	private boolean mine;
	private boolean direct;
	private boolean lastMessageRead;
	private boolean deletedByCollocutor;
	private boolean hasReminder;
	private double latitude;
	private double longitude;
	private int[] interests;
	/**
	 * Final and created at declaration, so every constructor fills the same empty list in place.
	 * getMessages hands out this very list.
	 */
	private final List<Message> messages = new ArrayList<>();

	public Dialog() {
	}

	/**
	 * Copies every field. The copy has its own message list holding the same messages.
	 */
	public Dialog(Dialog other) {
		id = other.id;
		mine = other.mine;
		direct = other.direct;
		lastMessageRead = other.lastMessageRead;
		deletedByCollocutor = other.deletedByCollocutor;
		hasReminder = other.hasReminder;
		latitude = other.latitude;
		longitude = other.longitude;
		// The interests array is cloned, so changing one dialog's ids leaves the other's
		// unchanged.
		interests = other.interests == null ? null : other.interests.clone();
		messages.addAll(other.messages);
	}

	private Dialog(Parcel source) {
		id = source.readInt();
		// Each boolean travels as one byte, 1 for true, in the order writeToParcel writes them.
		mine = source.readByte() == 1;
		direct = source.readByte() == 1;
		lastMessageRead = source.readByte() == 1;
		deletedByCollocutor = source.readByte() == 1;
		hasReminder = source.readByte() == 1;
		latitude = source.readDouble();
		longitude = source.readDouble();
		// Returns null when null was written, so a dialog without interests comes back without
		// them.
		interests = source.createIntArray();
		// Fills the final list in place. It must match writeTypedList below.
		source.readTypedList(messages, Message.CREATOR);
	}

	public static Dialog fromJson(JsonObject json) {
		Dialog dialog = new Dialog();
		// Every key must be present: json.get returns null for a missing key, and the chained
		// getter then throws.
		dialog.id = json.get("id").getAsInt();
		dialog.mine = json.get("isMine").getAsBoolean();
		dialog.direct = json.get("isDirect").getAsBoolean();
		dialog.lastMessageRead = json.get("read").getAsBoolean();
		dialog.deletedByCollocutor = json.get("deletedByCollocutor").getAsBoolean();
		dialog.hasReminder = json.get("reminder").getAsBoolean();
		dialog.latitude = json.get("latitude").getAsDouble();
		dialog.longitude = json.get("longitude").getAsDouble();

		JsonArray interests = json.getAsJsonArray("interests");
		// For example, "interests": [1, 3] gives the array {1, 3}.
		dialog.interests = new int[interests.size()];
		for (int i = 0; i < interests.size(); i++) {
			dialog.interests[i] = interests.get(i).getAsInt();
		}

		// Messages are added in JSON order, so the newest message is right only if the server
		// lists the newest first.
		for (JsonElement message : json.getAsJsonArray("messages")) {
			dialog.messages.add(Message.fromJson(message.getAsJsonObject()));
		}
		return dialog;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * True when this user started the dialog.
	 */
	public boolean isMine() {
		return mine;
	}

	public void setMine(boolean mine) {
		this.mine = mine;
	}

	public boolean isDirect() {
		return direct;
	}

	public void setDirect(boolean direct) {
		this.direct = direct;
	}

	/**
	 * True when this user has seen the newest message. Same flag as isRead.
	 */
	public boolean isLastMessageRead() {
		return lastMessageRead;
	}

	public void setLastMessageRead(boolean lastMessageRead) {
		this.lastMessageRead = lastMessageRead;
	}

	/**
	 * Alias of isLastMessageRead; both names read the same field.
	 */
	public boolean isRead() {
		return isLastMessageRead();
	}

	public void setRead(boolean read) {
		setLastMessageRead(read);
	}

	public boolean isDeletedByCollocutor() {
		return deletedByCollocutor;
	}

	public void setDeletedByCollocutor(boolean deletedByCollocutor) {
		this.deletedByCollocutor = deletedByCollocutor;
	}

	public boolean hasReminder() {
		return hasReminder;
	}

	public void setHasReminder(boolean hasReminder) {
		this.hasReminder = hasReminder;
	}

	/**
	 * Alias of setHasReminder.
	 */
	public void setReminder(boolean reminder) {
		setHasReminder(reminder);
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Built fresh from the two fields on each call.
	 */
	public LatLng getLocation() {
		return new LatLng(latitude, longitude);
	}

	/**
	 * Ids of the categories the dialog was sent with.
	 */
	public int[] getInterests() {
		return interests;
	}

	public void setInterests(int[] interests) {
		this.interests = interests;
	}

	/**
	 * The live list, newest message first.
	 */
	public List<Message> getMessages() {
		return messages;
	}

	/**
	 * The collocutor sent the newest message and this user has not seen it yet.
	 */
	public boolean isUnread() {
		Message newest = getNewestMessage();
		// Example: with read false and a newest message whose isMine is false, the result is true.
		// If the newest photo is this user's own, the dialog is never unread, whatever the flag
		// says.
		return !lastMessageRead && newest != null && !newest.isMine();
	}

	/**
	 * The collocutor has deleted the dialog, so it is over.
	 */
	public boolean isRemoved() {
		return isDeletedByCollocutor();
	}

	/**
	 * This user sent the newest message and waits for the collocutor.
	 */
	public boolean isWaiting() {
		Message newest = getNewestMessage();
		// A dialog with no messages is not waiting.
		return newest != null && newest.isMine();
	}

	/**
	 * This user started the dialog and the collocutor has answered it.
	 */
	public boolean isReplied() {
		// Any reply counts, not only the newest message. A dialog whose newest photo is this
		// user's again still reports replied.
		if (!mine) return false;
		for (Message message : messages) {
			if (!message.isMine()) return true;
		}
		return false;
	}

	/**
	 * A photo may be sent: the dialog is not over, and either the newest photo is the collocutor's
	 * (this user's turn) or the dialog is direct, which takes further photos.
	 */
	public boolean canAnswer() {
		// Example: in a non-direct dialog where this user sent last, isWaiting is true and
		// isDirect is false, so the result is false. With an empty message list, isWaiting is
		// false and answering is allowed unless the dialog is removed.
		return !isRemoved() && (!isWaiting() || isDirect());
	}

	private Message getNewestMessage() {
		// An empty list gives null, which the state checks treat as having no newest message.
		return messages.isEmpty() ? null : messages.get(0);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeByte((byte) (mine ? 1 : 0));
		dest.writeByte((byte) (direct ? 1 : 0));
		dest.writeByte((byte) (lastMessageRead ? 1 : 0));
		dest.writeByte((byte) (deletedByCollocutor ? 1 : 0));
		dest.writeByte((byte) (hasReminder ? 1 : 0));
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		// Accepts null, which createIntArray reads back as null.
		dest.writeIntArray(interests);
		dest.writeTypedList(messages);
	}

}
