/*
 * Child holder for a row of column titles; it only passes the view to ChildViewHolder and binds
 * nothing.
 */
package com.pelvetro.adapters.my_wines.holders;

import android.view.View;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

public class MyWinesChildColumnTitlesViewHolder extends ChildViewHolder {

    public MyWinesChildColumnTitlesViewHolder(View view) {
        super(view);
    }
}
