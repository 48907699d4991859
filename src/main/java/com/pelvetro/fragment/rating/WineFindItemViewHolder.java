/*
 * Binds one nearby-place row: name, distance, rating, wine price, image, and a click that opens
 * the place's details. prepareHolder clears the distance and price texts before filling them, so a
 * reused holder shows no stale values. It also sets a new click listener on each call, and that
 * listener captures the item and listener of that bind.
 */
package com.pelvetro.fragment.rating;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.callbacks.PositionSaveListener;
import com.pelvetro.data.models.NearestPlacesItem;
import com.pelvetro.fragment.restaurant_details.RestaurantDetailsFragment;
import com.pelvetro.util.Picasser;
import com.pelvetro.util.RatingView;
import com.pelvetro.util.ToKillometerTransformator;

import java.util.Locale;

public class WineFindItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Root view of the row, kept so a click listener can be attached to it.
     */
    private View mItemView;
    private CircularImageView mCircularImageViewRestaurantImage;
    private TextView mTextViewRestaurantName;
    private TextView mTextViewRestaurantDistance;
    private TextView mTextViewPrice;
    private RatingView mRatingViewPlace;

    public WineFindItemViewHolder(View itemView) {
        super(itemView);
        this.mItemView = itemView;
        mCircularImageViewRestaurantImage = (CircularImageView) itemView.findViewById(R.id.rating_find_wine_review_image);
        mTextViewRestaurantName = (TextView) itemView.findViewById(R.id.rating_find_wine_review_restaurant_name);
        mTextViewRestaurantDistance = (TextView) itemView.findViewById(R.id.rating_find_wine_review_restaurant_distance);
        mTextViewPrice = (TextView) itemView.findViewById(R.id.rating_find_wine_price);
        mRatingViewPlace = (RatingView) itemView.findViewById(R.id.rating_find_wine_review_rating);
    }

    public CircularImageView getCircularImageViewRestaurantImage() {
        return mCircularImageViewRestaurantImage;
    }

    public TextView getTextViewRestaurantName() {
        return mTextViewRestaurantName;
    }

    public TextView getTextViewRestaurantDistance() {
        return mTextViewRestaurantDistance;
    }

    public TextView getTextViewPrice() {
        return mTextViewPrice;
    }

    public RatingView getRatingViewPlace() {
        return mRatingViewPlace;
    }

    /**
     * Runs on every bind. A distance or price of -1 leaves that text empty. The click handler
     * casts context, so it must be a MainActivity.
     */
    public void prepareHolder(final Context context, final NearestPlacesItem item, final PositionSaveListener positionSaveListener) {
        getTextViewRestaurantName().setText(item.getName());
        // Cleared first so that a reused row keeps no previous distance when this item has no
        // geometry or its distance is -1.
        getTextViewRestaurantDistance().setText("");
        if (item.getGeometry() != null) {
            long distance = item.getGeometry().getDistance();
            if (distance != -1) {
                // The raw distance is converted by ToKillometerTransformator and the result is
                // formatted into rating_find_away.
                getTextViewRestaurantDistance().setText(
                        context.getResources().getString(R.string.rating_find_away,
                                ToKillometerTransformator.toKillometerTransformate(distance)));
            }
        }

        int rating = item.getRating();
        if (rating != -1) {
            getRatingViewPlace().setRating(rating);
        } else {
            getRatingViewPlace().setNoRating();
        }

        NearestPlacesItem.WineInfoForRestaurantsWithWine wineInfo = item.getWineInfoForRestaurantsWithWine();
        getTextViewPrice().setText("");
        if (wineInfo != null) {
            int price = wineInfo.getPrice();
            if (price != -1) {
                // Currency and price are joined with no separator, e.g. currency "$" and price 12
                // give "$12"; Locale.ENGLISH keeps the digit formatting the same whatever the
                // device locale is.
                getTextViewPrice().setText(String.format(Locale.ENGLISH, "%s%d", item.getCurrency(), price));
            }
        }
        
        // A null place id makes the click do nothing. Otherwise the optional listener saves its
        // position before a RestaurantDetailsFragment for that id is added through the activity.
        mItemView.setOnClickListener(v -> {
            String id = item.getgPlaceId();
            if (id != null) {
                if (positionSaveListener != null) {
                    positionSaveListener.savePosition();
                }

                RestaurantDetailsFragment fragment = RestaurantDetailsFragment.newInstance(id);

                ((MainActivity) context).addFragment(fragment);
            }
        });

        // The remote image is loaded with im_no_image as the fallback on error; without wpInfo or
        // an image URL, the placeholder is shown directly.
        if (item.getWpInfo() != null) {
            String iconUrl = item.getWpInfo().getImageUrl();
            if (iconUrl != null) {
                Picasser.showAndError(context, iconUrl, R.drawable.im_no_image, getCircularImageViewRestaurantImage());
            } else {
                Picasser.show(context, R.drawable.im_no_image, getCircularImageViewRestaurantImage());
            }
        } else {
            Picasser.show(context, R.drawable.im_no_image, getCircularImageViewRestaurantImage());
        }
    }
}
