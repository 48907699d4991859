/*
 * Shows a one-row vertical list for rating a wine. newInstance packs the wine item, the selected
 * dishes, the currency and the place id into the arguments. onCreateView inflates a recycler view
 * with a divider, and onViewCreated hands the whole argument bundle to WineRatingAdapter as its
 * only item. setReviewRating forwards a rating to that adapter once the adapter exists.
 */
package com.pelvetro.fragment.rating;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.util.DividerItemDecoration;

import java.util.ArrayList;

public class RatingWineRatingFragment extends BaseFragment2 {

    /**
     * Assigned in onCreateView; onViewCreated checks it for null before attaching the adapter.
     */
    private RecyclerView mRecyclerView;

    /**
     * Stays null until onViewCreated builds it, so calls to setReviewRating made earlier are
     * dropped.
     */
    private WineRatingAdapter mWineRatingAdapter;

    public static RatingWineRatingFragment newInstance(WineResponseItem wineItem, ArrayList<String> listSelectionDish, String currency, String placeId) {
        RatingWineRatingFragment fragment = new RatingWineRatingFragment();

        // The capacity of 4 matches the four keys put below.
        Bundle bundle = new Bundle(4);
        bundle.putParcelable("key_wine_item", wineItem);
        bundle.putStringArrayList("key_list_selection_dish", listSelectionDish);
        bundle.putString("key_currency", currency);
        bundle.putString("key_place_id", placeId);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.default_recycler_view_with_empty_text, container, false);

        mRecyclerView = convertView.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        return convertView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null && mRecyclerView != null) {
            // The adapter takes a list of bundles; this list holds exactly one, the fragment's own
            // arguments, so one row carries all four values.
            ArrayList<Bundle> args = new ArrayList<>(1);
            args.add(bundle);
            mWineRatingAdapter = new WineRatingAdapter(getMainActivity(), args);
            mRecyclerView.setAdapter(mWineRatingAdapter);
        }
    }

    /**
     * Has no effect before the view is created, or when the fragment was created without
     * arguments.
     */
    public void setReviewRating(int rating) {
        if (mWineRatingAdapter != null) {
            mWineRatingAdapter.setReviewRating(rating);
        }
    }
}
