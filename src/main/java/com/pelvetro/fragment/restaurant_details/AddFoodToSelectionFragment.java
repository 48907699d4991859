/*
 * Lets the user pick up to four dishes for a wine selection by searching a list and tapping rows,
 * then hands the chosen titles back when the activity's back button is pressed. The starting
 * selection comes from the arguments bundle, and mSelectedDishesList is then edited in place by
 * taps. Every text change rebuilds the adapter through filterDishes. Each tap clears the search
 * box, which runs that same rebuild, so the list is redrawn with the new selection. Once four
 * dishes are chosen, the search field switches to a non-typing input type until one is removed.
 */
package com.pelvetro.fragment.restaurant_details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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
import com.pelvetro.adapters.food_match.food_selection.FoodToSelectionAdapter;
import com.pelvetro.adapters.food_match.food_selection.FoodToSelectionItem;
import com.pelvetro.adapters.food_match.food_selection.FoodToSelectionListener;
import com.pelvetro.dialog.PopUpDialog;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.network.response.food_match.selection.PercentSelectionItem;
import com.pelvetro.util.DividerItemDecoration;
import com.pelvetro.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class AddFoodToSelectionFragment extends BaseFragment2 implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener,
        FoodToSelectionListener {

    private RecyclerView mRecyclerView;
    private EditText mEditTextSearch;
    /**
     * Titles of the chosen dishes, read by the list builder, the tap handler and the input-type
     * check, and returned to the caller as the result; null until the arguments supply one or the
     * first dish is added.
     */
    private ArrayList<String> mSelectedDishesList;
    /**
     * Receives the selection through its onActivityResult; newInstance sets it directly on the
     * instance rather than through the arguments bundle.
     */
    private WineSelectionFragment resultListener;
    private ImageButton clearButton;
    private TextView emptyTextView;

    /**
     * Stores the starting selection under the same key that onClick uses for the result intent.
     */
    public static AddFoodToSelectionFragment newInstance(ArrayList<String> strings, WineSelectionFragment resultListener) {
        Bundle args = new Bundle(1);
        args.putStringArrayList("key_selected_dishes_list", strings);
        AddFoodToSelectionFragment addFoodToSelectionFragment = new AddFoodToSelectionFragment();
        addFoodToSelectionFragment.setArguments(args);
        addFoodToSelectionFragment.setResultListener(resultListener);
        return addFoodToSelectionFragment;
    }

    private void setResultListener(WineSelectionFragment resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the back button flag to the activity and makes this fragment handle that button's
        // clicks, so leaving by it goes through the result branch of onClick.
        getMainActivity().applyViewFlags(new String[]{"back_button"}, null);
        getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mSelectedDishesList = bundle.getStringArrayList("key_selected_dishes_list");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_add_food_to_selection, container, false);

        mEditTextSearch = (EditText) mRootView.findViewById(R.id.default_search_view_edit_text);
        clearButton = (ImageButton) mRootView.findViewById(R.id.default_search_view_button_close);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);
        emptyTextView = (TextView) mRootView.findViewById(R.id.default_recycler_view_with_empty_text_empty_text);

        mEditTextSearch.setHint(R.string.food_match_food_to_wine_search_hint);
        mEditTextSearch.addTextChangedListener(this);
        mEditTextSearch.setOnEditorActionListener(this);
        // Sets the input type from the starting selection, so a list that already holds four
        // dishes opens with typing blocked.
        updateInputType();

        // Stays hidden until afterTextChanged sees text.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        emptyTextView.setVisibility(View.GONE);
        emptyTextView.setText(R.string.food_match_food_to_wine_no_matching_dishes);
        // Pins the empty message to the top of its parent; the cast assumes the layout places it
        // inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyTextView.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        emptyTextView.setLayoutParams(params);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds the first list with no search text, so the existing selection shows before any
        // search results.
        filterDishes(null);
    }

    /**
     * Rebuilds the adapter from scratch. With empty text, the current selection comes first as
     * checked rows; then whatever PercentSelectionItem.getList returns for the text and selection
     * is appended as unchecked rows. For example, with two chosen dishes and an empty box, rows 0
     * and 1 are those dishes. With non-empty text, chosen dishes are not added. If nothing is
     * collected, the adapter is removed and the empty message is shown.
     */
    private void filterDishes(String searchText) {
        ArrayList<FoodToSelectionItem> list = new ArrayList<>();
        if (TextUtils.isEmpty(searchText) && mSelectedDishesList != null) {
            for (String s : mSelectedDishesList) {
                list.add(new FoodToSelectionItem(s, true));
            }
        }
        List<PercentSelectionItem> foodList = PercentSelectionItem.getList(searchText, mSelectedDishesList);
        if (foodList != null && foodList.size() > 0) {
            for (int i = 0; i < foodList.size(); i++) {
                list.add(new FoodToSelectionItem(foodList.get(i).getDish(), false));
            }
        }
        if (list.size() > 0) {
            setEmptyTextVisible(false);
            mRecyclerView.setAdapter(new FoodToSelectionAdapter(getMainActivity(), list, this));
        } else {
            setEmptyTextVisible(true);
            mRecyclerView.setAdapter(null);
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for both buttons before acting.
        hideKeyboard();
        switch (v.getId()) {
            case R.id.default_search_view_button_close:
                // Clearing the text triggers afterTextChanged, which hides this button and
                // rebuilds the list.
                mEditTextSearch.setText(null);
                break;
            case R.id.back_button:
                // Pops the screen first, then hands the current list to the listener with request
                // code 567 and RESULT_OK; without a listener the selection is not delivered
                // anywhere.
                getMainActivity().onBackPressed();
                if (resultListener != null) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("key_selected_dishes_list", mSelectedDishesList);
                    resultListener.onActivityResult(567, Activity.RESULT_OK, intent);
                }
                break;
        }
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
        // Runs for every edit, including setText(null) from the clear button and from dish taps;
        // the clear button is visible only while there is text.
        if (s != null) {
            setClearButtonVisible(s.length() > 0);
            filterDishes(s.toString());
        }
    }

    private void setClearButtonVisible(boolean isVisible) {
        if (clearButton != null) {
            clearButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void setEmptyTextVisible(boolean isVisible) {
        if (emptyTextView != null) {
            emptyTextView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClickFoodItem(FoodToSelectionItem dish) {
        // A selected row removes its title; an unselected one adds it unless four are already
        // chosen, in which case an error dialog is shown and nothing changes. For example, with
        // three chosen, a tap makes four and updateInputType then blocks typing; tapping one of
        // the four drops back to three and allows typing again.
        if (dish != null) {
            if (dish.isSelected()) {
                if (mSelectedDishesList != null) {
                    for (String s : mSelectedDishesList) {
                        if (s.equals(dish.getTitle())) {
                            // Removes only the first matching title, and the break ends the loop
                            // right away, so iteration never continues over the modified list.
                            mSelectedDishesList.remove(s);
                            break;
                        }
                    }
                }
            } else {
                if (mSelectedDishesList == null) {
                    mSelectedDishesList = new ArrayList<>();
                }
                if (mSelectedDishesList.size() < 4) {
                    mSelectedDishesList.add(dish.getTitle());
                } else {
                    new PopUpDialog(getMainActivity(), getMainActivity().getString(R.string.food_match_selection_count_error)).show();
                }
            }
            updateInputType();

            if (mEditTextSearch != null) {
                // Clearing the search text rebuilds the list through afterTextChanged, reflecting
                // the changed selection.
                mEditTextSearch.setText(null);
                hideKeyboard();
            }
        }
    }

    // Search input is blocked once the maximum number of dishes is selected
    private void updateInputType() {
        // Four is the same limit onClickFoodItem enforces; below it, the field takes plain text
        // without suggestions.
        if (mEditTextSearch != null) {
            mEditTextSearch.setInputType(mSelectedDishesList != null && mSelectedDishesList.size() >= 4 ? InputType.TYPE_NULL :
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Filtering already happens on each keystroke, so the search action only hides the
        // keyboard and is consumed; other actions are left to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard();
            return true;
        }
        return false;
    }
}
