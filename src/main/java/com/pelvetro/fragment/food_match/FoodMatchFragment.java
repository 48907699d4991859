/*
 * Hosts a food and wine pairing screen that swaps a food-to-wine child and a wine-to-food child in
 * one container. The isFoodMode flag decides which child is committed and which mode icon the
 * title bar shows. The action button flips that flag, clears both children's searches and
 * recommits. Children report their browse depth through updateTitle or updateWineTitle, and the
 * title bar's back button is routed to the active child's goBack.
 */
package com.pelvetro.fragment.food_match;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelvetro.R;
import com.pelvetro.adapters.food_match.food_to_wine.FoodToWineBundle;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.network.FoodMatchHelper;
import com.pelvetro.util.AnalyticsManager;

public class FoodMatchFragment extends BaseFragment2 implements View.OnClickListener {
    private FoodToWineFragment foodFragment;
    private WineToFoodFragment wineFragment;
    private boolean isFoodMode;

    public static FoodMatchFragment newInstance() {
        return new FoodMatchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsManager.eventFoodWineMatch();
        isFoodMode = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_food_match, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each child keeps this fragment as its callback, so its title changes reach the shared
        // title bar.
        foodFragment = FoodToWineFragment.newInstance(this);
        wineFragment = WineToFoodFragment.newInstance(this);
        getMainActivity().showLoadingDialog();
        resetTitle();
        commitFragment();
        // The food child is handed to the helper; it implements the FoodMatchListener callbacks
        // that refresh its list.
        new FoodMatchHelper(getMainActivity(), foodFragment, true).init();
    }

    private void commitFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        int id = R.id.food_match_container;
        Fragment fragment = isFoodMode ? foodFragment : wineFragment;
        transaction.replace(id, fragment);
        // commitAllowingStateLoss does not throw when state is already saved, but the swap may
        // then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    public void updateTitle(FoodToWineBundle foodToWineBundle) {
        String currentValue = foodToWineBundle.getCurrentValue();
        if (currentValue == null) {
            currentValue = getMainActivity().getString(R.string.food_match);
        }
        // The back button appears once the path holds a value, e.g. count 1 after picking a main
        // category.
        setupTitleBar(currentValue, foodToWineBundle.getCount() >= 1);
    }

    public void updateWineTitle(String title) {
        boolean isTitleSet = title != null;
        setupTitleBar(isTitleSet ? title : getMainActivity().getString(R.string.wine_match), isTitleSet);
    }

    private void setupTitleBar(String titleString, boolean isBackButtonSet) {
        String[] icons = new String[]{isFoodMode ? "food_to_wine" : "wine_to_food", isBackButtonSet ? "back_button" : "title_activity_center_hack_left"};
        getMainActivity().applyViewFlags(icons, titleString);
        // Both title bar buttons are bound to this fragment again on every title change.
        getMainActivity().findViewById(R.id.action_image_button).setOnClickListener(this);
        getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.action_image_button) {
            // Searches are cleared in both children, so neither keeps a stale query across the
            // swap.
            foodFragment.resetSearch();
            wineFragment.resetSearch();
            isFoodMode = !isFoodMode;
            resetTitle();
            commitFragment();
        } else if (id == R.id.back_button) {
            // The null checks cover a click that arrives before onViewCreated has built the
            // children.
            if (isFoodMode) {
                if (foodFragment != null) {
                    foodFragment.goBack();
                }
            } else {
                if (wineFragment != null) {
                    wineFragment.goBack();
                }
            }
        }
    }

    private void resetTitle() {
        setupTitleBar(getMainActivity().getString(isFoodMode ? R.string.food_match : R.string.wine_match), false);
    }
}
