/*
 * Callback that receives the grape selection when the grape screen is left.
 */
package com.pelvetro.fragment.createwine.grape;

import java.util.ArrayList;

public interface CreateWineGrapeListener
{
    void onSelectionChanged(ArrayList<String> selectedGrapes);
}
