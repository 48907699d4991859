/*
 * Callback that is handed a wine type as a string.
 */
package com.pelvetro.adapters.createWine.wineType;

public interface CreateWineAddTypeWineTypeListener {

	void setWineType(String wineType);
}
