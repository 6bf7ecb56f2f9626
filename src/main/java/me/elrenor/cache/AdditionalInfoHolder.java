/*
 * Keeps one process-wide cache of the category list and passes address lookups through to
 * DatabaseHelper. The constructor restores categories from a JSON string in SharedPreferences.
 * updateCategories replaces the list and writes the new JSON back under the same key, which is how
 * the cache outlives the process.
 */
package me.elrenor.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import me.elrenor.di.Injector;
import me.elrenor.server.entities.Address;
import me.elrenor.server.entities.Category;

public class AdditionalInfoHolder {
	@Inject protected SharedPreferences preferences;
	private static AdditionalInfoHolder instance;
	private final List<Category> categories;
	private final DatabaseHelper databaseHelper;
	private static final Type categoriesType = new TypeToken<List<Category>>() {}.getType();
	private static final Gson gson = new Gson();

	private AdditionalInfoHolder(Context context) {
		// Must come first: preferences is null until injection, and the contains check below would
		// throw without it.
		Injector.inject(this);
		categories = new ArrayList<>();
		databaseHelper = new DatabaseHelper(context);
		JsonParser parser = new JsonParser();

		if (preferences.contains("me.elrenor.cache.AdditionalInfoHolder.CATEGORIES"))
			updateCategories(parser.parse(preferences.getString("me.elrenor.cache.AdditionalInfoHolder.CATEGORIES", "")).getAsJsonArray());
	}

	/**
	 * Lazy singleton with no locking. Only the context from the first call is used, and later
	 * calls ignore their argument.
	 */
	public static AdditionalInfoHolder getInstance(Context context) {
		if (instance == null) {
			instance = new AdditionalInfoHolder(context);
		}
		return instance;
	}

	public void updateCategories(JsonArray serializedCategories) {
		if (serializedCategories == null) return;

		// Skips work when the JSON text matches what is stored and the list is already filled. The
		// isEmpty test matters for the constructor: there the stored string always equals itself,
		// so without it the list would never be filled at startup.
		if (serializedCategories.toString().equals(preferences.getString("me.elrenor.cache.AdditionalInfoHolder.CATEGORIES", ""))
				&& !categories.isEmpty()) return;

		categories.clear();
		categories.addAll(gson.fromJson(serializedCategories, categoriesType));
		preferences.edit().putString("me.elrenor.cache.AdditionalInfoHolder.CATEGORIES", serializedCategories.toString()).apply();
	}

	/**
	 * Returns the live list, which updateCategories and setCategories clear and refill in place.
	 */
	public List<Category> getCategories() {
		return categories;
	}

	public boolean hasSelectedCategory() {
		for (Category category : categories) {
			if (category.isSelected()) return true;
		}
		return false;
	}

	/**
	 * For each id in order, adds the first category with that id. Ids with no match are skipped,
	 * and repeated ids add the category again. For example, ids (3, 9, 3) with only category 3
	 * present give [3, 3]. A null array gives an immutable empty list.
	 */
	public List<Category> getCategoriesById(int... ids) {
		if (ids == null) {
			return Collections.emptyList();
		}

		List<Category> foundCategories = new ArrayList<>();
		for (int id : ids) {
			for (Category category : categories) {
				if (category.getId() == id) {
					foundCategories.add(category);
					break;
				}
			}
		}

		return foundCategories;
	}

	public void saveAddress(Address address) {
		databaseHelper.insertAddress(address);
	}

	public Address getAddress(double latitude, double longitude) {
		return databaseHelper.findAddress(latitude, longitude);
	}

	/**
	 * Replaces only the in-memory list. Nothing is written to preferences, so a later
	 * updateCategories with the stored JSON still refills from it.
	 */
	public void setCategories(List<Category> categories) {
		this.categories.clear();
		this.categories.addAll(categories);
	}
}
