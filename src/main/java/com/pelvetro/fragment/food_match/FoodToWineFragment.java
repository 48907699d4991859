/*
 * Lets the user walk down a stored food hierarchy, or search dish names, to reach a dish whose
 * wine pairing is shown in a dialog. A FoodToWineBundle holds the chosen path, and its count picks
 * which field of each FoodToWineItem is listed. Tapping a non-final row adds to the path, and
 * goBack removes the last entry. Every path change is reported to the parent FoodMatchFragment so
 * the title and back button follow it. Typing replaces the hierarchy with a flat list of matching
 * dish names, and clearing the field rebuilds the top level.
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
import com.pelvetro.adapters.food_match.food_to_wine.FoodToWineBundle;
import com.pelvetro.callbacks.FoodMatchListener;
import com.pelvetro.dialog.FoodMatchDialog;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.network.response.food_match.food_to_wine.FoodToWineItem;
import com.pelvetro.util.DividerItemDecoration;
import com.pelvetro.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class FoodToWineFragment extends BaseFragment2 implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, FoodMatchClickListener, FoodMatchListener {
    private RecyclerView mRecyclerView;
    private TextView emptyTextView;
    /**
     * Parent that receives title updates; it is set only through newInstance, and notifyCallback
     * skips it when null.
     */
    private FoodMatchFragment callback;
    private EditText mEditTextSearch;
    private ImageButton closeButton;
    /**
     * Last text handled by afterTextChanged, used to ignore repeat notifications with unchanged
     * text; clearSearch sets it to null.
     */
    private String searchText;

    /**
     * Current drill-down path; it is replaced by a new, empty bundle whenever the list restarts or
     * a search begins.
     */
    private FoodToWineBundle foodToWineBundle;

    public static FoodToWineFragment newInstance(FoodMatchFragment foodMatchFragment) {
        FoodToWineFragment fragment = new FoodToWineFragment();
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

        emptyTextView.setText(getMainActivity().getString(R.string.food_match_food_to_wine_no_matching_dishes));
        // The empty message is pinned to the top of its parent; the cast relies on that parent
        // being a RelativeLayout in the layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyTextView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        emptyTextView.setLayoutParams(layoutParams);

        mEditTextSearch.setHint(getMainActivity().getString(R.string.food_match_food_to_wine_search_hint));
    }

    private void setCallback(FoodMatchFragment foodMatchFragment) {
        callback = foodMatchFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The watcher and editor listener are attached only while resumed, so setText calls made
        // while paused, such as resetSearch on the hidden child, do not start a search.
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

    /**
     * Resets to the top of the hierarchy: it hides the clear button, starts an empty path, resets
     * the parent title, then lists main categories.
     */
    private void setNewList() {
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
        foodToWineBundle = new FoodToWineBundle();
        notifyCallback();
        loadMatchList();
    }

    @Override
    public void baseFoodMatchUpdate() {
        // The tab may be left before the update is stored; the next visit reads the stored list.
        if (isAdded()) {
            setNewList();
        }
    }

    @Override
    public void baseFoodMatchDoNotUpdate() {

    }

    @Override
    public void loadFoodMatchFail() {

    }

    private void loadMatchList() {
        List<FoodToWineItem> foodToWineItemList = FoodToWineItem.getList(foodToWineBundle);

        // A null or empty list shows the no-matching-dishes message and drops the adapter.
        if (foodToWineItemList != null && (foodToWineItemList.size() > 0)) {
            ArrayList<FoodMatchInAdapterItem> arrayList = new ArrayList<>(foodToWineItemList.size());
            for (FoodToWineItem foodToWineItem : foodToWineItemList) {
                String val = null;
                boolean isItem = false;
                // the bundle's depth selects which level of the food hierarchy is listed
                int type = foodToWineBundle.getCount();
                if (type == 0) {
                    val = foodToWineItem.getMainCategory();
                } else if (type == 1) {
                    val = foodToWineItem.getSubCategoryOne();
                } else if (type == 2) {
                    val = foodToWineItem.getSubCategoryTwo();
                    // At depth 2 a row with no dish is final: for example, a subcategory whose
                    // dish field is empty opens the dialog instead of moving to depth 3.
                    if (TextUtils.isEmpty(foodToWineItem.getDish())) {
                        isItem = true;
                    }
                } else if (type == 3) {
                    val = foodToWineItem.getDish();
                } else if (type == 4) {
                    val = foodToWineItem.getDishName();
                    isItem = true;
                }
                arrayList.add(new FoodMatchInAdapterItem(val, isItem));
            }
            hideEmptyText();
            mRecyclerView.setAdapter(new FoodMatchAdapter(getMainActivity(), arrayList, this));
        } else {
            showEmptyText();
            mRecyclerView.setAdapter(null);
        }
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
            // Final rows are looked up again by their shown title; a null lookup changes nothing
            // apart from hiding the keyboard.
            FoodToWineItem item = FoodToWineItem.getFoodToWineItem(foodMatchInAdapterItem.getTitle());
            if (item != null) {
                new FoodMatchDialog(getMainActivity(), item).show();
            }
        } else {
            // Drilling down: the tapped title becomes the next path entry, so the count rises by
            // one and the next field of each item is listed.
            foodToWineBundle.setNewValue(foodMatchInAdapterItem.getTitle());
            notifyCallback();
            loadMatchList();
        }
        hideKeyboard();
    }

    public void goBack() {
        hideKeyboard();
        // Steps one level up; the parent's title and back button follow the new count.
        foodToWineBundle.removeLastValue();
        notifyCallback();
        loadMatchList();
    }

    private void notifyCallback() {
        if (callback != null) {
            callback.updateTitle(foodToWineBundle);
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
        // Runs only when the text differs from the last handled text, or when none is stored. For
        // example, typing "sal" after "sa" proceeds, while an identical repeat is ignored.
        if (TextUtils.isEmpty(searchText) || !searchText.equals(s.toString())) {
            searchText = s.toString();
            if (!TextUtils.isEmpty(searchText)) {
                if (searchText.length() > 0) {
                    if (closeButton != null) {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                    // A search discards the drill-down path, so after the field is cleared the
                    // list restarts at main categories.
                    foodToWineBundle = new FoodToWineBundle();
                    notifyCallback();
                    List<FoodToWineItem> foodToWineItemList = FoodToWineItem.getDishNamesList(searchText);
                    if (foodToWineItemList != null && (foodToWineItemList.size() > 0)) {
                        ArrayList<FoodMatchInAdapterItem> arrayList = new ArrayList<>(foodToWineItemList.size());
                        for (FoodToWineItem foodToWineItem : foodToWineItemList) {
                            // Every search hit is a final row, so tapping one opens the dish
                            // dialog directly.
                            arrayList.add(new FoodMatchInAdapterItem(foodToWineItem.getDishName(), true));
                        }
                        mRecyclerView.setAdapter(new FoodMatchAdapter(getMainActivity(), arrayList, this));
                        hideEmptyText();
                    } else {
                        mRecyclerView.setAdapter(null);
                        showEmptyText();
                    }
                } else {
                    setNewList();
                }
            } else {
                // An emptied field, for example after the clear button, returns to the top-level
                // list.
                setNewList();
            }
        }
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
            // While resumed, setText triggers afterTextChanged, which rebuilds the list before
            // searchText is set to null.
            mEditTextSearch.setText("");
        }
        searchText = null;
        hideKeyboard();
    }

    @Override
    public void hideKeyboard() {
        super.hideKeyboard();
        if (mEditTextSearch != null) {
            UiUtils.hideKeyboard(getMainActivity(), mEditTextSearch);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // The search key only dismisses the keyboard, since results already follow each edit.
        // Returning true consumes it, while other actions fall through to default handling.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard();
            return true;
        }
        return false;
    }

    public void resetSearch() {
        clearSearch();
    }
}
