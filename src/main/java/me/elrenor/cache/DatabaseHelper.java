/*
 * Stores dialogs, their messages and resolved addresses in one SQLite file. Dialogs are keyed by
 * id, and messages point back to them through dialog_id. loadDialogs rebuilds the dialog map and
 * attaches each message row to its dialog, while the write methods mirror single changes or
 * replace everything. Datetimes are kept as seconds and turned back into milliseconds when read.
 * Booleans are stored as 1 or 0, and interests are stored as a JSON array wrapped in single
 * quotes. Writes that touch both tables run inside one transaction, so a failure partway leaves
 * the old rows in place.
 */
package me.elrenor.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.elrenor.server.entities.Address;
import me.elrenor.server.entities.Dialog;
import me.elrenor.server.entities.Message;

class DatabaseHelper extends SQLiteOpenHelper {
	private final static Gson gson = new Gson();
	/**
	 * Projection used by findAddress; the column order here does not matter because indexes are
	 * looked up by name.
	 */
	private static final String[] addressColumns = new String[]{AddressColumns.LATITUDE, AddressColumns.LONGITUDE, AddressColumns.CITY, AddressColumns.COUNTRY};

	public DatabaseHelper(Context context) {
		// Schema version 1 with an empty onUpgrade: raising this number alone changes no tables.
		super(context, "elrenor.sqlite", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is INTEGER PRIMARY KEY, so inserting a dialog whose id already exists makes
		// db.insert return -1 instead of adding a row.
		db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s INTEGER, %s INTEGER, %s INTEGER, %s REAL, %s REAL, %s INTEGER, %s INTEGER, %s TEXT)",
				DatabaseHelper.DialogColumns.TABLE_NAME,
				DatabaseHelper.DialogColumns._ID,
				DatabaseHelper.DialogColumns.IS_MINE,
				DatabaseHelper.DialogColumns.MESSAGE_READ,
				DatabaseHelper.DialogColumns.DELETED_BY_COLLOCUTOR,
				DatabaseHelper.DialogColumns.LATITUDE,
				DatabaseHelper.DialogColumns.LONGITUDE,
				DatabaseHelper.DialogColumns.REMINDER,
				DatabaseHelper.DialogColumns.DIRECT,
				DatabaseHelper.DialogColumns.INTERESTS
		));
		// No key and no index: a message row is tied to its dialog only by dialog_id, and rows are
		// ordered by datetime when read.
		db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER, %s INTEGER, %s TEXT, %s INTEGER)",
				DatabaseHelper.MessageColumns.TABLE_NAME,
				DatabaseHelper.MessageColumns.DIALOG_ID,
				DatabaseHelper.MessageColumns.IS_REAL,
				DatabaseHelper.MessageColumns.IMAGE_URL,
				DatabaseHelper.MessageColumns.DATETIME
		));
		// Addresses have no key, so saving the same coordinates twice stores two rows and
		// findAddress returns the first.
		db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (%s REAL, %s REAL, %s TEXT, %s TEXT)",
				AddressColumns.TABLE_NAME,
				AddressColumns.LATITUDE,
				AddressColumns.LONGITUDE,
				AddressColumns.CITY,
				AddressColumns.COUNTRY
		));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertDialog(Dialog dialog) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// endTransaction in the finally block rolls everything back unless
			// setTransactionSuccessful was reached.
			db.beginTransaction();
			db.insert(DialogColumns.TABLE_NAME, null, dialogToValues(dialog));
			// The guard is needed because an empty message list would produce "INSERT INTO
			// messages VALUES ;", which is not valid SQL.
			if (!dialog.getMessages().isEmpty())
				db.execSQL(String.format("INSERT INTO %s VALUES %s;", MessageColumns.TABLE_NAME, serializeMessages(dialog)));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void replaceDialogs(SparseArray<Dialog> dialogs) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();
			// Both tables are wiped and refilled inside one transaction, so readers never see a
			// half-replaced set, and an exception restores the old rows.
			db.execSQL("DELETE FROM " + DialogColumns.TABLE_NAME);
			db.execSQL("DELETE FROM " + MessageColumns.TABLE_NAME);

			for (int i = 0; i < dialogs.size(); i++) {
				Dialog dialog = dialogs.get(dialogs.keyAt(i));
				db.insert(DialogColumns.TABLE_NAME, null, dialogToValues(dialog));
				for (Message message : dialog.getMessages()) {
					db.insert(MessageColumns.TABLE_NAME, null, messageToValues(message, dialog.getId()));
				}
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public SparseArray<Dialog> loadDialogs() {
		SQLiteDatabase db = getReadableDatabase();
		// Dialogs are read newest id first, but the SparseArray keeps its own ascending key order,
		// so this order is not what callers see.
		Cursor dialogsCursor = db.query(DialogColumns.TABLE_NAME, null, null, null, null, null, DialogColumns._ID + " DESC");
		if (dialogsCursor == null) return new SparseArray<>();

		SparseArray<Dialog> dialogs = new SparseArray<>(dialogsCursor.getCount());
		int columnIndexId = dialogsCursor.getColumnIndex(DialogColumns._ID);
		int columnIndexIsMine = dialogsCursor.getColumnIndex(DialogColumns.IS_MINE);
		int columnIndexMessageRead = dialogsCursor.getColumnIndex(DialogColumns.MESSAGE_READ);
		int columnIndexDeletedByCollocutor = dialogsCursor.getColumnIndex(DialogColumns.DELETED_BY_COLLOCUTOR);
		int columnIndexLatitude = dialogsCursor.getColumnIndex(DialogColumns.LATITUDE);
		int columnIndexLongitude = dialogsCursor.getColumnIndex(DialogColumns.LONGITUDE);
		int columnIndexReminder = dialogsCursor.getColumnIndex(DialogColumns.REMINDER);
		int columnIndexDirect = dialogsCursor.getColumnIndex(DialogColumns.DIRECT);
		int columnIndexInterests = dialogsCursor.getColumnIndex(DialogColumns.INTERESTS);

		// Messages are queried only when at least one dialog exists; otherwise an empty array is
		// returned.
		if (dialogsCursor.moveToFirst()) {
			do {
				Dialog dialog = new Dialog();
				dialog.setId(dialogsCursor.getInt(columnIndexId));
				dialog.setMine(dialogsCursor.getInt(columnIndexIsMine) == 1);
				dialog.setLastMessageRead(dialogsCursor.getInt(columnIndexMessageRead) == 1);
				dialog.setDeletedByCollocutor(dialogsCursor.getInt(columnIndexDeletedByCollocutor) == 1);
				dialog.setLatitude(dialogsCursor.getDouble(columnIndexLatitude));
				dialog.setLongitude(dialogsCursor.getDouble(columnIndexLongitude));
				dialog.setHasReminder(dialogsCursor.getInt(columnIndexReminder) == 1);
				dialog.setDirect(dialogsCursor.getInt(columnIndexDirect) == 1);

				// stored wrapped in single quotes, see serializeInterests
				String serializedInterests = dialogsCursor.getString(columnIndexInterests);
				// Drops the first and last characters, so a stored value "'[1,2]'" becomes "[1,2]"
				// before Gson parses it into an int array.
				serializedInterests = serializedInterests.substring(1, serializedInterests.length() - 1);

				dialog.setInterests(gson.fromJson(serializedInterests, int[].class));
				dialogs.put(dialog.getId(), dialog);
				dialogsCursor.moveToNext();
			} while (!dialogsCursor.isAfterLast());

			// Newest first, so appending in cursor order leaves each dialog's list newest first.
			// DialogManager's comparator reads index 0 on that basis.
			Cursor messagesCursor = db.query(MessageColumns.TABLE_NAME, null, null, null, null, null, MessageColumns.DATETIME + " DESC");
			if (messagesCursor == null) return new SparseArray<>();

			int columnIndexMDialogId = messagesCursor.getColumnIndex(MessageColumns.DIALOG_ID);
			int columnIndexMImageUrl = messagesCursor.getColumnIndex(MessageColumns.IMAGE_URL);
			int columnIndexMIsReal = messagesCursor.getColumnIndex(MessageColumns.IS_REAL);
			int columnIndexMDatetime = messagesCursor.getColumnIndex(MessageColumns.DATETIME);

			if (messagesCursor.moveToFirst()) {
				do {
					Message message = new Message();
					message.setImageUrl(messagesCursor.getString(columnIndexMImageUrl));
					message.setReal(messagesCursor.getInt(columnIndexMIsReal));
					// Seconds back to milliseconds: a stored 1234 becomes 1234000.
					message.setDatetime(messagesCursor.getInt(columnIndexMDatetime) * 1000L);
					// Relies on every message row having a dialog row. deleteDialogs and
					// replaceDialogs remove both together, and otherwise get would return null
					// here.
					dialogs.get(messagesCursor.getInt(columnIndexMDialogId)).getMessages().add(message);
					messagesCursor.moveToNext();
				} while (!messagesCursor.isAfterLast());
			}
			messagesCursor.close();
		}

		dialogsCursor.close();
		return dialogs;
	}

	public void updateDialog(Dialog dialog) {
		// Matches on the id alone; if no row has that id, nothing is changed and no row is added.
		getWritableDatabase().update(DialogColumns.TABLE_NAME, dialogToValues(dialog), DialogColumns._ID + "=" + dialog.getId(), null);
	}

	private ContentValues dialogToValues(Dialog dialog) {
		ContentValues values = new ContentValues();
		values.put(DialogColumns._ID, dialog.getId());
		// ContentValues stores a Boolean as the integer 1 or 0, which loadDialogs reads back by
		// comparing with 1.
		values.put(DialogColumns.IS_MINE, dialog.isMine());
		values.put(DialogColumns.MESSAGE_READ, dialog.isLastMessageRead());
		values.put(DialogColumns.DELETED_BY_COLLOCUTOR, dialog.isDeletedByCollocutor());
		// Location is written from getLocation, while loadDialogs restores it through setLatitude
		// and setLongitude.
		values.put(DialogColumns.LATITUDE, dialog.getLocation().latitude);
		values.put(DialogColumns.LONGITUDE, dialog.getLocation().longitude);
		values.put(DialogColumns.REMINDER, dialog.hasReminder());
		values.put(DialogColumns.DIRECT, dialog.isDirect());
		values.put(DialogColumns.INTERESTS, serializeInterests(dialog));
		return values;
	}

	private String serializeInterests(Dialog dialog) {
		// For interests [1, 2] this yields the text '[1,2]', quotes included, which is what
		// loadDialogs strips.
		return String.format("'%s'", gson.toJson(dialog.getInterests()));
	}

	/**
	 * Takes a comma-separated id list. For "4, 7" the trimmed args are ["4","7"] and the clause
	 * becomes "_id IN (?,?)". The same args are bound for both tables so each dialog goes with its
	 * messages.
	 */
	public void deleteDialogs(String dialogIds) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();
			String[] ids = dialogIds.split(",");
			List<String> placeholders = new ArrayList<>(ids.length);
			for (int i = 0; i < ids.length; i++) {
				ids[i] = ids[i].trim();
				placeholders.add("?");
			}
			String questionParams = " IN (" + TextUtils.join(",", placeholders) + ")";
			db.delete(DialogColumns.TABLE_NAME, DialogColumns._ID + questionParams, ids);
			db.delete(MessageColumns.TABLE_NAME, MessageColumns.DIALOG_ID + questionParams, ids);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void insertMessage(Message message, int dialogId) {
		// Runs outside any transaction; the dialog row itself is not touched.
		ContentValues values = messageToValues(message, dialogId);
		getWritableDatabase().insert(MessageColumns.TABLE_NAME, null, values);
	}

	private ContentValues messageToValues(Message message, int dialogId) {
		ContentValues values = new ContentValues();
		values.put(MessageColumns.DIALOG_ID, dialogId);
		// Stored as whole seconds by integer division: 1234567 ms becomes 1234, so sub-second
		// precision is lost.
		values.put(MessageColumns.DATETIME, message.getDatetime() / 1000);
		values.put(MessageColumns.IMAGE_URL, message.getImageUrl());
		values.put(MessageColumns.IS_REAL, message.isReal());
		return values;
	}

	/**
	 * Builds the VALUES part for insertDialog's raw INSERT. No column list is named there, so the
	 * field order must match the messages table's definition order.
	 */
	private String serializeMessages(Dialog dialog) {
		List<String> singleRowSerialized = new ArrayList<>(dialog.getMessages().size());

		for (Message message : dialog.getMessages()) {
			// One row per message in column order dialog_id, is_real, image_url, datetime. For
			// example: (5, 1, 'a.jpg', 1234). Only the URL is text, and it is escaped; no URL is NULL.
			singleRowSerialized.add(String.format("(%s, %s, %s, %s)",
					dialog.getId(),
					(message.isReal() ? 1 : 0),
					message.getImageUrl() == null ? "NULL" : DatabaseUtils.sqlEscapeString(message.getImageUrl()),
					(message.getDatetime() / 1000))
			);
		}

		// Rows are joined by commas, for example (5, 1, 'a.jpg', 1234),(5, 0, NULL, 1300).
		return TextUtils.join(",", singleRowSerialized);
	}

	/**
	 * Appends a row on every call, with no check for existing coordinates.
	 */
	public void insertAddress(Address address) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(AddressColumns.LATITUDE, address.getLatitude());
		values.put(AddressColumns.LONGITUDE, address.getLongitude());
		values.put(AddressColumns.CITY, address.getCity());
		values.put(AddressColumns.COUNTRY, address.getCountry());
		db.insert(AddressColumns.TABLE_NAME, null, values);
	}

	/**
	 * Matches by exact equality on both coordinates, so only coordinates saved earlier with
	 * identical values are found. Returns null when no row matches or the cursor is null.
	 */
	public Address findAddress(double latitude, double longitude) {
		SQLiteDatabase db = getReadableDatabase();
		String[] selectionArgs = new String[]{Double.toString(latitude), Double.toString(longitude)};

		Cursor addressesCursor = db.query(AddressColumns.TABLE_NAME, addressColumns, AddressColumns.LATITUDE + " = ? and " + AddressColumns.LONGITUDE + " = ?", selectionArgs, null, null, null);
		if (addressesCursor == null) return null;

		int columnIndexLatitude = addressesCursor.getColumnIndex(AddressColumns.LATITUDE);
		int columnIndexLongitude = addressesCursor.getColumnIndex(AddressColumns.LONGITUDE);
		int columnIndexCity = addressesCursor.getColumnIndex(AddressColumns.CITY);
		int columnIndexCountry = addressesCursor.getColumnIndex(AddressColumns.COUNTRY);

		Address address = null;
		if (addressesCursor.moveToFirst()) {
			// The constructor argument order is country, city, latitude, longitude.
			address = new Address(addressesCursor.getString(columnIndexCountry), addressesCursor.getString(columnIndexCity), addressesCursor.getDouble(columnIndexLatitude), addressesCursor.getDouble(columnIndexLongitude));
		}

		addressesCursor.close();
		return address;
	}

	private interface AddressColumns {
		String TABLE_NAME = "addresses";
		String LATITUDE = "latitude";
		String LONGITUDE = "longitude";
		String CITY = "city";
		String COUNTRY = "country";
	}

	private interface DialogColumns {
		String TABLE_NAME = "dialogs";
		String _ID = "_id";
		String IS_MINE = "is_mine";
		String MESSAGE_READ = "last_message_read";
		String DELETED_BY_COLLOCUTOR = "deleted_by_collocutor";
		String LATITUDE = "latitude";
		String LONGITUDE = "longitude";
		String REMINDER = "has_reminder";
		String DIRECT = "is_direct";
		String INTERESTS = "interests";
	}

	private interface MessageColumns {
		String TABLE_NAME = "messages";
		String DIALOG_ID = "dialog_id";
		String IS_REAL = "is_real";
		String IMAGE_URL = "image_url";
		String DATETIME = "datetime";
	}
}
