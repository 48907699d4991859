/*
 * Shows wine search results. Each row shows a type icon, a title built from year, name and
 * subtype, a subtitle from area and grape, a rating, and an image or placeholder. Title, subtitle
 * and type icon use WallAdapter's static helpers. Tapping a row opens the rating screen for that
 * wine's id, so the context must be a BaseStackActivity.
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
import com.pelvetro.activity.BaseStackActivity;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.DrawablePicker;
import com.pelvetro.util.Picasser;
import com.pelvetro.util.RatingView;

import java.util.ArrayList;

public class WineResultAdapter extends CustomAdapterWithHeaderAndFooter<WineResultAdapter.SimpleAdapterViewHolder, WineResponseItem> {

    /**
     * Holds the same context that the constructor also passes to the base class.
     */
    private Context mContext;

    public WineResultAdapter(ArrayList<WineResponseItem> items, Context context) {
        super(context, items, SimpleAdapterViewHolder.class, R.layout.item_result_wine_search);
        mContext = context;
    }

    @Override
    public void prepareHolder(SimpleAdapterViewHolder view, int position) {
        WineResponseItem item = items.get(position);
        WallAdapter.setWineType(item.getWineTypeName(), view.getImageViewWineType(), context);
        view.getTextViewTitle().setText(WallAdapter.getWineTitle(item.getStringYear(context), item.getWineName(), item.getWineSubtypeName()));
        view.getTextViewSubTitle().setText(WallAdapter.getWineSubTitle(item.getAreaName(), item.getMainViewGrape()));
        view.getRatingView().setRating(item.getOverallRating());
        String image = item.getImage();
        // The else branch matters because holders are reused. Without it, a row with no image
        // would keep the picture of the item it last showed.
        if (image != null) {
            Picasser.show(mContext, image, view.getCircularImageView());
        } else {
            view.getCircularImageView().setImageDrawable(DrawablePicker.getDrawableResources(mContext, R.drawable.im_wine));
        }
        // The listener is set again on every bind, so it captures the item now at this position
        // and not an earlier one.
        view.getItemWineSearch().setOnClickListener(view1 -> ((BaseStackActivity) mContext).openRatingWine(item.getWineId()));
    }

    protected static class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mItemWineSearch;
        private TextView mTextViewTitle;
        private TextView mTextViewSubTitle;
        private RatingView mRatingView;
        private CircularImageView mCircularImageView;
        private ImageView mImageViewWineType;

        public SimpleAdapterViewHolder(View itemView) {
            super(itemView);
            // The cast requires the root of item_result_wine_search to be a RelativeLayout, and
            // the whole row acts as the click target.
            mItemWineSearch = (RelativeLayout) itemView;
            this.mTextViewTitle = (TextView) itemView.findViewById(R.id.wall_item_wine_review_wine_title);
            this.mTextViewSubTitle = (TextView) itemView.findViewById(R.id.wall_item_wine_review_wine_sub_title);
            this.mRatingView = (RatingView) itemView.findViewById(R.id.wall_item_wine_review_rating);
            this.mCircularImageView = (CircularImageView) itemView.findViewById(R.id.wall_item_wine_review_image);
            this.mImageViewWineType = (ImageView) itemView.findViewById(R.id.wall_item_wine_type);
        }

        public TextView getTextViewTitle() {
            return mTextViewTitle;
        }

        public TextView getTextViewSubTitle() {
            return mTextViewSubTitle;
        }

        public RatingView getRatingView() {
            return mRatingView;
        }

        public CircularImageView getCircularImageView() {
            return mCircularImageView;
        }

        public RelativeLayout getItemWineSearch() {
            return mItemWineSearch;
        }

        public ImageView getImageViewWineType() {
            return mImageViewWineType;
        }
    }
}
