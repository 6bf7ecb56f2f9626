/*
 * An interest entry whose selected flag is both the server's value and the list's checked state,
 * so toggling a row changes what isSelected reports. Gson fills the fields by reflection, so their
 * names must match the JSON keys.
 */
package me.elrenor.server.entities;

/**
 * An interest, read by Gson from the server's "categories" array, for example
 * {"id": 3, "name": "Travel", "selected": true}. "selected" is this user's choice; the checked state
 * of the list is the same flag.
 */
public class Category implements Checkable {

	private int id;
	private String name;
	private boolean selected;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	@Override
	public boolean isChecked() {
		return selected;
	}

	@Override
	public void setChecked(boolean checked) {
		this.selected = checked;
	}

}
