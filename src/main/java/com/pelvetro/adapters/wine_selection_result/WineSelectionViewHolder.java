/*
 * Holds the child views of one wine result row and fills them from a WineResponseItem. The
 * constructor looks each view up once. setDataInHolder runs on every bind and writes the header,
 * sub header, type badge, wine and flag images, price, three rating circles, grape line and
 * description. It also replaces the click handlers for the description, add-to-wine, wine-missing
 * and more-details areas. Three of those handlers cast the context to MainActivity, so the row has
 * to be bound with a MainActivity as its context.
 */
package com.pelvetro.adapters.wine_selection_result;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.data.models.wineResponse.Description;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.dialog.AddToTastingNotesDialog;
import com.pelvetro.fragment.restaurant_details.CustomClickListener;
import com.pelvetro.fragment.restaurant_details.WineDetailsDialog;
import com.pelvetro.util.ColorPicker;
import com.pelvetro.util.DrawablePicker;
import com.pelvetro.util.Picasser;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.RatingView;
import com.pelvetro.util.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WineSelectionViewHolder extends RecyclerView.ViewHolder {

    private TextView mTextViewHeader;
    private TextView mTextViewSubHeader;
    private TextView mButtonWineType;
    private CircularImageView mImageViewWineImage;
    private CircularImageView mImageViewWineFlag;
    private final ImageView mImageViewVineType;
    private TextView mButtonPrice;
    private RatingView mRatingViewRank;
    private RatingView mRatingViewRating;
    private RatingView mRatingViewFoodMatch;
    private TextView mTextViewWineTextHeader;
    private TextView mTextViewWineTextSubHeader;
    private TextView mTextViewWineText;
    private RelativeLayout mRelativeWineMissing;
    private RelativeLayout mRelativeMoreDetails;
    private RelativeLayout mRelativeAddToMyWine;

    /**
     * The view comes from item_wine_selection_result, inflated by the adapter. The ids must exist
     * in that layout, or the matching field ends up null and the first bind that touches it fails.
     */
    public WineSelectionViewHolder(View view) {
        super(view);
        mImageViewVineType = view.findViewById(R.id.wine_result_item_wine_type_indicator);
        mTextViewHeader = view.findViewById(R.id.review_fragment_wine_details_wine_name);
        mTextViewSubHeader = view.findViewById(R.id.review_fragment_wine_details_wine_sub_header);
        mButtonWineType = view.findViewById(R.id.review_fragment_wine_details_wine_type);
        mImageViewWineImage = view.findViewById(R.id.wine_result_details_circular_image);
        mImageViewWineFlag = view.findViewById(R.id.wine_result_details_circular_image_flag);
        mButtonPrice = view.findViewById(R.id.wine_result_details_price_circle);
        mRatingViewRank = view.findViewById(R.id.wine_result_details_rank_circle);
        mRatingViewRating = view.findViewById(R.id.wine_result_details_rating_circle);
        mRatingViewFoodMatch = view.findViewById(R.id.wine_result_details_food_match_circle);
        mTextViewWineTextHeader = view.findViewById(R.id.wine_result_wine_header);
        mTextViewWineTextSubHeader = view.findViewById(R.id.wine_result_wine_sub_header);
        mTextViewWineText = view.findViewById(R.id.wine_result_wine_text);
        mRelativeWineMissing = view.findViewById(R.id.wine_result_details_wine_missing_layout);
        mRelativeMoreDetails = view.findViewById(R.id.wine_result_details_more_details_layout);
        mRelativeAddToMyWine = view.findViewById(R.id.wine_result_details_add_to_my_wine_layout);
    }



    public TextView getTextViewHeader() {
        return mTextViewHeader;
    }

    public TextView getTextViewSubHeader() {
        return mTextViewSubHeader;
    }

    public TextView getButtonWineType() {
        return mButtonWineType;
    }

    public CircularImageView getImageViewWineImage() {
        return mImageViewWineImage;
    }

    public CircularImageView getImageViewWineFlag() {
        return mImageViewWineFlag;
    }

    public TextView getButtonPrice() {
        return mButtonPrice;
    }

    public RatingView getRatingViewRank() {
        return mRatingViewRank;
    }

    public RatingView getRatingViewRating() {
        return mRatingViewRating;
    }

    public RatingView getRatingViewFoodMatch() {
        return mRatingViewFoodMatch;
    }

    public TextView getTextViewWineTextHeader() {
        return mTextViewWineTextHeader;
    }

    public TextView getTextViewWineTextSubHeader() {
        return mTextViewWineTextSubHeader;
    }

    public TextView getTextViewWineText() {
        return mTextViewWineText;
    }

    public RelativeLayout getRelativeWineMissing() {
        return mRelativeWineMissing;
    }

    public RelativeLayout getRelativeMoreDetails() {
        return mRelativeMoreDetails;
    }

    public RelativeLayout getRelativeAddToMyWine() {
        return mRelativeAddToMyWine;
    }

    public ImageView getImageViewVineType() {
        return mImageViewVineType;
    }

    /**
     * Sub header, type, price and description are cleared when no value exists, so a recycled
     * holder does not keep the earlier row's content.
     */
    public void setDataInHolder(WineResponseItem wineResponseItem, final Context context, String currency, final ArrayList<String> selectedDishesList, CustomClickListener clickListener, String placeId) {
        // These values are taken once as finals, because the click lambdas below capture them and
        // must see this bind's item, not a later one.
        final String regionName = wineResponseItem.getRegionName();
        final String vintage = wineResponseItem.getStringYear(context);
        final String wineName = wineResponseItem.getWineName();
        final String wineSubtypeName = wineResponseItem.getWineSubtypeName();
        final String wineTypeName = wineResponseItem.getWineTypeName();
        final String image = wineResponseItem.getImage();
        final Description description = wineResponseItem.getDescription();
        final long wineId = wineResponseItem.getWineId();

        // The same border padding is reapplied to all three rating circles on each bind.
        int padding = (int) context.getResources().getDimension(R.dimen.rating_view_padding_new);
        getRatingViewFoodMatch().setSizeWithBorder(padding);
        getRatingViewRank().setSizeWithBorder(padding);
        getRatingViewRating().setSizeWithBorder(padding);

        StringBuilder stringBuilderHeader = new StringBuilder();
        // A wine "Malbec" with subtype "Reserva" gives "Malbec, Reserva". An empty or null subtype
        // leaves just the name.
        stringBuilderHeader.append(wineName);
        if (!TextUtils.isEmpty(wineSubtypeName)) {
            stringBuilderHeader.append(", ").append(wineSubtypeName);
        }
        getTextViewHeader().setText(stringBuilderHeader.toString());

        StringBuilder stringBuilderSubHeader = new StringBuilder();
        // The vintage and area are joined by one space only when both are present. Area alone
        // gives no leading space, and neither gives an empty sub header.
        if (!TextUtils.isEmpty(vintage)) {
            stringBuilderSubHeader.append(vintage);
        }
        String area = wineResponseItem.getAreaName();
        if (!TextUtils.isEmpty(area)) {
            if (!TextUtils.isEmpty(vintage)) {
                stringBuilderSubHeader.append(" ");
            }
            stringBuilderSubHeader.append(area);
        }

        // Kept as a final so the add-to-wine and wine-missing handlers pass the exact sub header
        // shown on screen.
        final String subheader = stringBuilderSubHeader.toString();
        getTextViewSubHeader().setText(subheader);

        // Matching is a case-insensitive substring check. "red" is tested first, so a name
        // containing both words shows as red. Any other name shows as "other" with the white
        // style. A null type clears these views.
        if (wineTypeName != null) {
            // toLowerCase() uses the device's default locale.
            String lowerCase = wineTypeName.toLowerCase();
            if (lowerCase.contains("red")) {
                getButtonWineType().setText(context.getString(R.string.wine_rating_result_red));
                getImageViewVineType().setBackgroundResource(R.drawable.shape_wine_result_red_button_with_border);
                getButtonWineType().setTextColor(ColorPicker.getColorResource(context, R.color.color_white));
            } else if (lowerCase.contains("white")) {
                getButtonWineType().setText(context.getString(R.string.wine_rating_result_white));
                getImageViewVineType().setBackgroundResource(R.drawable.shape_wine_result_white_button_with_border);
                getButtonWineType().setTextColor(ColorPicker.getColorResource(context, R.color.primary));
            } else {
                getButtonWineType().setText(context.getString(R.string.wine_rating_result_other));
                getImageViewVineType().setBackgroundResource(R.drawable.shape_wine_result_white_button_with_border);
                getButtonWineType().setTextColor(ColorPicker.getColorResource(context, R.color.primary));
            }
        } else {
            // Only the text and the indicator background are cleared here. The text color stays
            // whatever the previous bind set.
            getButtonWineType().setText("");
            getImageViewVineType().setBackgroundResource(0);
        }


        // With an image URL, im_wine appears if loading fails. Without one, im_wine is shown
        // directly, so a recycled row never keeps the old wine's picture.
        if (!TextUtils.isEmpty(image)) {
            Picasser.showAndError(context, image, R.drawable.im_wine, getImageViewWineImage());
        } else {
            Picasser.show(context, R.drawable.im_wine, getImageViewWineImage());
        }

        int price = wineResponseItem.getPrice();
        // -1 marks a missing price. Currency "$" with price 25 gives "$25". Locale.ENGLISH keeps
        // the digits ASCII whatever the device locale.
        if (price != -1) {
            getButtonPrice().setText(String.format(Locale.ENGLISH, "%s%d", currency, price));
        } else {
            getButtonPrice().setText("");
        }

        final String countryFlag = wineResponseItem.getCountryFlag();
        // A missing flag shows the im_no_image drawable, which replaces any flag left by a
        // recycled row.
        if (!TextUtils.isEmpty(countryFlag)) {
            Picasser.show(context, countryFlag, getImageViewWineFlag());
        } else {
            getImageViewWineFlag().setImageDrawable(DrawablePicker.getDrawableResources(context, R.drawable.im_no_image));
        }

        int rank = wineResponseItem.getRank();
        // -1 marks a missing rank and switches the circle to its no-rating state instead of
        // showing -1.
        if (rank != -1) {
            getRatingViewRank().setRating(rank);
        } else {
            getRatingViewRank().setNoRating();
        }

        int rating = wineResponseItem.getOverallRating();
        // The overall rating uses the same -1 convention as the rank.
        if (rating != -1) {
            getRatingViewRating().setRating(rating);
        } else {
            getRatingViewRating().setNoRating();
        }

        // The food match is shown only when the user has selected dishes. With a null or empty
        // dish list it shows no rating, whatever the item's average holds.
        if (selectedDishesList != null && !selectedDishesList.isEmpty()) {
            getRatingViewFoodMatch().setRating( wineResponseItem.getIntAvgFoodMatch());
        } else {
            getRatingViewFoodMatch().setNoRating();
        }

        final String bodied = wineResponseItem.getBodied();
        // A null bodied value shows as empty text, because TextView treats null text as empty.
        getTextViewWineTextHeader().setText(bodied);

        StringBuilder stringBuilderGrape = new StringBuilder();
        List<String> grapeList = wineResponseItem.getGrapesList();
        if (grapeList != null && !grapeList.isEmpty()) {
            int size = grapeList.size();
            // The separator goes only between entries: ["Merlot", "Syrah"] becomes "Merlot,
            // Syrah", and a single grape gets no comma.
            for (int i = 0; i < size; i++) {
                stringBuilderGrape.append(grapeList.get(i));
                if(i < size - 1){
                    stringBuilderGrape.append(", ");
                }
            }
        }

        getTextViewWineTextSubHeader().setText(stringBuilderGrape.toString());

        // The listener is cleared first, so a recycled row whose earlier item had more text does
        // not keep opening that item's dialog.
        getTextViewWineText().setOnClickListener(null);
        if (description != null) {
            // A longer description shows its short text styled by UiUtils with the primary color
            // and the wine_selection_result string. Tapping it opens WineDetailsDialog with the
            // name, bodied text, grape line and full text.
            if (description.isHasMore()) {
                getTextViewWineText().setText(UiUtils.getSpannableStringForDescriptionWithParam(description.getShortText(), ColorPicker.getColorResource(context, R.color.primary), context.getString(R.string.wine_selection_result)));
                getTextViewWineText().setOnClickListener(v -> {
                    // The builder is not changed after the grape loop, so the dialog gets the same
                    // grape line that the row shows.
                    WineDetailsDialog detailsDialog = new WineDetailsDialog(context, wineName, bodied, stringBuilderGrape.toString(), description.getFull());
                    detailsDialog.show();
                });
            } else {
                getTextViewWineText().setText(description.getShortText());
            }
        } else {
            getTextViewWineText().setText("");
        }


        // This listener is set on every bind, so it always refers to the item currently in the
        // row.
        getRelativeAddToMyWine().setOnClickListener(v -> {

            // When the pop-up preference key is present, the dialog is skipped and the rating
            // input opens straight away with true. Otherwise AddToTastingNotesDialog is shown with
            // the same item, sub header and place id.
            if (Prefs.isContains("PREFS_DONT_SHOW_POP_UP_MESSAGE")) {
                ((MainActivity) context).openWineRatingInput(wineResponseItem, subheader, true, placeId);
            } else {
                AddToTastingNotesDialog addToTastingNotesDialog = new AddToTastingNotesDialog(context, wineResponseItem, subheader, placeId);
                addToTastingNotesDialog.show();
            }

        });
        // clickListener comes from the adapter's setClickListener and must be set before this row
        // is tapped.
        getRelativeWineMissing().setOnClickListener(
                v -> clickListener.customOnClick(getRelativeWineMissing(), wineName, subheader, regionName, wineTypeName, image, wineId, countryFlag, vintage));
        // Opens the wine rating screen with the item and its id plus the dish list, currency and
        // place id the adapter passed in, so that screen sees the same food-match context as the
        // row.
        getRelativeMoreDetails().setOnClickListener(v -> ((MainActivity) context).openWineRating(wineResponseItem, wineId, selectedDishesList, currency, placeId));
    }

}
