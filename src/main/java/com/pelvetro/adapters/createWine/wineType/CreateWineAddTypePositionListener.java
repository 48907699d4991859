/*
 * Callback that receives the adapter position of a tapped wine-type row.
 */
package com.pelvetro.adapters.createWine.wineType;

public interface CreateWineAddTypePositionListener {

	void updateAdapter(int position);
}
