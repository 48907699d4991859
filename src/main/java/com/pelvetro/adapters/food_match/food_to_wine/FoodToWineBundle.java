/*
 * Records a path of up to five food selections as a stack indexed by count: main category, two
 * subcategories, dish and dish name. setNewValue fills the slot at the current count and moves
 * count forward. removeLastValue clears the newest slot and moves count back, and getCurrentValue
 * reads the newest slot. Pushes and pops must therefore stay paired for count to match the filled
 * fields.
 */
package com.pelvetro.adapters.food_match.food_to_wine;

public class FoodToWineBundle {

	/**
	 * Each constant is both the slot index that setNewValue writes and the count reached once the
	 * slot before it is filled. COUNT_FULL means all five slots are set.
	 */
	public static final int COUNT_MAIN_CATEGORY = 0;
	public static final int COUNT_SUB_CATEGORY_ONE = 1;
	public static final int COUNT_SUB_CATEGORY_TWO = 2;
	public static final int COUNT_DISH = 3;
	public static final int COUNT_DISH_NAME = 4;
	public static final int COUNT_FULL = 5;

	private String mainCategory;
	private String subCategoryOne;
	private String subCategoryTwo;
	private String dish;
	private String dishName;

	/**
	 * Number of values pushed, which is also the index of the next free slot.
	 */
	private int count;

	public FoodToWineBundle() {

	}

	/**
	 * Writes the value into the slot named by count. For example, with count 2 it sets
	 * subCategoryTwo and count becomes 3.
	 */
	public void setNewValue(String value) {
		switch (count) {
			case COUNT_MAIN_CATEGORY:
				setMainCategory(value);
				break;
			case COUNT_SUB_CATEGORY_ONE:
				setSubCategoryOne(value);
				break;
			case COUNT_SUB_CATEGORY_TWO:
				setSubCategoryTwo(value);
				break;
			case COUNT_DISH:
				setDish(value);
				break;
			case COUNT_DISH_NAME:
				setDishName(value);
				break;
		}

		count++;
	}

	/**
	 * Clears the slot at count minus one. For example, count 3 clears subCategoryTwo and leaves
	 * count at 2.
	 */
	public void removeLastValue() {
		switch (count) {
			case COUNT_FULL:
				removeDishName();
				break;
			case COUNT_DISH_NAME:
				removeDish();
				break;
			case COUNT_DISH:
				removeSubCategoryTwo();
				break;
			case COUNT_SUB_CATEGORY_TWO:
				removeSubCategoryOne();
				break;
			case COUNT_SUB_CATEGORY_ONE:
				removeMainCategory();
				break;
		}

		count--;
	}

	/**
	 * Returns the slot at count minus one without changing count. For example, count 5 gives
	 * dishName, and count 0 matches no case, so it gives null.
	 */
	public String getCurrentValue() {
		switch (count) {
			case COUNT_FULL:
				return getDishName();
			case COUNT_DISH_NAME:
				return getDish();
			case COUNT_DISH:
				return getSubCategoryTwo();
			case COUNT_SUB_CATEGORY_TWO:
				return getSubCategoryOne();
			case COUNT_SUB_CATEGORY_ONE:
				return getMainCategory();
		}

		return null;
	}

	public String getMainCategory() {
		return mainCategory;
	}

	private void setMainCategory(String mainCategory) {
		this.mainCategory = mainCategory;
	}

	private void removeMainCategory() {
		this.mainCategory = null;
	}

	public String getSubCategoryOne() {
		return subCategoryOne;
	}

	private void setSubCategoryOne(String subCategoryOne) {
		this.subCategoryOne = subCategoryOne;
	}

	private void removeSubCategoryOne() {
		this.subCategoryOne = null;
	}

	public String getSubCategoryTwo() {
		return subCategoryTwo;
	}

	private void setSubCategoryTwo(String subCategoryTwo) {
		this.subCategoryTwo = subCategoryTwo;
	}

	private void removeSubCategoryTwo() {
		this.subCategoryTwo = null;
	}

	public String getDish() {
		return dish;
	}

	private void setDish(String dish) {
		this.dish = dish;
	}

	private void removeDish() {
		this.dish = null;
	}

	public String getDishName() {
		return dishName;
	}

	private void setDishName(String dishName) {
		this.dishName = dishName;
	}

	private void removeDishName() {
		this.dishName = null;
	}

	public int getCount() {
		return count;
	}

	@Override
	public String toString() {
		return "FoodWineBundle{" +
				"count=" + count +
				", mainCategory='" + mainCategory + '\'' +
				", subCategoryOne='" + subCategoryOne + '\'' +
				", subCategoryTwo='" + subCategoryTwo + '\'' +
				", dish='" + dish + '\'' +
				", dishName='" + dishName + '\'' +
				'}';
	}
}
