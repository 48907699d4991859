/*
 * Fills one map search result row and routes its taps to a ValueListener. The row tap reports the
 * place's Google id through onValueChanged. The pick-wine button, shown only for places with a
 * wine count other than 0 or -1, reports that id with the currency through onPairResult. Both taps
 * first ask the optional HideKeyboardListener to close the keyboard, and both ratings use -1 to
 * mean none.
 */
package com.pelvetro.adapters.holders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.pelvetro.R;
import com.pelvetro.callbacks.ValueListener;
import com.pelvetro.data.models.MapStartListResultsItem;
import com.pelvetro.util.HideKeyboardListener;
import com.pelvetro.util.Picasser;
import com.pelvetro.util.RatingView;
import com.pelvetro.util.ToKillometerTransformator;

public class MapListResultViewHolder extends RecyclerView.ViewHolder {

    private final CircularImageView mCircularRestaurantImage;
    private final TextView mTextViewRestaurantName;
    private final RatingView mRatingWineList;
    private final RatingView mRatingReviews;
    private final TextView mTextViewDistance;
    private final Button mButtonPickWine;
    private final RelativeLayout mRelativeClickLayout;

    public MapListResultViewHolder(View itemView) {
        super(itemView);
        mRatingReviews = (RatingView) itemView.findViewById(R.id.map_fragment_review_button);
        mRatingWineList = (RatingView) itemView.findViewById(R.id.map_fragment_wine_list_button);
        mCircularRestaurantImage = (CircularImageView) itemView.findViewById(R.id.item_result_wine_image);
        mButtonPickWine = (Button) itemView.findViewById(R.id.map_fragment_item_button);
        mTextViewDistance = (TextView) itemView.findViewById(R.id.map_fragment_distance_text_view);
        mTextViewRestaurantName = (TextView) itemView.findViewById(R.id.map_fragment_restaurant_name);
        mRelativeClickLayout = (RelativeLayout) itemView.findViewById(R.id.item_map_fragment_click_layout);
    }

    public void prepareHolder(final MapStartListResultsItem item, final Context context,
                              final ValueListener valueListener, final HideKeyboardListener hideKeyboardListener) {
        final String imageUrl = item.getImageUrl();
        // Null or empty URLs load the bundled no-image drawable directly; a real URL also passes
        // that drawable to Picasser as its error image.
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasser.showAndError(context, imageUrl, R.drawable.im_no_image, mCircularRestaurantImage);
        } else {
            Picasser.show(context, R.drawable.im_no_image, mCircularRestaurantImage);
        }
        mTextViewRestaurantName.setText(item.getRestaurantName());
        final int wineRating = item.getWineRating();
        // -1 marks a missing rating and shows the no-rating state; any other value, 0 included, is
        // shown as a rating.
        if (wineRating != -1) {
            mRatingWineList.setRating(wineRating);
        } else {
            mRatingWineList.setNoRating();
        }

        final int placeRating = item.getPlaceRating();
        if (placeRating != -1) {
            mRatingReviews.setRating(placeRating);
        } else {
            mRatingReviews.setNoRating();
        }

        // The raw distance is formatted by ToKillometerTransformator before display.
        mTextViewDistance.setText(ToKillometerTransformator.toKillometerTransformate(item.getDistance()));
        // Captured once so both click handlers report the id the row was bound with.
        final String googleId = item.getGoogleId();

        mRelativeClickLayout.setOnClickListener(v-> {
                closeKeyboardListener(hideKeyboardListener);
                valueListener.onValueChanged(googleId);
        });

        // Zero and -1 both hide the button; a count such as 3 shows it and wires the pairing
        // callback.
        if (item.getWineCount() != 0 && item.getWineCount() != -1) {
            mButtonPickWine.setVisibility(View.VISIBLE);
            mButtonPickWine.setOnClickListener(v -> {
                closeKeyboardListener(hideKeyboardListener);
                valueListener.onPairResult(googleId, item.getCurrency());
            });
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift between results.
            mButtonPickWine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Lets callers pass null when no keyboard needs closing.
     */
    private void closeKeyboardListener(HideKeyboardListener hideKeyboardListener) {
        if (hideKeyboardListener != null) {
            hideKeyboardListener.closeKeyboard();
        }
    }
}
