/*
 * Base holder for child rows that show a wine header: avatar, title, subtitle, wine type icon and
 * rating. Subclasses call onBindChildViewHolder with a wine and the rating to show, then bind
 * their own views through the getters. The context is kept for image loading, strings and
 * navigation, and is cast to MainActivity when the header is tapped.
 */
package com.pelvetro.adapters.my_wines.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.adapters.WallAdapter;
import com.pelvetro.network.response.my_wines.MyWinesResponseWine;
import com.pelvetro.util.DrawablePicker;
import com.pelvetro.util.Picasser;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.RatingView;

public class MyWinesChildViewHolder extends ChildViewHolder {

    /**
     * Protected so subclasses can read strings and open screens; for taps to work it must be a
     * MainActivity.
     */
    protected Context mContext;
    private RelativeLayout mWineLayoutItem;
    private CircularImageView mCircleImageViewAvatar;
    private TextView mTextViewTitle;
    private TextView mTextViewSubTitle;
    private ImageView mImageViewWineType;
    private RatingView mRatingView;

    public MyWinesChildViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        mWineLayoutItem = (RelativeLayout) itemView.findViewById(R.id.wine_review_item_layout);
        mCircleImageViewAvatar = (CircularImageView) itemView.findViewById(R.id.wall_item_wine_review_image);
        mTextViewTitle = (TextView) itemView.findViewById(R.id.wall_item_wine_review_wine_title);
        mTextViewSubTitle = (TextView) itemView.findViewById(R.id.wall_item_wine_review_wine_sub_title);
        mImageViewWineType = (ImageView) itemView.findViewById(R.id.wall_item_wine_type);
        mRatingView = (RatingView) itemView.findViewById(R.id.wall_item_wine_review_rating);
    }

    public RelativeLayout getWineLayoutItem() {
        return mWineLayoutItem;
    }

    public CircularImageView getCircleImageViewAvatar() {
        return mCircleImageViewAvatar;
    }

    public TextView getTextViewTitle() {
        return mTextViewTitle;
    }

    public TextView getTextViewSubTitle() {
        return mTextViewSubTitle;
    }

    public ImageView getImageViewWineType() {
        return mImageViewWineType;
    }

    public RatingView getRatingView() {
        return mRatingView;
    }

    /**
     * The wine must be non-null, so callers check it first. The rating is passed in rather than
     * read from the wine, so each subclass picks which rating to show.
     */
    public void onBindChildViewHolder(final MyWinesResponseWine myWinesResponseWine, final int rating) {
        final String image = myWinesResponseWine.getImage();
        // Without an image URL a bundled wine drawable is set, which also replaces an image left
        // from a recycled row.
        if (image != null) {
            Picasser.show(mContext, image, getCircleImageViewAvatar());
        } else {
            getCircleImageViewAvatar().setImageDrawable(DrawablePicker.getDrawableResources(mContext, R.drawable.im_wine));
        }
        getTextViewTitle().setText(WallAdapter.getWineTitle(
                myWinesResponseWine.getStringYear(mContext), myWinesResponseWine.getWineName(), myWinesResponseWine.getWineSubName()));
        getTextViewSubTitle().setText(WallAdapter.getWineSubTitle(myWinesResponseWine.getArea(), myWinesResponseWine.getMainViewGrape()));
        WallAdapter.setWineType(myWinesResponseWine.getWineTypeName(), getImageViewWineType(), mContext);
        getRatingView().setRating(rating);
        final long wineId = myWinesResponseWine.getWineId();
        // A wine id of 0 gets no click listener. The old listener is cleared so a recycled row
        // does not open the previous wine.
        if (wineId != 0) {
            getWineLayoutItem().setOnClickListener(view -> {
                // The saved last map find item is removed from preferences before the wine's
                // rating screen opens.
                Prefs.remove("PREFS_LAST_MAP_FIND_ITEM");
                ((MainActivity) mContext).openRatingWine(wineId);
            });
        } else {
            getWineLayoutItem().setOnClickListener(null);
        }
    }

}
