package com.pelvetro.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * LinearLayoutManager for expandable lists whose adapter is swapped and expanded at once. Without
 * predictive animations RecyclerView does not lay out the old and new items together, which is
 * where it reports "Inconsistency detected".
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
