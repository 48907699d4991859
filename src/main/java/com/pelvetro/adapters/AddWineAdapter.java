/*
 * Shows wine items as clickable rows and reports the tapped item through AddWineAdapterListener.
 * The base adapter receives the row holder class and layout. prepareHolder fetches the item for
 * the position, lets the holder fill its views, then sets the click listener. The holder draws the
 * image, type icon, title, subtitle and rating, and takes the type icon and text formatting from
 * WallAdapter's static helpers.
 */
package com.pelvetro.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.pelvetro.R;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.DrawablePicker;
import com.pelvetro.util.Picasser;
import com.pelvetro.util.RatingView;

import java.util.ArrayList;

public class AddWineAdapter extends CustomAdapterWithHeaderAndFooter<AddWineAdapter.WineListViewHolder, WineResponseItem> {
    private AddWineAdapterListener listener;

    public AddWineAdapter(Context context, ArrayList<WineResponseItem> items, AddWineAdapterListener listener) {
        super(context, items, WineListViewHolder.class, R.layout.default_wine_review_item);
        this.listener = listener;
    }

    @Override
    protected void prepareHolder(WineListViewHolder holder, int position) {
        WineResponseItem item = items.get(position);
        // A null item gets neither binding nor a click listener.
        if (item != null) {
            holder.prepareHolder(item, context);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // The listener receives the whole item, not an id.
                    listener.onWineClick(item);
                }
            });
        }
    }


    /**
     * Looks up each row view once at construction, so binding does not search the layout again.
     */
    public static class WineListViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRelativeLayoutItemLayout;
        private CircularImageView mCircleImageViewWineImage;
        private ImageView mImageViewWineType;
        private TextView mTextViewWineTitle;
        private TextView mTextViewWineSubTitle;
        private RatingView mRatingViewWine;


        /**
         * findViewById returns null for an id missing from the inflated layout, so these ids must
         * exist in default_wine_review_item.
         */
        public WineListViewHolder(View itemView) {
            super(itemView);
            mRelativeLayoutItemLayout = itemView.findViewById(R.id.wine_review_item_layout);
            mCircleImageViewWineImage = itemView.findViewById(R.id.wall_item_wine_review_image);
            mImageViewWineType = itemView.findViewById(R.id.wall_item_wine_type);
            mTextViewWineTitle = itemView.findViewById(R.id.wall_item_wine_review_wine_title);
            mTextViewWineSubTitle = itemView.findViewById(R.id.wall_item_wine_review_wine_sub_title);
            mRatingViewWine = itemView.findViewById(R.id.wall_item_wine_review_rating);
        }


        public RelativeLayout getRelativeLayoutItemLayout() {
            return mRelativeLayoutItemLayout;
        }

        public CircularImageView getCircleImageViewWineImage() {
            return mCircleImageViewWineImage;
        }

        public ImageView getImageViewWineType() {
            return mImageViewWineType;
        }

        public TextView getTextViewWineTitle() {
            return mTextViewWineTitle;
        }

        public TextView getTextViewWineSubTitle() {
            return mTextViewWineSubTitle;
        }

        public RatingView getRatingViewWine() {
            return mRatingViewWine;
        }

        public void prepareHolder(WineResponseItem item, Context context) {

            String imageUrl = item.getImage();
            // A null URL shows the bundled wine drawable without a load; a non-null URL is loaded
            // through Picasser.
            if (imageUrl != null) {
                Picasser.show(context, imageUrl, getCircleImageViewWineImage());
            } else {
                getCircleImageViewWineImage().setImageDrawable(DrawablePicker.getDrawableResources(context, R.drawable.im_wine));
            }

            WallAdapter.setWineType(item.getWineTypeName(), getImageViewWineType(), context);
            // The title combines the year text, which the item builds with the context, the wine
            // name and the subtype; the subtitle combines area and main grape.
            getTextViewWineTitle().setText(WallAdapter.getWineTitle(item.getStringYear(context), item.getWineName(), item.getWineSubtypeName()));
            getTextViewWineSubTitle().setText(WallAdapter.getWineSubTitle(item.getAreaName(), item.getMainViewGrape()));
            getRatingViewWine().setRating(item.getOverallRating());
        }
    }

    public interface AddWineAdapterListener {
        void onWineClick(WineResponseItem item);
    }
}
