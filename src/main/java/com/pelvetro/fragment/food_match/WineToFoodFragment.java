/*
 * Lets the user browse wine types and their grapes, or search wines over the network, and opens a
 * food pairing dialog for a chosen wine. The category field is the only browse state: null lists
 * wine types, and a value lists that type's grapes. Tapping a type sets it and goBack clears it,
 * and each change is reported to the parent FoodMatchFragment for its title and back button.
 * Typing sends a SearchWineRequest through the activity's request manager, and replies are applied
 * only when they match the text still in the field. Clearing the field returns to the wine type
 * list.
 */
package com.pelvetro.fragment.food_match;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.adapters.food_match.FoodMatchAdapter;
import com.pelvetro.adapters.food_match.FoodMatchClickListener;
import com.pelvetro.adapters.food_match.FoodMatchInAdapterItem;
import com.pelvetro.adapters.food_match.wine_to_food.WineToFoodWinesAdapter;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.dialog.WineToFoodDialog;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.SearchWineRequest;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.network.response.SearchWineResponse;
import com.pelvetro.network.response.food_match.wine_to_food.WineToFoodItem;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.DividerItemDecoration;
import com.pelvetro.util.UiUtils;
import com.pelvetro.util.ValidateResponse;

import java.util.ArrayList;
import java.util.List;

public class WineToFoodFragment extends BaseFragment2 implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, FoodMatchClickListener {
    private RecyclerView mRecyclerView;
    private TextView emptyTextView;
    /**
     * Parent that receives title updates; it is set by newInstance, and notifyCallback skips it
     * when null.
     */
    private FoodMatchFragment callback;
    private EditText mEditTextSearch;
    private ImageButton closeButton;
    /**
     * Last text handled by afterTextChanged. Each search reply also reads it to drop outdated
     * results, and it tells the dialog whether a search is active.
     */
    private String searchText;

    /**
     * Selected wine type; null at the top level and during a search.
     */
    private String category;

    public static WineToFoodFragment newInstance(FoodMatchFragment foodMatchFragment) {
        WineToFoodFragment fragment = new WineToFoodFragment();
        fragment.setCallback(foodMatchFragment);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_food_match_container_fragment, container, false);
        initViews();
        return mRootView;
    }

    private void initViews() {
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);
        emptyTextView = (TextView) mRootView.findViewById(R.id.default_recycler_view_with_empty_text_empty_text);
        mEditTextSearch = (EditText) mRootView.findViewById(R.id.default_search_view_edit_text);
        closeButton = (ImageButton) mRootView.findViewById(R.id.default_search_view_button_close);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        closeButton.setOnClickListener(this);

        emptyTextView.setText(getMainActivity().getString(R.string.food_match_wine_to_food_no_matching_wines));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyTextView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        emptyTextView.setLayoutParams(layoutParams);

        mEditTextSearch.setHint(getMainActivity().getString(R.string.food_match_wine_to_food_search_hint));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners exist only between resume and pause, so resetSearch on a paused instance
        // changes the text without sending a request.
        mEditTextSearch.addTextChangedListener(this);
        mEditTextSearch.setOnEditorActionListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
        mEditTextSearch.removeTextChangedListener(this);
        mEditTextSearch.setOnEditorActionListener(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideKeyboard();
        setNewList();
    }

    private void setNewList() {
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
        // Clearing the category makes the next load list wine types, and the parent shows the
        // default wine title without a back button.
        category = null;
        notifyCallback();
        loadWineList();
    }

    private void loadWineList() {
        // Progress is shown and hidden around a synchronous load, and both branches reach
        // dismissProgressDialog.
        getMainActivity().showLoadingDialog();
        List<WineToFoodItem> wineToFoodItemList = WineToFoodItem.getCategoryList(category);

        if (wineToFoodItemList != null && (wineToFoodItemList.size() > 0)) {
            ArrayList<FoodMatchInAdapterItem> arrayList = new ArrayList<>(wineToFoodItemList.size());
            for (WineToFoodItem wineToFoodItem : wineToFoodItemList) {
                // Only two levels exist. With a category, each row is a final grape row whose
                // third value, the grape, is what onClickItem looks up. Otherwise each row is a
                // wine type whose title becomes the category when tapped.
                if (!TextUtils.isEmpty(category)) {
                    arrayList.add(new FoodMatchInAdapterItem(wineToFoodItem.getChildGrape(), true, wineToFoodItem.getGrape()));
                } else {
                    arrayList.add(new FoodMatchInAdapterItem(wineToFoodItem.getWineType(), false, wineToFoodItem.getWineType()));
                }
            }
            mRecyclerView.setAdapter(new FoodMatchAdapter(getMainActivity(), arrayList, this));
            hideEmptyText();
        } else {
            mRecyclerView.setAdapter(null);
            showEmptyText();
        }
        getMainActivity().dismissProgressDialog();
    }

    private void notifyCallback() {
        if (callback != null) {
            callback.updateWineTitle(category);
        }
    }

    private void setCallback(FoodMatchFragment foodMatchFragment) {
        callback = foodMatchFragment;
    }

    private void showEmptyText() {
        if (emptyTextView != null) {
            emptyTextView.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyText() {
        if (emptyTextView != null) {
            emptyTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickItem(FoodMatchInAdapterItem foodMatchInAdapterItem) {
        if (foodMatchInAdapterItem.isItem()) {
            // Final rows are found by the stored wine name rather than the shown title; a null
            // result opens nothing.
            WineToFoodItem item = WineToFoodItem.getWineToFoodItem(foodMatchInAdapterItem.getWineName());
            if (item != null) {
                // The last argument tells the dialog whether a search is active, that is, whether
                // searchText is non-empty.
                new WineToFoodDialog(getMainActivity(), item, foodMatchInAdapterItem.getTitle(), !TextUtils.isEmpty(searchText)).show();
            }
        } else {
            // A wine type row becomes the category, so the reload lists its grapes.
            category = foodMatchInAdapterItem.getTitle();
            notifyCallback();
            loadWineList();
        }
        hideKeyboard();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.default_search_view_button_close) {
            clearSearch();
        }
    }

    private void clearSearch() {
        if (mEditTextSearch != null) {
            mEditTextSearch.setText("");
        }
        searchText = null;
        hideKeyboard();
    }

    /**
     * With only two levels, going back always returns to the wine type list.
     */
    public void goBack() {
        hideKeyboard();
        category = null;
        notifyCallback();
        loadWineList();
    }

    @Override
    public void hideKeyboard() {
        super.hideKeyboard();
        if (mEditTextSearch != null) {
            UiUtils.hideKeyboard(getMainActivity(), mEditTextSearch);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs only for text that differs from the last handled text, or when none is stored;
        // identical repeats are ignored.
        if (TextUtils.isEmpty(searchText) || !searchText.equals(s.toString())) {
            searchText = s.toString();
            if (!TextUtils.isEmpty(searchText)) {
                if (searchText.length() > 0) {
                    // A search leaves browse mode: the category is cleared and the parent shows
                    // the default wine title.
                    category = null;
                    notifyCallback();
                    if (closeButton != null) {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                    // The text is captured for each request so its reply can be checked against
                    // the current field. For example, typing "mer" then "merl" sends two requests;
                    // a late reply for "mer" no longer equals searchText and is not shown.
                    final String requestedText = searchText;
                    getMainActivity().getRequestManager().execute(new SearchWineRequest(searchText, 50, 0), new BaseErrorRequestListenerWithHideProgress(getMainActivity()) {
                        @Override
                        public void onRequestSuccess(Object response) {
                            SearchWineResponse searchWineResponse = (SearchWineResponse) response;
                            handleSearchResponse(searchWineResponse);
                        }

                        public void handleSearchResponse(SearchWineResponse searchWineResponse) {
                            // An invalid response, or one for a query that is no longer current,
                            // leaves the list in place. The base success handling runs either way.
                            if (requestedText.equals(searchText) && ValidateResponse.checkValidateResponse(searchWineResponse, WineToFoodFragment.this.getMainActivity())) {
                                ArrayList<WineResponseItem> wineList = searchWineResponse.getData();
                                if (wineList != null && (wineList.size() > 0)) {
                                    // Search results use their own adapter, with this fragment
                                    // passed as the click target.
                                    mRecyclerView.setAdapter(new WineToFoodWinesAdapter(WineToFoodFragment.this.getMainActivity(), wineList, WineToFoodFragment.this));
                                    hideEmptyText();
                                } else {
                                    mRecyclerView.setAdapter(null);
                                    showEmptyText();
                                }
                            }
                            super.onRequestSuccess(searchWineResponse);
                        }

                        @Override
                        public void onRequestFailure(int errorCode, ErrorResponse errorResponse) {
                            // A failure for the current query clears the list only when nothing is
                            // shown, so earlier results stay visible.
                            if (requestedText.equals(searchText)) {
                                updateEmptyState();
                            }
                            super.onRequestFailure(errorCode, errorResponse);
                        }

                        @Override
                        public void onNoNetwork() {
                            if (requestedText.equals(searchText)) {
                                updateEmptyState();
                            }
                            super.onNoNetwork();
                        }
                    });
                } else {
                    setNewList();
                }
            } else {
                // An emptied field returns to the wine type list.
                setNewList();
            }
        }
    }

    private void updateEmptyState() {
        // The current adapter is treated as a CustomAdapterWithHeaderAndFooter so its items can be
        // read.
        CustomAdapterWithHeaderAndFooter adapter = (CustomAdapterWithHeaderAndFooter) mRecyclerView.getAdapter();
        // Shows the empty message when there is no adapter, its items are null, or it holds none;
        // a non-empty list is left as it is.
        if (adapter != null) {
            ArrayList items = adapter.getItems();
            if (items == null) {
                mRecyclerView.setAdapter(null);
                showEmptyText();
            } else if (items.size() == 0) {
                mRecyclerView.setAdapter(null);
                showEmptyText();
            }
        } else {
            mRecyclerView.setAdapter(null);
            showEmptyText();
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // The search key only hides the keyboard, because each edit already sends a request; other
        // actions return false for default handling.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard();
            return true;
        }
        return false;
    }

    public void resetSearch() {
        // Called by the parent on a mode change; it clears the field and the stored search text.
        clearSearch();
    }
}
