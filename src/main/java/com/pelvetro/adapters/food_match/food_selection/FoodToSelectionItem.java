/*
 * Title and selection flag of one food choice. There are no setters, so both are fixed at
 * construction.
 */
package com.pelvetro.adapters.food_match.food_selection;

public class FoodToSelectionItem {

	private String title;
	private boolean selected;

	public FoodToSelectionItem(String title, boolean selected) {
		this.title = title;
		this.selected = selected;
	}

	@Override
	public String toString() {
		return "FoodToSelectionItem{" +
				"title='" + title + '\'' +
				", selected=" + selected +
				'}';
	}

	public String getTitle() {
		return title;
	}

	public boolean isSelected() {
		return selected;
	}
}
