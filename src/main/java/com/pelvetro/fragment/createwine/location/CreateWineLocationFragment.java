/*
 * Lets the user choose a country, then a region within it, then an area within that region, from
 * one expandable list of three groups. It reports the three values when the back button is
 * pressed. onCreate reads the starting values from the arguments, and onViewCreated calls
 * populateList, which builds every group from mCountry, region and area. Each tap arrives in
 * clickLocationItem, which updates those fields and calls populateList again, so the fields decide
 * both what is shown and what is reported. The region list needs a country, and the area list
 * needs both a country and a region.
 */
package com.pelvetro.fragment.createwine.location;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.adapters.createWine.location.CreateWineLocationAdapter;
import com.pelvetro.adapters.createWine.location.CreateWineLocationChildItem;
import com.pelvetro.adapters.createWine.location.CreateWineLocationItemClickListener;
import com.pelvetro.adapters.createWine.location.CreateWineLocationParentItem;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.network.response.createNewWine.CreateWineLocation;
import com.pelvetro.util.CustomLinearLayoutManager;
import com.pelvetro.util.DividerItemDecoration;

import java.util.ArrayList;

public class CreateWineLocationFragment extends BaseFragment2 implements View.OnClickListener,
        CreateWineLocationItemClickListener
{
    private RecyclerView mRecyclerView;
    /**
     * Kept as a field so populateList can save and restore the scroll position when it swaps
     * adapters.
     */
    private CustomLinearLayoutManager layoutManager;

    /**
     * Current choice at each level; null means nothing is chosen there.
     */
    private String mCountry;
    private String region;
    private String area;

    private CreateWineLocationListener listener;

    /**
     * Packs the three starting values under the keys onCreate reads; any of them may be null.
     */
    public static CreateWineLocationFragment newInstance(String country, String region, String area,
                                                         CreateWineLocationListener listener)
    {
        CreateWineLocationFragment fragment = new CreateWineLocationFragment();
        Bundle args = new Bundle(3);
        args.putString("location_country", country);
        args.putString("location_region", region);
        args.putString("location_area", area);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null)
        {
            mCountry = bundle.getString("location_country");
            region = bundle.getString("location_region");
            area = bundle.getString("location_area");
        }
        // Shows the activity's back button and routes its clicks to onClick here, where the chosen
        // values are reported.
        getMainActivity().applyViewFlags(new String[]{"back_button"}, null);
        getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frgm_create_wine_location, container, false);

        mRecyclerView = view.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);

        layoutManager = new CustomLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        return view;
    }

    public void setListener(CreateWineLocationListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        populateList();
    }

    /**
     * Adds the groups in the order country, region, area. The country group is added only when a
     * country list exists; the region and area groups are always added, with null children when a
     * higher level is unset or the lookup is empty.
     */
    private void populateList()
    {
        ArrayList parentItemList = new ArrayList<>(3);

        ArrayList<String> countrySet = CreateWineLocation.getCountryList();
        if (countrySet != null)
        {
            ArrayList<CreateWineLocationChildItem> childItemList = new ArrayList<>(countrySet.size());
            for (String item : countrySet)
            {
                // The third argument marks the row that equals the current country as selected.
                childItemList.add(new CreateWineLocationChildItem(item, CreateWineLocationChildItem.TYPE_COUNTRY, item.equals(mCountry)));
            }
            parentItemList.add(new CreateWineLocationParentItem(
                    getMainActivity().getString(R.string.create_wine_country), childItemList));
        }

        parentItemList.add(new CreateWineLocationParentItem(
                getMainActivity().getString(R.string.create_wine_region), getRegionItems()));
        parentItemList.add(new CreateWineLocationParentItem(
                getMainActivity().getString(R.string.create_wine_area), getAreaItems()));

        CreateWineLocationAdapter adapter = new CreateWineLocationAdapter(getMainActivity(), parentItemList, this);

        // Setting a new adapter would reset the scroll position, so the layout manager state is
        // saved first and restored after setAdapter.
        Parcelable recyclerViewState = null;
        if (layoutManager != null)
        {
            recyclerViewState = layoutManager.onSaveInstanceState();
        }
        mRecyclerView.setAdapter(adapter);
        if (recyclerViewState != null)
        {
            layoutManager.onRestoreInstanceState(recyclerViewState);
        }

        // Indices follow the order in which the groups were added: the next group opens once the
        // level above it is chosen. For example, with a country set and region null, groups 0 and
        // 1 expand and group 2 stays closed.
        adapter.expandParent(0);
        if (mCountry != null)
        {
            adapter.expandParent(1);
            if (region != null)
            {
                adapter.expandParent(2);
            }
        }
    }

    /**
     * Returns null, not an empty list, both when no country is chosen and when the lookup yields
     * nothing.
     */
    private ArrayList<CreateWineLocationChildItem> getRegionItems()
    {
        if (mCountry == null)
        {
            return null;
        }

        ArrayList<CreateWineLocationChildItem> resultItems = null;

        ArrayList<String> regionSet = CreateWineLocation.getRegionList(mCountry);
        if (regionSet != null && !regionSet.isEmpty())
        {
            resultItems = new ArrayList<>(regionSet.size());
            for (String item : regionSet)
            {
                resultItems.add(new CreateWineLocationChildItem(item, CreateWineLocationChildItem.TYPE_REGION, item.equals(region)));
            }
        }

        return resultItems;
    }

    /**
     * Needs both country and region; as with regions, a missing or empty lookup gives null.
     */
    private ArrayList<CreateWineLocationChildItem> getAreaItems()
    {
        if (mCountry == null || region == null)
        {
            return null;
        }

        ArrayList<CreateWineLocationChildItem> resultItems = null;

        ArrayList<String> areaSet = CreateWineLocation.getAreaList(mCountry, region);
        if (areaSet != null && !areaSet.isEmpty())
        {
            resultItems = new ArrayList<>(areaSet.size());
            for (String item : areaSet)
            {
                resultItems.add(new CreateWineLocationChildItem(item, CreateWineLocationChildItem.TYPE_AREA, item.equals(area)));
            }
        }

        return resultItems;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.back_button:
                // Reports the current three values after back navigation starts, passing null for
                // any level not chosen.
                getMainActivity().onBackPressed();
                if (listener != null)
                {
                    listener.onLocationSelected(mCountry, region, area);
                }
                break;
        }
    }

    /**
     * Tapping the chosen item again clears it, tapping another item replaces it, and any change at
     * a level clears every level below. For example, with country A, region R and area X, tapping
     * country B gives B, null, null; tapping R again gives A, null, null.
     */
    @Override
    public void clickLocationItem(String item, int level)
    {
        try
        {
            switch (level)
            {
                case CreateWineLocationChildItem.TYPE_COUNTRY:
                    mCountry = toggleSelection(item, mCountry);
                    region = area = null;
                    break;
                case CreateWineLocationChildItem.TYPE_REGION:
                    region = toggleSelection(item, region);
                    area = null;
                    break;
                case CreateWineLocationChildItem.TYPE_AREA:
                    area = toggleSelection(item, area);
                    break;
            }
            // Rebuilding after every tap refreshes the selected marks and which groups are
            // expanded.
            populateList();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when item equals the current value, and item otherwise; item must be non-null
     * because equals is called on it.
     */
    private String toggleSelection(String item, String contentToModify)
    {
        return item.equals(contentToModify) ? null : item;
    }
}
