package com.pelvetro.adapters.my_wines.holders;

import android.view.View;

import com.expandable.recyclerview.viewholder.ExpandableChildViewHolder;

/**
 * Static column header row. It keeps no views and binds no data.
 */
public class MyWinesChildColumnTitlesViewHolder extends ExpandableChildViewHolder {

    public MyWinesChildColumnTitlesViewHolder(View view) {
        super(view);
    }
}
