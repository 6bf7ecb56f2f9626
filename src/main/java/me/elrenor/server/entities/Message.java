/*
 * A single photo entry, read from server JSON by fromJson or from a Parcel. fromJson needs every
 * key present. The Parcel constructor must read the fields in the order writeToParcel writes them.
 */
package me.elrenor.server.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import java.util.Date;

/**
 * One photo of a dialog, for example
 * {"id": 11, "imageURL": "http://.../images/abc.jpg", "isReal": 1, "datetime": 1400000000000, "isMine": true}.
 * isReal is 1 for a camera photo and 2 for a gallery one; datetime is in milliseconds.
 */
public class Message extends BaseParcelableEntity {

	public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
		@Override
		public Message createFromParcel(Parcel source) {
			return new Message(source);
		}

		@Override
		public Message[] newArray(int size) {
			return new Message[size];
		}
	};

	private int id;
	private String imageUrl;
	/**
	 * Kept as the server's int. isReal tests only for 1, so 2, or any other value, reads as not
	 * from the camera.
	 */
	private int real;
	private long datetime;
	private boolean mine;

	public Message() {
	}

	private Message(Parcel source) {
		id = source.readInt();
		imageUrl = source.readString();
		real = source.readInt();
		datetime = source.readLong();
		// One byte, 1 for true, matching writeToParcel.
		mine = source.readByte() == 1;
	}

	public static Message fromJson(JsonObject json) {
		Message message = new Message();
		message.id = json.get("id").getAsInt();
		message.imageUrl = json.get("imageURL").getAsString();
		// Read as a number, so a JSON true or false here makes getAsInt throw.
		message.real = json.get("isReal").getAsInt();
		// getAsLong keeps the full millisecond count, which is too large for an int.
		message.datetime = json.get("datetime").getAsLong();
		message.mine = json.get("isMine").getAsBoolean();
		return message;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * True for a photo taken with the camera.
	 */
	public boolean isReal() {
		return real == 1;
	}

	public void setReal(int real) {
		this.real = real;
	}

	/**
	 * Milliseconds since the epoch.
	 */
	public long getDatetime() {
		return datetime;
	}

	public void setDatetime(long datetime) {
		this.datetime = datetime;
	}

	public Date getDate() {
		// A new Date on each call, so a caller cannot change the stored time through it.
		return new Date(datetime);
	}

	/**
	 * True when this user sent the photo.
	 */
	public boolean isMine() {
		return mine;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(imageUrl);
		dest.writeInt(real);
		dest.writeLong(datetime);
		dest.writeByte((byte) (mine ? 1 : 0));
	}

}
