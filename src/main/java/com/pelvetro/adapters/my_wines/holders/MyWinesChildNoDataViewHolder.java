/*
 * Child holder for an empty-state row; it only passes the view to ChildViewHolder and binds no
 * data.
 */
package com.pelvetro.adapters.my_wines.holders;

import android.view.View;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

public class MyWinesChildNoDataViewHolder extends ChildViewHolder {

    public MyWinesChildNoDataViewHolder(View itemView) {
        super(itemView);
    }
}
