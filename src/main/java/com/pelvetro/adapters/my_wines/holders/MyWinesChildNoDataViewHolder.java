package com.pelvetro.adapters.my_wines.holders;

import android.view.View;

import com.expandable.recyclerview.viewholder.ExpandableChildViewHolder;

/**
 * Placeholder row for an empty section. Nothing is bound.
 */
public class MyWinesChildNoDataViewHolder extends ExpandableChildViewHolder {

    public MyWinesChildNoDataViewHolder(View itemView) {
        super(itemView);
    }
}
