/*
 * Binds one wish list child row through the shared wine header, showing the wine's overall rating.
 * On the user's own profile, a long press opens a dialog to remove the wish, and the dialog is
 * given the refresh listener.
 */
package com.pelvetro.adapters.my_wines.holders;

import android.content.Context;
import android.view.View;

import com.pelvetro.dialog.RemoveWishDialog;
import com.pelvetro.network.response.my_wines.MyWinesResponseWine;
import com.pelvetro.network.response.my_wines.MyWinesResponseWishListItem;
import com.pelvetro.util.RecyclerViewRefreshListener;

public class MyWinesChildWinesWishListViewHolder extends MyWinesChildViewHolder {

    private RecyclerViewRefreshListener mListener;
    private boolean mIsMyProfile;


    public MyWinesChildWinesWishListViewHolder(View itemView, Context context,
                                               RecyclerViewRefreshListener listener, boolean isMyProfile) {
        super(itemView, context);
        mListener = listener;
        mIsMyProfile = isMyProfile;
    }

    public void onBindChildViewHolder(final MyWinesResponseWishListItem item) {
        final MyWinesResponseWine myWinesResponseWine = item.getWine();
        if (myWinesResponseWine != null) {
            super.onBindChildViewHolder(myWinesResponseWine, myWinesResponseWine.getOverallRating());
        }
        // The long-press listener is set only on the own profile. Since mIsMyProfile is fixed per
        // holder, holders for other profiles never get one.
        if (mIsMyProfile) {
            getWineLayoutItem().setOnLongClickListener(view -> {
                new RemoveWishDialog(mContext, item.getWishId(), mListener).show();
                return true;
            });
        }
    }

}
