/*
 * Value for one food match row: a title, a flag that the adapter uses to hide the row's arrow, and
 * an optional wine name.
 */
package com.pelvetro.adapters.food_match;

public class FoodMatchInAdapterItem {

	private String title;
	private boolean isItem;
	private String wineName;

	/**
	 * This form leaves wineName null.
	 */
	public FoodMatchInAdapterItem(String title, boolean isItem) {
		this.title = title;
		this.isItem = isItem;
	}

	public FoodMatchInAdapterItem(String title, boolean isItem, String wineName) {
		this.title = title;
		this.isItem = isItem;
		this.wineName = wineName;
	}

	public boolean isItem() {
		return isItem;
	}

	public String getTitle() {
		return title;
	}

	public String getWineName() {
		return wineName;
	}

	@Override
	public String toString() {
		return "FoodMatchInAdapterItem{" +
				"title='" + title + '\'' +
				", isItem=" + isItem +
				", wineName='" + wineName + '\'' +
				'}';
	}
}
