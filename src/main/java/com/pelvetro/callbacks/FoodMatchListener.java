/*
 * Callback interface of three no-argument void methods that every implementer must define.
 */
package com.pelvetro.callbacks;

public interface FoodMatchListener {
    void baseFoodMatchDoNotUpdate();
    void baseFoodMatchUpdate();
    void loadFoodMatchFail();
}
