/*
 * Shows an expandable filter list and hands the chosen sort order and filters back to a
 * WineFilterListener. Rows sit at fixed positions: header (sort and wine type) at 0, grapes at 1,
 * country at 2, region at 3, area at 4, and the apply button at 5. Code throughout reads rows by
 * these indexes. The list is rebuilt from the arguments bundle, with saved choices preselected and
 * their categories expanded. Picking a country or region reloads the rows below it, and
 * deselecting clears them. Apply reads every row back and sends either only the sort order or a
 * new filter bundle, then leaves the screen.
 */
package com.pelvetro.fragment.group.cellar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.pelvetro.R;
import com.pelvetro.adapters.my_wines.filter.MyWinesFilterAdapter;
import com.pelvetro.adapters.my_wines.filter.holders.MyWinesFilterParentButtonApplyViewHolder;
import com.pelvetro.data.models.my_wines.filter.MyWinesFilterButtonApplayParentItem;
import com.pelvetro.data.models.my_wines.filter.MyWinesFilterCategoryParentItem;
import com.pelvetro.data.models.my_wines.filter.MyWinesFilterChildItem;
import com.pelvetro.data.models.my_wines.filter.MyWinesFilterHeaderParentItem;
import com.pelvetro.data.models.my_wines.filter.WineFilterListener;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.network.response.my_wines.MyWinesResponseWine;
import com.pelvetro.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class WineFilterFragment extends BaseFragment2 implements View.OnClickListener,
        ExpandableRecyclerAdapter.ExpandCollapseListener,
        MyWinesFilterParentButtonApplyViewHolder.MyWinesFilterApplyButtonListener,
        MyWinesFilterCategoryParentItem.ParentWithChildPressedListener {
    /**
     * Held only in this field and not in the arguments Bundle, so it can be null; onClick and
     * pressApply check it before use.
     */
    private WineFilterListener filterListener;
    /**
     * Filters in effect when the screen opened. pressApply compares the result against it to avoid
     * resending identical filters, and reset sets it to null.
     */
    private Bundle mFilterBundle;
    private RecyclerView mRecyclerView;

    /**
     * The filters and sort key go into arguments under the keys onCreateView reads back. The
     * listener is set directly on the instance.
     */
    public static WineFilterFragment newInstance(WineFilterListener filterListener, Bundle filters, String sortedState) {
        WineFilterFragment wineFilterFragment = new WineFilterFragment();
        Bundle args = new Bundle(2);
        args.putBundle("filter_bundle", filters);
        args.putString("sorted_state", sortedState);
        wineFilterFragment.setArguments(args);

        wineFilterFragment.setFilterListener(filterListener);
        return wineFilterFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Configures the shared activity toolbar with a back and a send button. The send button is
        // relabelled as reset, and both click events come to onClick.
        getMainActivity().applyViewFlags(new String[] {
                "back_button",
                "SEND_BUTTON"}, getMainActivity().getString(R.string.my_wines_filter_item_title));

        // reset button state
        TextView reset = getMainActivity().findViewById(R.id.send_button);
        reset.setText(getMainActivity().getString(R.string.my_wines_filter_item_reset));
        reset.setOnClickListener(this);

        // back button state
        getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.frgm_wine_profile_filter, container, false);

        // Assigned before setupFilterAdapter runs, because that method sets the adapter on it.
        mRecyclerView = mRootView.findViewById(R.id.my_wines_filter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        Bundle arguments = getArguments();

        if (arguments != null) {
            mFilterBundle = arguments.getBundle("filter_bundle");

            if (mFilterBundle != null) {
                Logger.i(this, "mFilterBundle.toString():     " + mFilterBundle.toString());
            } else {
                Logger.i(this, "mFilterBundle.toString(): is null");
            }

            String sortedState = arguments.getString("sorted_state");

            // Only runs when arguments exist. Without them the recycler gets no adapter and stays
            // empty.
            setupFilterAdapter(mFilterBundle, sortedState);
        }

        return mRootView;
    }

    /**
     * Passes null for both, so the sort falls back to wine_year and the helper getters receive a
     * null bundle instead of the saved filters.
     */
    private void reloadFilters() {
        setupFilterAdapter(null, null);
    }

    /**
     * The order of the add calls below fixes the row indexes 0 to 5 that applyParentPress,
     * pressApply and setParentExpanded rely on. Any reordering breaks their casts and lookups.
     */
    private void setupFilterAdapter(Bundle filters, String sortedState) {
        if (sortedState == null) {
            sortedState = "wine_year";
        }

        ArrayList<String> filterBy = FilterBundleHelper.getFilterBy(filters);
        ArrayList<String> grapes = FilterBundleHelper.getGrapes(filters);
        String country = FilterBundleHelper.getCountry(filters);
        String region = FilterBundleHelper.getRegion(filters);
        String area = FilterBundleHelper.getArea(filters);
        ArrayList<ParentListItem> parentListArray = new ArrayList<>();

        addHeaderItem(sortedState, filterBy, parentListArray);
        addGrapesItem(grapes, parentListArray);
        addCountryItem(country, parentListArray);
        addRegionItem(country, region, parentListArray);
        addAreaItem(country, region, area, parentListArray);

        // apply button cell
        parentListArray.add(new MyWinesFilterButtonApplayParentItem(2));

        MyWinesFilterAdapter adapter = new MyWinesFilterAdapter(getMainActivity(), parentListArray, this);
        adapter.setExpandCollapseListener(this);
        mRecyclerView.setAdapter(adapter);

        // expand
        for (int i = 1; i < parentListArray.size() - 1; i++) {
            MyWinesFilterCategoryParentItem category = (MyWinesFilterCategoryParentItem) parentListArray.get(i);
            if (category.isExpandable()) {
                adapter.expandParent(i);
                onListItemExpanded(i);
            }
        }
    }

    /**
     * Maps the sort key to one header state flag, and an empty or unknown key sets none. Each
     * recognised filterBy entry sets its own wine-type flag, so several types can be on at once.
     * Unknown entries are ignored.
     */
    private void addHeaderItem(String sortedState, ArrayList<String> filterBy, ArrayList<ParentListItem> parentListArray) {
        MyWinesFilterHeaderParentItem header = new MyWinesFilterHeaderParentItem(
                0,
                MyWinesResponseWine.getWinesCount());

        if (!TextUtils.isEmpty(sortedState)) {
            switch (sortedState) {
                case "wine_year": {
                    header.setStateData(true);
                    break;
                }
                case "wine_name": {
                    header.setStateWine(true);
                    break;
                }
                case "overall_rating": {
                    header.setStateRating(true);
                    break;
                }
            }
        }

        if (filterBy != null && filterBy.size() > 0) {
            for (String filter : filterBy) {
                switch (filter) {
                    case "red wine": {
                        header.setStateWineRed(true);
                        break;
                    }
                    case "white wine": {
                        header.setStateWineWhite(true);
                        break;
                    }
                    case "other": {
                        header.setStateWineOther(true);
                        break;
                    }
                }
            }
        }

        parentListArray.add(header);
    }

    private void addGrapesItem(ArrayList<String> grapes, ArrayList<ParentListItem> parentListArray) {
        // Grapes allow several selections. Each saved grape name marks its matching child, and the
        // flag becomes true if at least one matched. The flag is passed as the last constructor
        // argument.
        ArrayList<MyWinesFilterChildItem> myWinesFilterChildItemsList = MyWinesFilterChildItem.getMyWinesFilterChildItemsList(MyWinesResponseWine.getGrapes());
        boolean isParentHasOpenedChuld = false;
        if (grapes != null && grapes.size() > 0 && myWinesFilterChildItemsList != null && myWinesFilterChildItemsList.size() > 0) {
            for (String grapeTitle : grapes) {
                if (selectMatchingChild(grapeTitle, myWinesFilterChildItemsList)) {
                    isParentHasOpenedChuld = true;
                }
            }
        }

        MyWinesFilterCategoryParentItem grapesCategory = new MyWinesFilterCategoryParentItem(
                1,
                getMainActivity().getString(R.string.my_wines_filter_item_header_grapes),
                myWinesFilterChildItemsList,
                1,
                this,
                isParentHasOpenedChuld
        );
        parentListArray.add(grapesCategory);
    }



    /**
     * Country is a single selection. The flag is true only if the saved country matched a child.
     */
    private void addCountryItem(String country, ArrayList<ParentListItem> parentListArray) {
        ArrayList<MyWinesFilterChildItem> myWinesFilterChildItemsList = MyWinesFilterChildItem.getMyWinesFilterChildItemsList(MyWinesResponseWine.getCountries());
        boolean isParentHasOpenedChuld = false;

        if (!TextUtils.isEmpty(country)) {
            isParentHasOpenedChuld = selectMatchingChild(country, myWinesFilterChildItemsList);
        }

        MyWinesFilterCategoryParentItem countryCategory = new MyWinesFilterCategoryParentItem(
                1,
                getMainActivity().getString(R.string.my_wines_filter_item_header_country),
                myWinesFilterChildItemsList,
                2,
                this,
                isParentHasOpenedChuld
        );
        parentListArray.add(countryCategory);
    }

    private void addRegionItem(String country, String region, ArrayList<ParentListItem> parentListArray) {
        ArrayList<MyWinesFilterChildItem> regionChildItemsList = null;

        // Regions depend on the country. With no country the list stays null and the region row is
        // built with no children.
        if (!TextUtils.isEmpty(country)) {
            regionChildItemsList = MyWinesFilterChildItem.getMyWinesFilterChildItemsList(MyWinesResponseWine.getRegions(country));
        }

        boolean isParentHasOpenedChuld = false;
        if (regionChildItemsList != null && regionChildItemsList.size() > 0 && !TextUtils.isEmpty(region)) {
            isParentHasOpenedChuld = selectMatchingChild(region, regionChildItemsList);
        }


        MyWinesFilterCategoryParentItem regionCategory = new MyWinesFilterCategoryParentItem(
                1,
                getMainActivity().getString(R.string.my_wines_filter_item_header_region),
                regionChildItemsList,
                3,
                this,
                isParentHasOpenedChuld
        );
        // Remembers which country the region list was loaded for.
        regionCategory.setCountry(country);
        parentListArray.add(regionCategory);
    }
    
    private void addAreaItem(String country, String region, String area, ArrayList<ParentListItem> parentListArray) {
        ArrayList<MyWinesFilterChildItem> areaChildItemsList = null;

        // Areas need both a country and a region. Otherwise the area row has no children.
        if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(region)) {
            areaChildItemsList = MyWinesFilterChildItem.getMyWinesFilterChildItemsList(MyWinesResponseWine.getAreas(country, region));
        }

        boolean isParentHasOpenedChuld = false;
        if (areaChildItemsList != null && areaChildItemsList.size() > 0 && !TextUtils.isEmpty(area)) {
            isParentHasOpenedChuld = selectMatchingChild(area, areaChildItemsList);
        }

        MyWinesFilterCategoryParentItem areaCategory = new MyWinesFilterCategoryParentItem(
                1,
                getMainActivity().getString(R.string.my_wines_filter_item_header_area),
                areaChildItemsList,
                4,
                this,
                isParentHasOpenedChuld
        );
        parentListArray.add(areaCategory);
    }

    /**
     * Compares with case-sensitive equals and marks only the first child whose title matches.
     * Returns false, marking nothing, when no child matches.
     */
    private boolean selectMatchingChild(String geoObjectTitle, ArrayList<MyWinesFilterChildItem> geoObjectChildItemsList) {
        for (MyWinesFilterChildItem myWinesFilterChildItem : geoObjectChildItemsList) {
            if (geoObjectTitle.equals(myWinesFilterChildItem.getTitle())) {
                myWinesFilterChildItem.setPressState(true);
                return true;
            }
        }
        return false;
    }

    public void setFilterListener(WineFilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * Reset tells the listener to clear its filters and sort. It then drops mFilterBundle, so a
     * later apply with nothing chosen sends only the sort. Finally it rebuilds the list with
     * default rows.
     */
    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.back_button:
                getMainActivity().onBackPressed();
                break;

            case R.id.send_button:
                // reset all filters
                if (filterListener != null) {
                    filterListener.resetFilter();
                    filterListener.resetSortedState();
                }

                // reset list state
                mFilterBundle = null;
                reloadFilters();
                break;
        }
    }

    @Override
    public void pressedCountry(int parentPosition, boolean type, String countryTitle) {
        applyParentPress(parentPosition, type, countryTitle, null);
    }

    @Override
    public void pressedRegion(int parentPosition, boolean type, String countryTitle, String regionTitle) {
        applyParentPress(parentPosition, type, countryTitle, regionTitle);
    }

    /**
     * With type false, only the collapse branch of applyParentPress runs. For a position other
     * than 2 or 3, such as the area row at 4, nothing is cleared and only the pressed row's
     * children are redrawn.
     */
    @Override
    public void pressedArea(int parentPosition) {
        applyParentPress(parentPosition, false, null, null);
    }

    /**
     * First redraws every child of the pressed row to show the new press state. A selection with
     * only a country reloads region row 3 and clears area row 4, and one with a region reloads
     * area row 4. A deselection at row 2 clears rows 3 and 4, and at row 3 clears row 4. For
     * example, pressedCountry(2, true, "France") reloads row 3 with the regions returned for
     * "France" and empties row 4.
     */
    private void applyParentPress(int parentPosition, boolean type, String countryTitle, String regionTitle) {
        final MyWinesFilterAdapter adapter = ((MyWinesFilterAdapter) mRecyclerView.getAdapter());
        if (adapter != null) {
            List parenItemList = adapter.getParentItemList();

            if (parenItemList != null) {
                MyWinesFilterCategoryParentItem parentPressed = (MyWinesFilterCategoryParentItem) parenItemList.get(parentPosition);
                if (parentPressed != null) {
                    getMainActivity().startUpdate();

                    // button state updated
                    int childCount = parentPressed.getChildItemList().size();
                    for (int i = 0; i < childCount; i++) {
                        adapter.notifyChildItemChanged(parentPosition, i);
                    }

                    if (type) {

                        // item selected
                        if (!TextUtils.isEmpty(countryTitle)) {
                            if (TextUtils.isEmpty(regionTitle)) {
                                refreshChildItems(adapter, (MyWinesFilterCategoryParentItem) parenItemList.get(3), 3, countryTitle, null);
                                clearChildItems(adapter, 4, parenItemList);
                            } else {
                                refreshChildItems(adapter, (MyWinesFilterCategoryParentItem) parenItemList.get(4), 4, countryTitle, regionTitle);
                            }
                        }

                    } else {

                        // collapse
                        if (2 == parentPosition) {
                            clearChildItems(adapter, 3, parenItemList);
                            clearChildItems(adapter, 4, parenItemList);
                        } else if (3 == parentPosition) {
                            clearChildItems(adapter, 4, parenItemList);
                        }
                    }
                    getMainActivity().finishUpdate();
                }
            }
        }
    }

    /**
     * Collapses the row, swaps in the new child list, redraws the row and each new child, then
     * expands it again. Region row 3 stores the country with its list, and area row 4 stores null.
     * Any other position gets no new list and is only collapsed, redrawn and expanded.
     */
    private void refreshChildItems(MyWinesFilterAdapter adapter,
                                   MyWinesFilterCategoryParentItem parenItem,
                                   int parentPosition,
                                   String countryTitle,
                                   String regionTitle) {
        adapter.collapseParent(parentPosition);

        ArrayList<MyWinesFilterChildItem> geoObjectChildItemsList = null;

        switch (parentPosition) {
            case 3: {
                geoObjectChildItemsList = MyWinesFilterChildItem.getMyWinesFilterChildItemsList(MyWinesResponseWine.getRegions(countryTitle));

                // update adapter data
                parenItem.setChildItems(geoObjectChildItemsList, countryTitle);
                break;
            }
            case 4: {
                geoObjectChildItemsList = MyWinesFilterChildItem.getMyWinesFilterChildItemsList(MyWinesResponseWine.getAreas(countryTitle, regionTitle));

                parenItem.setChildItems(geoObjectChildItemsList, null);
                break;
            }
        }

        adapter.notifyParentItemChanged(parentPosition);

        if (geoObjectChildItemsList != null) {
            int childCount = geoObjectChildItemsList.size();
            for (int i = 0; i < childCount; i++) {
                adapter.notifyChildItemChanged(parentPosition, i);
            }
        }

        // onListItemExpanded is called directly so the item's expanded flag matches the adapter
        // after the refresh.
        adapter.expandParent(parentPosition);
        onListItemExpanded(parentPosition);
    }

    private void clearChildItems(MyWinesFilterAdapter adapter, int parentPosition, List<MyWinesFilterCategoryParentItem> parenItemList) {
        // Collapse before dropping the children, so the adapter still knows how many rows to
        // remove. Then onListItemCollapsed records the collapsed state.
        adapter.collapseParent(parentPosition);
        onListItemCollapsed(parentPosition);
        // This must come after onListItemCollapsed. setParentExpanded skips rows whose child list
        // is null or empty, so clearing first would leave the item still marked expanded.
        parenItemList.get(parentPosition).setChildItems(null, null);
        adapter.notifyParentItemChanged(parentPosition);
    }

    /**
     * Reads each row back by its fixed index. Index 5, the apply button, matches no case and is
     * skipped.
     */
    @Override
    public void pressApply() {
        if (mRecyclerView != null) {
            MyWinesFilterAdapter adapter = ((MyWinesFilterAdapter) mRecyclerView.getAdapter());
            List parenItemList = adapter.getParentItemList();

            // format Bundle values
            ArrayList<String> filterList = null;
            ArrayList<String> grapesResult = null;
            String countryResult = null;
            String regionResult = null;
            String areaResult = null;
            String sortedTitle = null;

            if (parenItemList != null && parenItemList.size() > 0) {
                for (int i = 0; i < parenItemList.size(); i++) {

                    // proccess cathegory /////////////////////////////////////////////////////////
                    switch (i) {
                        // header filter item
                        case 0: {
                            MyWinesFilterHeaderParentItem header = (MyWinesFilterHeaderParentItem) parenItemList.get(i);
                            sortedTitle = header.getSortedState();
                            filterList = header.getFilterList();
                            break;
                        }

                        // grapes filter item
                        case 1: {
                            grapesResult = ((MyWinesFilterCategoryParentItem) parenItemList.get(i)).getGrapesList();
                            break;
                        }

                        // country filter item
                        case 2: {
                            MyWinesFilterCategoryParentItem category = (MyWinesFilterCategoryParentItem) parenItemList.get(i);
                            countryResult = category.getGeoObject();
                            break;
                        }

                        // region filter item
                        case 3: {
                            MyWinesFilterCategoryParentItem category = (MyWinesFilterCategoryParentItem) parenItemList.get(i);
                            regionResult = category.getGeoObject();
                            break;
                        }

                        // areas filter item
                        case 4: {
                            MyWinesFilterCategoryParentItem category = (MyWinesFilterCategoryParentItem) parenItemList.get(i);
                            areaResult = category.getGeoObject();
                            break;
                        }
                    }
                }

                if (filterListener != null) {
                    // Nothing was filtered on entry and nothing is selected now. For example,
                    // after a reset, changing only the sort to wine_name ends up here and sends
                    // just applySortedState("wine_name").
                    if (mFilterBundle == null &&
                            filterList == null &&
                            grapesResult == null &&
                            countryResult == null &&
                            regionResult == null &&
                            areaResult == null) {

                        filterListener.applySortedState(sortedTitle);
                    } else {
                        // save data to Bundle
                        Bundle resultBundle = new Bundle();
                        resultBundle.putStringArrayList("key_filter_bundle_filter_by", filterList);
                        resultBundle.putStringArrayList("key_filter_bundle_grapes", grapesResult);
                        resultBundle.putString("key_filter_bundle_country", countryResult);
                        resultBundle.putString("key_filter_bundle_region", regionResult);
                        resultBundle.putString("key_filter_bundle_area", areaResult);

                        // don't send if filters identic
                        if (FilterBundleHelper.matchesFilter(mFilterBundle, resultBundle)) {
                            filterListener.applySortedState(sortedTitle);
                        } else {
                            filterListener.applyFilter(resultBundle, sortedTitle);
                        }
                    }
                }
            }

            // Leaves the screen whenever the recycler exists, even if no listener was set and
            // nothing was sent.
            getMainActivity().onBackPressed();
        }
    }

    /**
     * Called both by the adapter on a user toggle and directly by this class after programmatic
     * expands.
     */
    @Override
    public void onListItemExpanded(int parentPosition) {
        setParentExpanded(parentPosition, true);
    }

    @Override
    public void onListItemCollapsed(int parentPosition) {
        setParentExpanded(parentPosition, false);
    }

    /**
     * Keeps the category's expandable flag in step with the adapter and redraws its parent row.
     * Rows 0 and 5 return early because they are not category items and the cast would fail. Rows
     * with no children are left untouched.
     */
    private void setParentExpanded(int parentPosition, boolean expanded) {

        // you can't press header
        if (0 == parentPosition) {
            return;
        }

        // you can't press button apply
        if (5 == parentPosition) {
            return;
        }

        MyWinesFilterAdapter adapter = ((MyWinesFilterAdapter) mRecyclerView.getAdapter());
        if (adapter != null) {
            List parenItemList = adapter.getParentItemList();
            if (parenItemList != null && parenItemList.size() > 0) {

                // update data element
                MyWinesFilterCategoryParentItem parentItem = (MyWinesFilterCategoryParentItem) parenItemList.get(parentPosition);

                List childItemList = parentItem.getChildItemList();
                if (childItemList != null && childItemList.size() > 0) {
                    parentItem.setExpandable(expanded);

                    // get parent element position
                    int parentElementPosition = parentPosition;
                    for (int i = 1; i < parentPosition; i++) {
                        MyWinesFilterCategoryParentItem parentItemPosition = (MyWinesFilterCategoryParentItem) parenItemList.get(i);
                        if (parentItemPosition.isExpandable()) {
                            parentElementPosition += parentItemPosition.getChildItemList().size();
                        }
                    }
                    adapter.notifyItemChanged(parentElementPosition);
                }
            }
        }
    }
}
