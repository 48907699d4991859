/*
 * Binds one wine cellar child row. The shared wine header and current value come from the item's
 * wine, while bottle count, drinking window and price paid come from the cellar item. Each figure
 * is shown as a two-line label built from HTML, and a tap on the row opens the cellar entry.
 */
package com.pelvetro.adapters.my_wines.holders;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.network.response.my_wines.MyWinesResponseCellarItem;
import com.pelvetro.network.response.my_wines.MyWinesResponseWine;

public class MyWinesChildWinesCellarViewHolder extends MyWinesChildViewHolder {

    private LinearLayout mItemLayout;
    private TextView mTextViewBottle;
    private TextView mTextViewWineYear;
    private TextView mTextViewMyPrice;
    private TextView mTextViewPrice;

    public MyWinesChildWinesCellarViewHolder(View itemView, Context context) {
        super(itemView, context);
        mItemLayout = (LinearLayout) itemView.findViewById(R.id.my_wines_cellar_layout);
        mTextViewBottle = (TextView) itemView.findViewById(R.id.my_wines_cellar_bottle);
        mTextViewWineYear = (TextView) itemView.findViewById(R.id.my_wines_cellar_year);
        mTextViewMyPrice = (TextView) itemView.findViewById(R.id.my_wines_cellar_my_price);
        mTextViewPrice = (TextView) itemView.findViewById(R.id.my_wines_cellar_price);
    }

    /**
     * Sets text above subText as styled two-line text on the given view; each cellar figure uses
     * it.
     */
    public static void setItemText(TextView textView, String text, String subText) {
        textView.setText(getItemText(text, subText));
    }

    /**
     * Both strings are concatenated into the markup unchanged. The first is bold in a fixed
     * colour, then comes a line break, then the second in black.
     */
    private static Spanned getItemText(String text, String subText) {
        return Html.fromHtml("<font color=\"#98172B\"><b>" + text + "</b></font><br><font color=\"#000000\">" + subText + "</font>");
    }

    public LinearLayout getItemLayout() {
        return mItemLayout;
    }

    public TextView getTextViewBottle() {
        return mTextViewBottle;
    }

    public TextView getTextViewWineYear() {
        return mTextViewWineYear;
    }

    public TextView getTextViewPrice() {
        return mTextViewPrice;
    }

    public TextView getTextViewMyPrice() {
        return mTextViewMyPrice;
    }

    /**
     * currencyPaid is passed to the item to format the price paid, while the current value always
     * uses the dollar string resource.
     */
    public void onBindChildViewHolder(final MyWinesResponseCellarItem item, String currencyPaid) {
        MyWinesResponseWine myWinesResponseWine = item.getWine();
        // The current value and the wine header are bound only when a wine is present; without
        // one the header is hidden and the value cleared, so a recycled row keeps no other wine.
        // The header shows the wine's overall rating, not a personal one.
        getWineLayoutItem().setVisibility(myWinesResponseWine != null ? View.VISIBLE : View.GONE);
        if (myWinesResponseWine != null) {
            super.onBindChildViewHolder(myWinesResponseWine, myWinesResponseWine.getOverallRating());
            setItemText(getTextViewPrice(),
                    String.valueOf(myWinesResponseWine.getStringPrice(mContext.getString(R.string.dollar))),
                    mContext.getString(R.string.my_wines_value_now));
        } else {
            getTextViewPrice().setText(null);
        }
        // The bottle count is turned into text with String.valueOf, so a count of 3 shows as 3
        // above the bottle label.
        setItemText(getTextViewBottle(), String.valueOf(item.getBottles()), mContext.getString(R.string.my_wines_bottle));
        // The drinking window joins the two years with a dash, so yearFrom 2020 and yearTo 2025
        // show as 2020-2025.
        setItemText(getTextViewWineYear(), item.getYearFrom() + "-" + item.getYearTo(), mContext.getString(R.string.my_wines_drink_in));
        setItemText(getTextViewMyPrice(), item.getStringPaid(currencyPaid), mContext.getString(R.string.my_wines_price_paid));
        // Tapping opens the cellar for the cell id. This needs mContext to be a MainActivity.
        getItemLayout().setOnClickListener(v -> ((MainActivity) mContext).openCellar(item.getCellId()));
    }
}
