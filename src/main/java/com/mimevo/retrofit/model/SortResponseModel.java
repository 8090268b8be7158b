package com.mimevo.retrofit.model;

/**
 * A sort order offered in the sort dialog, and whether it is the chosen one.
 */
public class SortResponseModel {
	private int id;
	private String name;
	private boolean selected;

	public SortResponseModel(int id, String name, boolean selected) {
		this.id = id;
		this.name = name;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
