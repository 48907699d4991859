/*
 * Builds the expandable My Wines list, with section headers as parent rows and tasting-note,
 * cellar, wish-list, recommendation, column-title, no-data and collapse rows as children. The
 * abstract base reads each child's view type and routes it to the matching onCreate method here.
 * onBindChildViewHolder switches on the same view type to cast and bind the holder. While a
 * new-recommendation flag is set, the recommendation header is tinted orange. Its title and arrow
 * views are remembered at bind time so that setDefaultRecommendation can reset them later. The
 * fragment passed in serves as both the refresh listener and the expand/collapse listener.
 */
package com.pelvetro.adapters.my_wines;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.pelvetro.R;
import com.pelvetro.adapters.my_wines.holders.MyWinesChildCollapseViewHolder;
import com.pelvetro.adapters.my_wines.holders.MyWinesChildColumnTitlesViewHolder;
import com.pelvetro.adapters.my_wines.holders.MyWinesChildNoDataViewHolder;
import com.pelvetro.adapters.my_wines.holders.MyWinesChildTastingNotesViewHolder;
import com.pelvetro.adapters.my_wines.holders.MyWinesChildWinesCellarViewHolder;
import com.pelvetro.adapters.my_wines.holders.MyWinesChildWinesWishListViewHolder;
import com.pelvetro.adapters.my_wines.holders.MyWinesParentViewHolder;
import com.pelvetro.data.models.my_wines.MyWinesParentItem;
import com.pelvetro.fragment.group.cellar.MyWinesFragment;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.response.my_wines.MyWinesResponseCellarItem;
import com.pelvetro.network.response.my_wines.MyWinesResponseCollapseItem;
import com.pelvetro.network.response.my_wines.MyWinesResponseParentItem;
import com.pelvetro.network.response.my_wines.MyWinesResponseTastingNotesItem;
import com.pelvetro.network.response.my_wines.MyWinesResponseWishListItem;
import com.pelvetro.util.ColorPicker;
import com.pelvetro.util.DrawablePicker;
import com.pelvetro.util.RecyclerViewRefreshListener;

import java.util.List;

/**
 * MyWinesParentItem Adapter that displays the tasting notes, wines cellar, wish list and
 * recommendation sections together with their collapse, column title and no data rows.
 */

public class MyWinesDetailAdapter extends MyWinesDetailAdapterAbstract<MyWinesParentViewHolder, ChildViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Handed only to wish-list row holders.
     */
    private RecyclerViewRefreshListener mListener;
    private boolean mIsMyProfile;
    private ExpandableRecyclerAdapter.ExpandCollapseListener mExpandCollapseListener;
    /**
     * Read once from AppLoginManager at construction and passed to every cellar row bind, so a
     * currency change after construction does not reach this adapter.
     */
    private final String mCurrency;
    /**
     * Title and arrow views of the recommendation header, captured only when that header is bound
     * while mNewRecommendation is true; until then they stay null, which setColorInView allows.
     */
    private TextView mTextViewTitleRecommendation;
    private ImageView mImageViewArrowRecommendation;
    /**
     * Whether the recommendation header gets the orange highlight; it is set at construction and
     * cleared by setDefaultRecommendation.
     */
    private boolean mNewRecommendation;

    /**
     * The same fragment is stored under two interfaces: as the refresh listener for wish-list
     * holders and as the expand/collapse listener for collapse holders.
     */
    public MyWinesDetailAdapter(Context context, List<? extends ParentListItem> itemList, MyWinesFragment listener, boolean isMyProfile, boolean newRecommendation) {
        super(itemList);
        mContext = context;
        mListener = listener;
        mIsMyProfile = isMyProfile;
        mNewRecommendation = newRecommendation;
        mExpandCollapseListener = listener;
        mLayoutInflater = LayoutInflater.from(mContext);
        mCurrency = AppLoginManager.getUserCurrency();
    }

    @Override
    public MyWinesParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        return new MyWinesParentViewHolder(mLayoutInflater.inflate(R.layout.default_my_wines_list_parent_header, parentViewGroup, false));
    }

    @Override
    public ChildViewHolder onCreateChildTastingNotesViewHolder(ViewGroup childViewGroup) {
        return new MyWinesChildTastingNotesViewHolder(mLayoutInflater.inflate(R.layout.item_my_wines_tasting_notes, childViewGroup, false), mContext);
    }

    @Override
    public ChildViewHolder onCreateChildWinesCellarViewHolder(ViewGroup childViewGroup) {
        return new MyWinesChildWinesCellarViewHolder(mLayoutInflater.inflate(R.layout.item_my_wines_wines_cellar, childViewGroup, false), mContext);
    }

    @Override
    public ChildViewHolder onCreateChildWinesWishListViewHolder(ViewGroup childViewGroup) {
        return new MyWinesChildWinesWishListViewHolder(mLayoutInflater.inflate(R.layout.item_my_wines_wines_wish_list, childViewGroup, false), mContext, mListener, mIsMyProfile);
    }

    @Override
    public ChildViewHolder onCreateChildWinesRecommendationViewHolder(ViewGroup childViewGroup) {
        // Recommendation rows reuse the tasting-note holder and layout, which matches
        // onBindChildViewHolder binding both view types through that holder.
        return new MyWinesChildTastingNotesViewHolder(mLayoutInflater.inflate(R.layout.item_my_wines_tasting_notes, childViewGroup, false), mContext);
    }

    @Override
    public ChildViewHolder onCreateChildColumnTitlesViewHolder(ViewGroup childViewGroup) {
        return new MyWinesChildColumnTitlesViewHolder(mLayoutInflater.inflate(R.layout.item_my_wines_column_title, childViewGroup, false));
    }

    @Override
    public ChildViewHolder onCreateChildNoDataViewHolder(ViewGroup childViewGroup) {
        return new MyWinesChildNoDataViewHolder(mLayoutInflater.inflate(R.layout.item_my_wines_no_data, childViewGroup, false));
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        // The base routes TYPE_COLLAPSE to this generic method, so it creates the collapse row
        // holder.
        return new MyWinesChildCollapseViewHolder(mLayoutInflater.inflate(R.layout.item_my_wines_collapse, childViewGroup, false));
    }

    @Override
    public void onBindParentViewHolder(MyWinesParentViewHolder parentViewHolder, int position, ParentListItem parentListItem) {
        final MyWinesParentItem item = (MyWinesParentItem) parentListItem;
        parentViewHolder.getTextViewTitle().setText(item.getTitle());
        // The arrow points up when the item reports isExpandable() as true and uses the plain
        // arrow drawable otherwise.
        parentViewHolder.getImageViewArrow().setImageDrawable(DrawablePicker.getDrawableResources(mContext, item.isExpandable() ? R.drawable.my_wines_arrow_up : R.drawable.my_wines_arrow));
        parentViewHolder.getImageViewBackground().setImageDrawable(DrawablePicker.getDrawableResources(mContext, item.getIconRes()));
        // Only the recommendation header with the flag set is remembered and tinted orange. Every
        // other header, including the recommendation header once the flag is false, gets the
        // primary transparent background on both its title and arrow.
        if (item.isTagRecommendation() && mNewRecommendation) {
            mTextViewTitleRecommendation = parentViewHolder.getTextViewTitle();
            mImageViewArrowRecommendation = parentViewHolder.getImageViewArrow();
            setRecommendationColor();
        } else {
            setColorInView(parentViewHolder.getTextViewTitle(), false);
            setColorInView(parentViewHolder.getImageViewArrow(), false);
        }
    }

    /**
     * Clears the flag and repaints the remembered recommendation views with the primary color; if
     * that header was never bound as new, both views are null and nothing is repainted.
     */
    public void setDefaultRecommendation() {
        mNewRecommendation = false;
        setRecommendationColor();
    }

    private void setRecommendationColor(){
        setColorInView(mTextViewTitleRecommendation, mNewRecommendation);
        setColorInView(mImageViewArrowRecommendation, mNewRecommendation);
    }

    /**
     * Changes the view's background, not its text color or image tint, to orange_transparent or
     * primary_transparent; a null view is skipped.
     */
    private void setColorInView(View view, boolean isOrange) {
        if (view != null) {
            view.setBackgroundColor(ColorPicker.getColorResource(mContext, isOrange ? R.color.orange_transparent : R.color.primary_transparent));
        }

    }


    /**
     * Method used by the RecyclerView adapter to set the contents of the attributes in the
     * child view holder
     *
     * @param childViewHolder - ChildViewHolder that displays the Child Data
     * @param position        Position of the child
     * @param childModel      Child object that is displayed
     */
    @Override
    public void onBindChildViewHolder(ChildViewHolder childViewHolder, int position, Object childModel) {
        // Every child model must be a MyWinesResponseParentItem, and for each case it must be the
        // response class of its view type, because both the holder and the model are cast without
        // checks.
        MyWinesResponseParentItem parentItem = (MyWinesResponseParentItem) childModel;
        // Column-title and no-data rows have no case here, so their holders keep the content they
        // were inflated with.
        switch (parentItem.getViewType()) {
            case TYPE_TASTING_NOTES:
            case TYPE_WINES_RECOMMENDATION:
                ((MyWinesChildTastingNotesViewHolder) childViewHolder).onBindChildViewHolder((MyWinesResponseTastingNotesItem) childModel);
                break;
            case TYPE_WINES_CELLAR:
                ((MyWinesChildWinesCellarViewHolder) childViewHolder).onBindChildViewHolder((MyWinesResponseCellarItem) childModel, mCurrency);
                break;
            case TYPE_WINES_WISH_LIST:
                ((MyWinesChildWinesWishListViewHolder) childViewHolder).onBindChildViewHolder((MyWinesResponseWishListItem) childModel);
                break;
            // Collapse rows are the only ones given the adapter itself, along with the profile
            // flag and the expand/collapse listener.
            case TYPE_COLLAPSE:
                ((MyWinesChildCollapseViewHolder) childViewHolder).onBindChildViewHolder((MyWinesResponseCollapseItem) childModel, this, mIsMyProfile, mExpandCollapseListener);
                break;
        }
    }
}
