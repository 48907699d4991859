/*
 * Shows a single cellar entry: a header with the wine, its current price, bottle count, drinking
 * window and price paid, above a paged list of notes. newInstance stores the cellar id, and
 * onViewCreated loads only when that id is non-zero. The base class's load goes through getRequest
 * and setData, which routes to bindCellarItem. bindCellarItem fills the header views created in
 * initHeaderViews and keeps the values the edit action needs. The action bar's settings button
 * toggles a popup whose edit item opens the entry form and whose remove item opens a confirm
 * dialog.
 */
package com.pelvetro.fragment.group.cellar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.adapters.my_wines.CellarAdapter;
import com.pelvetro.adapters.my_wines.holders.MyWinesChildViewHolder;
import com.pelvetro.adapters.my_wines.holders.MyWinesChildWinesCellarViewHolder;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.dialog.RemoveCellarDialog;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.requests.CellarRequest;
import com.pelvetro.network.response.my_wines.CellarResponseItem;
import com.pelvetro.network.response.my_wines.MyWinesResponseCellarItem;
import com.pelvetro.network.response.my_wines.MyWinesResponseWine;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.RecyclerViewWithLoadMore;

import java.util.ArrayList;

public class CellarFragment extends RecyclerViewWithLoadMore implements View.OnClickListener {
    private static final String KEY_CELLAR_ID = "cellar_id";

    private TextView bottlesText;
    private TextView yearText;
    private TextView paidText;
    private TextView priceText;

    private RelativeLayout mRelativeLayoutPopUp;

    /**
     * The user's currency is read once in onCreate and used to format both the current price and
     * the price paid.
     */
    private String mCurrency;
    private MyWinesChildViewHolder childViewHolder;
    /**
     * Built from the loaded wine for the edit action; it stays null until a response has been
     * bound.
     */
    private WineResponseItem mWineResponseItem;

    /**
     * The cellar id, bottle count and year range are copied from the response so that edit can
     * pass them to the entry form unchanged.
     */
    private long mCellarId;
    private int mBottles;
    private int mYearFrom;
    private int mYearTo;
    /**
     * Integer, not int: the paid price may be null, and it is passed on as is to openWineCellarEntry.
     */
    private Integer paidPrice;
    /**
     * Used as the action bar title and in the remove dialog; it is null until the first response
     * is bound.
     */
    private String wineName;

    @Override
    protected void setData(Object data) {
        bindCellarItem((CellarResponseItem) data);
    }

    public static CellarFragment newInstance(long cellarId) {
        CellarFragment fragment = new CellarFragment();
        Bundle args = new Bundle(1);
        args.putLong(KEY_CELLAR_ID, cellarId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCellarId = getArguments().getLong(KEY_CELLAR_ID, 0);
        }
        mCurrency = AppLoginManager.getUserCurrency();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_cellar, container, false);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);
        mEmptyText = (TextView) mRootView.findViewById(R.id.default_recycler_view_with_empty_text_empty_text);
        initPopUp(mRootView);
        return mRootView;
    }

    /**
     * Pins the popup's inner layout to the top of its parent and shows the edit and remove items.
     * The cast assumes that layout sits inside a RelativeLayout. When called from onCreateView,
     * view and mRootView are the same object.
     */
    private void initPopUp(View view) {
        TextView mTextEditItem;
        TextView mTextRemoveItem;

        mRelativeLayoutPopUp = (RelativeLayout) mRootView.findViewById(R.id.edit_popup_layout);
        LinearLayout popupLayout = (LinearLayout) view.findViewById(R.id.edit_popup_layout_linear_layout);
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) popupLayout.getLayoutParams();
        linearParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        popupLayout.setLayoutParams(linearParams);

        mTextEditItem = (TextView) view.findViewById(R.id.edit_popup_layout_text_view_edit);
        mTextRemoveItem = (TextView) view.findViewById(R.id.edit_popup_layout_text_view_remove);
        mTextEditItem.setVisibility(View.VISIBLE);
        mTextRemoveItem.setVisibility(View.VISIBLE);

        mRelativeLayoutPopUp.setOnClickListener(this);
        mTextEditItem.setOnClickListener(this);
        mTextRemoveItem.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first call runs before any data exists, so the title is null; bindCellarItem calls
        // setupActionBar again once it has the wine name.
        setupActionBar();
        // A missing or zero cellar id skips loading, so nothing is requested and the list stays
        // empty.
        if (mCellarId != 0) {
            loadData();
        }
    }

    private void setupActionBar() {
        // Shows the back button and the settings button, whose listener here toggles the
        // edit/remove popup.
        getMainActivity().applyViewFlags(new String[]{"back_button", "settings_in_group"}, wineName);
        getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
        getMainActivity().findViewById(R.id.settings_in_group).setOnClickListener(this);
    }

    @Override
    protected RetrofitRequest getRequest() {
        return new CellarRequest(mCellarId, CellarRequest.LIMIT, mOffset);
    }

    /**
     * Uses childViewHolder and the header text views, so initHeaderViews must already have run. A
     * null wine closes the screen, but the notes are still passed to setAdapter whenever the data
     * is non-null, and a null inner item skips only the header.
     */
    protected void bindCellarItem(CellarResponseItem data) {
        if (data != null) {
            MyWinesResponseCellarItem cellarItem = data.getData();
            if (cellarItem != null) {
                MyWinesResponseWine wine = cellarItem.getWine();
                if (wine != null) {
                    mWineResponseItem = new WineResponseItem(wine);
                    //Set cellars childItem
                    childViewHolder.onBindChildViewHolder(wine, wine.getOverallRating());
                    MyWinesChildWinesCellarViewHolder.setItemText(priceText, String.valueOf(wine.getStringPrice(mCurrency)), getMainActivity().getString(R.string.my_wines_value_now));
                    wineName = wine.getWineName();
                    setupActionBar();
                    //Set cellars itemLayout
                    mBottles = cellarItem.getBottles();
                    mYearFrom = cellarItem.getYearFrom();
                    mYearTo = cellarItem.getYearTo();
                    // getPaid can return null, which is why paidPrice is an Integer.
                    paidPrice = cellarItem.getPaid();
                    MyWinesChildWinesCellarViewHolder.setItemText(bottlesText, String.valueOf(mBottles), getMainActivity().getString(R.string.my_wines_bottle));
                    // The drinking window is shown as the start year, a hyphen, then the end year.
                    MyWinesChildWinesCellarViewHolder.setItemText(yearText, mYearFrom + "-" + mYearTo, getMainActivity().getString(R.string.my_wines_drink_in));
                    MyWinesChildWinesCellarViewHolder.setItemText(paidText, cellarItem.getStringPaid(mCurrency), getMainActivity().getString(R.string.my_wines_price_paid));
                } else {
                    getMainActivity().onBackPressed();
                }
            }
            // handle cellars notes
            setAdapter(data.getNotesItems());
        }
    }

    @Override
    protected CustomAdapterWithHeaderAndFooter getAdapter(ArrayList notes) {
        return new CellarAdapter(getMainActivity(), notes);
    }

    @Override
    protected View setHeader() {
        // Inflated without a parent; the base class is expected to pass it to initHeaderViews.
        return View.inflate(getBaseActivity(), R.layout.item_my_wines_wines_cellar, null);
    }

    @Override
    protected void initHeaderViews(View headerView) {
        childViewHolder = new MyWinesChildViewHolder(headerView, getMainActivity());
        bottlesText = (TextView) headerView.findViewById(R.id.my_wines_cellar_bottle);
        yearText = (TextView) headerView.findViewById(R.id.my_wines_cellar_year);
        paidText = (TextView) headerView.findViewById(R.id.my_wines_cellar_my_price);
        priceText = (TextView) headerView.findViewById(R.id.my_wines_cellar_price);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                // The popup is closed before the activity navigates back.
                setPopUpVisible(false);
                getMainActivity().onBackPressed();
                break;
            case R.id.edit_popup_layout:
                setPopUpVisible(false);
                break;
            case R.id.edit_popup_layout_text_view_edit:
                setPopUpVisible(false);
                // The stored values are passed as loaded. Before any load these are null, zeros
                // and a null paid price.
                getMainActivity().openWineCellarEntry(mWineResponseItem, mCellarId, mBottles, mYearFrom, mYearTo, paidPrice);
                break;
            case R.id.edit_popup_layout_text_view_remove:
                setPopUpVisible(false);
                RemoveCellarDialog dialog = new RemoveCellarDialog(getMainActivity(), mCellarId, wineName);
                dialog.show();
                break;
            case R.id.settings_in_group:
                // Toggles the popup: a visible popup is hidden, a hidden one is shown, and a null
                // layout yields false, which setPopUpVisible then ignores.
                setPopUpVisible(mRelativeLayoutPopUp != null && mRelativeLayoutPopUp.getVisibility() != View.VISIBLE);
                break;
        }
    }

    /**
     * The null guard makes this a no-op before the view has been created.
     */
    private void setPopUpVisible(boolean isVisible) {
        if (mRelativeLayoutPopUp != null) {
            mRelativeLayoutPopUp.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
