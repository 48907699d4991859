/*
 * Lets the user pick one sort order and any number of cuisines for the map, and saves the choices
 * in Prefs. On view creation the saved sort mode is read and highlighted, and the saved cuisines
 * are ticked in the list built from the filter_cuisines array. Clicking a sort option only changes
 * sortMode and the highlight; nothing is saved until the apply button stores both choices and asks
 * the callback to open the main menu.
 */
package com.pelvetro.fragment.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.adapters.MapFilterAdapter;
import com.pelvetro.data.models.MapFilterItem;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.util.ColorPicker;
import com.pelvetro.util.DividerItemDecoration;
import com.pelvetro.util.Prefs;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class MapFilterFragment extends BaseFragment2 implements View.OnClickListener {
    
    private TextView sortBestView;
    private TextView mTextViewDistance;
    private TextView sortFoodView;
    private TextView sortWineView;
    private RecyclerView mRecyclerView;
    private MapFilterAdapter adapter;
    // 0 = distance, 1 = best, 2 = food, 3 = wine
    private volatile int sortMode;
    /**
     * Set only by newInstance, so a fragment created through the empty constructor has no
     * callback, and onClick checks for null.
     */
    private BaseMapFragment callback;

    public MapFilterFragment() {
    }

    public static MapFilterFragment newInstance(BaseMapFragment callback) {
        MapFilterFragment fragment = new MapFilterFragment();
        fragment.setCallback(callback);
        return fragment;
    }
    
    private void setCallback(BaseMapFragment callback){
        this.callback = callback;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clicks on the activity's own back button are routed to this fragment's onClick.
        getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgm_map_filters, container, false);
        sortBestView = (TextView) view.findViewById(R.id.map_filter_text_view_sorted_best);
        sortFoodView = (TextView) view.findViewById(R.id.map_filter_text_view_sorted_food);
        sortWineView = (TextView) view.findViewById(R.id.map_filter_text_view_sorted_wine);
        mTextViewDistance = (TextView) view.findViewById(R.id.map_filter_text_view_sorted_distance);
        sortBestView.setOnClickListener(this);
        sortFoodView.setOnClickListener(this);
        sortWineView.setOnClickListener(this);
        mTextViewDistance.setOnClickListener(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.map_filter_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getMainActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getMainActivity()));
        view.findViewById(R.id.map_filter_button_apply_filters).setOnClickListener(this);
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView so the four sort views exist when they are styled.
        loadSortPreference();
        String[] items = getMainActivity().getResources().
                getStringArray(R.array.filter_cuisines);
        ArrayList<MapFilterItem> itemsList = new ArrayList<>(items.length);
        for (String item : items) {
            itemsList.add(new MapFilterItem(item));
        }
        // Ticks the saved cuisines before the adapter is built, so the first draw shows them as
        // selected.
        itemsList = applySavedCuisines(itemsList);
        adapter = new MapFilterAdapter(getMainActivity(), itemsList);
        mRecyclerView.setAdapter(adapter);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.map_filter_button_apply_filters:
                if (adapter != null) {
                    ArrayList<MapFilterItem> mapFilterItems = adapter.getItems();
                    if (mapFilterItems != null) {
                        // Selected cuisines are stored as a "|"-separated list
                        StringBuilder value = null;
                        for (int i = 0; i < mapFilterItems.size(); i++) {
                            MapFilterItem item = mapFilterItems.get(i);
                            if (item.isState()) {
                                if (value == null) {
                                    value = new StringBuilder(item.getTitle());
                                } else {
                                    value.append("|");
                                    value.append(item.getTitle());
                                }
                            }
                        }
                        if (value != null) {
                            Prefs.save("PREFS_CUISINE", value.toString());
                        } else {
                            // When nothing is ticked, the key is removed instead of being saved as
                            // an empty value.
                            clearCuisineFilter();
                        }
                    } else {
                        clearCuisineFilter();
                    }
                } else {
                    clearCuisineFilter();
                }
                
                // The sort mode is saved on every apply, whatever happened to the cuisines.
                Prefs.save("PREFS_SORT_BY", sortMode);
                if(callback != null){
                    callback.openMainMenu();
                }
                break;
            case R.id.map_filter_text_view_sorted_best:
                // The sort choices only update sortMode and the highlight; they are saved only
                // when the apply button is clicked.
                sortMode = 1;
                updateSortHighlight();
                break;
            case R.id.map_filter_text_view_sorted_distance:
                sortMode = 0;
                updateSortHighlight();
                break;
            case R.id.map_filter_text_view_sorted_food:
                sortMode = 2;
                updateSortHighlight();
                break;
            case R.id.map_filter_text_view_sorted_wine:
                sortMode = 3;
                updateSortHighlight();
                break;
            case R.id.back_button:
                getMainActivity().onBackPressed();
                break;
        }
    }
    
    private void loadSortPreference() {
        // A stored value outside 0 to 3, such as 7, falls back to 0 (distance).
        if (Prefs.isContains("PREFS_SORT_BY")) {
            final int savedSort = Prefs.getInt("PREFS_SORT_BY");
            switch (savedSort) {
                case 1:
                    sortMode = 1;
                    break;
                case 0:
                    sortMode = 0;
                    break;
                case 2:
                    sortMode = 2;
                    break;
                case 3:
                    sortMode = 3;
                    break;
                default:
                    sortMode = 0;
                    break;
            }
        } else {
            // With nothing stored yet, 0 is written, so the key exists from then on.
            Prefs.save("PREFS_SORT_BY", 0);
            sortMode = 0;
        }
        updateSortHighlight();
    }
    
    private void updateSortHighlight() {
        // All four views are reset before one is highlighted; the default branch covers 0 and any
        // other value.
        styleSortItem(sortBestView, false);
        styleSortItem(sortFoodView, false);
        styleSortItem(sortWineView, false);
        styleSortItem(mTextViewDistance, false);
        switch (sortMode) {
            default:
                styleSortItem(mTextViewDistance, true);
                break;
            case 1:
                styleSortItem(sortBestView, true);
                break;
            case 2:
                styleSortItem(sortFoodView, true);
                break;
            case 3:
                styleSortItem(sortWineView, true);
                break;
        }
    }
    
    private void styleSortItem(TextView textView, boolean state) {
        if (textView != null) {
            // The selected item gets the orange color and the selected icon, the rest the primary
            // color and the white icon.
            textView.setTextColor(ColorPicker.getColorResource(getMainActivity(), (state ? R.color.orange_round_diagram : R.color.primary)));
            textView.setCompoundDrawablesWithIntrinsicBounds((state ? R.drawable.ic_map_filter_selected
                    : R.drawable.ic_map_filter_selected_white), 0, 0, 0);
        }
    }
    
    private void clearCuisineFilter() {
        // Removes the saved cuisine list when there is one.
        if (Prefs.isContains("PREFS_CUISINE")) {
            Prefs.remove("PREFS_CUISINE");
        }
    }
    
    private ArrayList<MapFilterItem> applySavedCuisines(ArrayList<MapFilterItem> input) {
        if (Prefs.isContains("PREFS_CUISINE")) {
            final String cuisineString = Prefs.getString("PREFS_CUISINE");
            // split takes a regular expression, so the bar is quoted and matched literally rather
            // than as alternation.
            String[] cuisineArray = cuisineString.split(Pattern.quote("|"));
            
            for (String _cuisine : cuisineArray) {
                if (!TextUtils.isEmpty(_cuisine)) {
                    for (int i = 0; i < input.size(); i++) {
                        MapFilterItem item = input.get(i);
                        // Each saved name ticks the first item with an equal title; names missing
                        // from the current array are ignored.
                        if (_cuisine.equals(item.getTitle())) {
                            item.setState(true);
                            break;
                        }
                    }
                }
            }
        }
        // The list passed in is changed in place and returned.
        return input;
    }

}
