/*
 * Extends NearestPlacesListFragment so that it carries an optional list of file paths. Both
 * factory methods store the location in the arguments, and newInstanceWithFiles also stores the
 * paths. When places load, the adapter is built from those paths.
 */
package com.pelvetro.fragment.account;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.pelvetro.R;
import com.pelvetro.adapters.PostWineListAdapter;
import com.pelvetro.fragment.NearestPlacesListFragment;
import com.pelvetro.network.response.NearestPlacesResponse;
import com.pelvetro.util.UiUtils;

import java.util.ArrayList;

public class NearestPlacesFragment extends NearestPlacesListFragment implements View.OnClickListener {

    /**
     * Null when the fragment was made by newInstance, because Bundle.getStringArrayList returns
     * null for an absent key. It is passed to the adapter unchanged.
     */
    private ArrayList<String> mFilesList;

    public static NearestPlacesFragment newInstance(Location currentLocation) {
        NearestPlacesFragment fragment = new NearestPlacesFragment();
        Bundle args = new Bundle(2);
        args.putParcelable("current_last_location", currentLocation);
        fragment.setArguments(args);
        return fragment;
    }

    public static NearestPlacesFragment newInstanceWithFiles(Location currentLocation, ArrayList<String> filePathes) {
        NearestPlacesFragment fragment = new NearestPlacesFragment();
        Bundle args = new Bundle(3);
        args.putParcelable("current_last_location", currentLocation);
        args.putStringArrayList("files_list", filePathes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
        // The done button is in the activity's top bar; this screen hides it and wires only back.
        getMainActivity().findViewById(R.id.done_button).setVisibility(View.GONE);
        mFilesList = getArguments().getStringArrayList("files_list");
    }

    @Override
    public void hideKeyboard() {
        super.hideKeyboard();
        if (mEditTextSearch != null) {
            UiUtils.hideKeyboard(getMainActivity(), this.mEditTextSearch);
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, so the parent's click handling still applies before back is
        // handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_button:
                hideKeyboard();
                getMainActivity().onBackPressed();
                break;
        }
    }

    @Override
    protected void onPlacesLoaded(NearestPlacesResponse placesResponse) {
        // The adapter gets the loaded places together with the file paths read in onViewCreated.
        mAdapter = new PostWineListAdapter(getBaseActivity(), placesResponse.getNearestPlacesItems(), mFilesList);
    }
}
