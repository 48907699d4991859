/*
 * Reuses the nearest-places list to pick a place. Each load swaps in an adapter whose clicks call
 * selectPlace. selectPlace hands the place id to the result target's onActivityResult under
 * "place_id" with code 123, then closes. The back button and its title close the fragment without
 * sending a result.
 */
package com.pelvetro.fragment.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvetro.R;
import com.pelvetro.adapters.AddPlaceAdapter;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.fragment.NearestPlacesListFragment;
import com.pelvetro.network.response.NearestPlacesResponse;
import com.pelvetro.util.UiUtils;

/**
 * a fragment created for selecting place
 *
 */
public class AddPlaceFragment extends NearestPlacesListFragment implements AddPlaceAdapter.AddPlaceAdapterClickListener {

    /**
     * Receives the result through a direct onActivityResult call. It must be set before a place is
     * selected.
     */
    private BaseFragment2 resultTarget;

    /**
     * method that creates instance of the fragment
     */
    public static AddPlaceFragment newInstance(BaseFragment2 resultTarget) {
        AddPlaceFragment fragment = new AddPlaceFragment();
        fragment.setResultTarget(resultTarget);
        return fragment;
    }

    /**
     * Sets fragment that will receive selected place result
     */
    public void setResultTarget(BaseFragment2 resultTarget) {
        this.resultTarget = resultTarget;
    }

    @Override
    protected void onPlacesLoaded(NearestPlacesResponse response) {
        // Replaces the inherited adapter on every load, so clicks on the new rows come back to
        // selectPlace.
        mAdapter = new AddPlaceAdapter(getBaseActivity(), response.getNearestPlacesItems(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the back button and its title in the action bar, and wires both to onClick.
        getMainActivity().applyViewFlags(new String[]{"back_button", "back_button_title"}, null);
        getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
        TextView title = (TextView) getMainActivity().findViewById(R.id.back_button_title);
        title.setOnClickListener(this);
        title.setText(R.string.create_post_add_restaurant_back_button_title);
    }

    @Override
    public void selectPlace(String placeId) {
        // A null id closes the fragment without notifying the target.
        if(placeId != null) {
            Intent data = new Intent();
            data.putExtra("place_id", placeId);
            resultTarget.onActivityResult(123, Activity.RESULT_OK, data);
        }
        closeFragment();
    }

    /**
     * Hides the keyboard before the back press removes this fragment.
     */
    private void closeFragment() {
        hideKeyboard();
        getMainActivity().onBackPressed();
    }

    @Override
    public void hideKeyboard() {
        // The search field's keyboard is hidden in addition to whatever the base class hides.
        super.hideKeyboard();
        if(mEditTextSearch != null) {
            UiUtils.hideKeyboard(getMainActivity(), mEditTextSearch);
        }
    }

    @Override
    public void onClick(View v) {
        // The parent handles its own views first. The switch adds closing for the back button and
        // title.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_button:
            case R.id.back_button_title:
                closeFragment();
                break;

        }
    }
}
