/*
 * Callback that receives the food match entry a user tapped.
 */
package com.pelvetro.adapters.food_match;

public interface FoodMatchClickListener {

	void onClickItem(FoodMatchInAdapterItem item);
}
