/*
 * Takes a restaurant's name, address and map link plus two ratings at construction. When submit is
 * pressed, it puts placeholder strings in for missing values and copies everything as one
 * plain-text block to the system clipboard. The dialog then dismisses itself. All values are fixed
 * when the dialog is built, and the copy happens only in copyToClipboard.
 */
package com.pelvetro.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.pelvetro.R;
import com.pelvetro.data.models.ClipedRestaurantDetails;
import com.pelvetro.util.Logger;

public class CopyToClipBoardDialog extends BaseDialog {
    private String restaurantName;
    private String restaurantAddress;
    private String restaurantRating;
    private String wineRating;
    private Context mContext;
    private String gmapUrl;

    public CopyToClipBoardDialog(Context context, String restaurantRating, String wineRating, String restaurantName, String restaurantAddress, String gmapUrl) {
        super(context);
        this.mContext = context;
        this.restaurantRating = restaurantRating;
        this.restaurantName = restaurantName;
        this.restaurantAddress = restaurantAddress;
        this.gmapUrl = gmapUrl;
        this.wineRating = wineRating;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_copy_to_clip_board);
        // A transparent window background leaves the dialog's visible shape entirely to the
        // layout.
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        ((Button) findViewById(R.id.copy_button_submit)).setOnClickListener(v -> copyToClipboard(v));
    }

    private void copyToClipboard(View v) {
        ClipedRestaurantDetails clipedRestaurantDetails = new ClipedRestaurantDetails();
        // Name and address fall back to placeholders when null or empty. The map URL below falls
        // back only when null, so an empty URL is copied as an empty line.
        if (!TextUtils.isEmpty(restaurantAddress)) {
            clipedRestaurantDetails.setRestaurantAddress(restaurantAddress);
        } else {
            clipedRestaurantDetails.setRestaurantAddress(mContext.getString(R.string.no_address));
        }
        if (!TextUtils.isEmpty(restaurantName)) {
            clipedRestaurantDetails.setRestaurantName(restaurantName);
        } else {
            clipedRestaurantDetails.setRestaurantName(mContext.getString(R.string.no_name));
        }
        // Ratings are copied into the details object only when non-null; otherwise the formatting
        // below uses whatever value the details object starts with.
        if (restaurantRating != null) {
            clipedRestaurantDetails.setRestaurantRating(restaurantRating);
        }
        if (wineRating != null) {
            clipedRestaurantDetails.setWineRating(wineRating);
        }
        if (gmapUrl != null) {
            clipedRestaurantDetails.setRestaurantGmapUrl(gmapUrl);
        } else {
            clipedRestaurantDetails.setRestaurantGmapUrl(mContext.getString(R.string.no_gmap_url));
        }
        Logger.i(this, "CopyToClipBoardDialog clipedRestaurantDetails.getRestaurantAddress() is " + clipedRestaurantDetails.getRestaurantAddress());
        Logger.i(this, "CopyToClipBoardDialog clipedRestaurantDetails.getRestaurantName() is " + clipedRestaurantDetails.getRestaurantName());

        // Builds six lines joined by newlines, with no trailing newline: name, formatted address,
        // map URL, the ratings header, the restaurant rating and the wine rating. Each rating
        // passes through String.valueOf into its format string. For example, a name of "Foo" with
        // an empty address gives Foo on the first line and the no_address placeholder inside the
        // address line.
        String copyText = clipedRestaurantDetails.getRestaurantName() + "\n"
                + mContext.getString(R.string.copy_to_clip_board_address, clipedRestaurantDetails.getRestaurantAddress()) + "\n"
                + clipedRestaurantDetails.getRestaurantGmapUrl() + "\n"
                + mContext.getString(R.string.wine_picker_ratings) + "\n"
                + mContext.getString(R.string.copy_to_clip_board_restaurant_rating, String.valueOf(clipedRestaurantDetails.getRestaurantRating())) + "\n"
                + mContext.getString(R.string.copy_to_clip_board_wine_rating, String.valueOf(clipedRestaurantDetails.getWineRating()));
        // Setting the primary clip replaces whatever the clipboard held before, and the dialog
        // closes right after the copy.
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("WordKeeper", copyText);
        clipboard.setPrimaryClip(clip);
        dismiss();
    }

}
