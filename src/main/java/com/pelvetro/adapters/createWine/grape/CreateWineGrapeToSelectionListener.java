/*
 * Callback that receives the grape entry whose row was tapped, passed from the adapter to each
 * row.
 */
package com.pelvetro.adapters.createWine.grape;

import com.pelvetro.network.response.createNewWine.CreateWineGrapesList;

public interface CreateWineGrapeToSelectionListener
{
    void onClickGrapeItem(CreateWineGrapesList item);
}
