/*
 * Callback that receives the food choice a user tapped.
 */
package com.pelvetro.adapters.food_match.food_selection;

public interface FoodToSelectionListener {

	void onClickFoodItem(FoodToSelectionItem item);
}
