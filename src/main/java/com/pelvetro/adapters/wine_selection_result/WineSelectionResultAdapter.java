/*
 * Feeds wine result rows to a RecyclerView. The constructor stores the item list after passing it
 * through WineToFoodItem.getBodiedByGrape and settles the currency once. onBindViewHolder then
 * hands each non-null item to WineSelectionViewHolder.setDataInHolder, together with the currency,
 * selected dishes, click listener and place id that every row shares. The first onCreateViewHolder
 * call also splits the parent's measured height into an item height and a second-item height,
 * which callers read through the two getters.
 */
package com.pelvetro.adapters.wine_selection_result;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.fragment.restaurant_details.CustomClickListener;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.response.food_match.wine_to_food.WineToFoodItem;

import java.util.ArrayList;

public class WineSelectionResultAdapter extends RecyclerView.Adapter<WineSelectionViewHolder> {

    private final Context mContext;
    /**
     * Holds the list as returned by getBodiedByGrape, not the list passed to the constructor;
     * positions refer to this list.
     */
    private ArrayList<WineResponseItem> mWineResponseItems;
    private ArrayList<String> mSelectedDishesList;
    private CustomClickListener mCustomOnClickListener;
    private String mCurrency;
    private String mPlaceId;
    /**
     * -1 means the height split has not been computed yet.
     */
    private int mItemHeight = -1;
    private int mIntRecycleViewSecondItemHeight;

    public WineSelectionResultAdapter(Context context, ArrayList<WineResponseItem> list, ArrayList<String> list2, String currency, String placeId) {
        this.mContext = context;
        mWineResponseItems = WineToFoodItem.getBodiedByGrape(list);
        this.mSelectedDishesList = list2;
        this.mPlaceId = placeId;
        // A null or empty currency falls back to the logged-in user's currency, so rows always get
        // some currency prefix.
        if (TextUtils.isEmpty(currency)) {
            mCurrency = AppLoginManager.getUserCurrency();
        } else {
            mCurrency = currency;
        }
    }

    public void setClickListener(CustomClickListener clickListener) {
        this.mCustomOnClickListener = clickListener;
    }


    @Override
    public WineSelectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The split runs only once. A parent measured at 0 gives 0 for both values, and since 0 is
        // not -1 it is never recomputed.
        if(mItemHeight == -1){
            // One seventh of the list height goes to the second item, the rest to the item itself
            int measuredHeight = viewGroup.getMeasuredHeight();
            // The division truncates: a parent of 1000 px gives 142 here and 858 for the item.
            mIntRecycleViewSecondItemHeight =  (int) (measuredHeight / 7f);
            mItemHeight = measuredHeight - mIntRecycleViewSecondItemHeight;
        }


        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_wine_selection_result, viewGroup, false);
        return new WineSelectionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list.
        return mWineResponseItems == null ? 0 : mWineResponseItems.size();
    }

    @Override
    public void onBindViewHolder(WineSelectionViewHolder holder, int position) {
        WineResponseItem wineResponseItem = mWineResponseItems.get(position);
        // A null entry is not bound, so a recycled holder keeps the previous row's content.
        if (wineResponseItem != null) {
            holder.setDataInHolder(wineResponseItem, mContext, mCurrency, mSelectedDishesList, mCustomOnClickListener, mPlaceId);
        }
    }

    /**
     * Stays 0 until the first view holder is created.
     */
    public int getmIntRecycleViewSecondItemHeight() {
        return  mIntRecycleViewSecondItemHeight;
    }

    /**
     * Stays -1 until the first view holder is created.
     */
    public int getmItemHeight(){
        return mItemHeight;
    }
}
