/*
 * Shows the wine types as a vertical list in which at most one item is pressed at a time, and
 * reports the chosen type back to a listener. onCreate loads the list and presses the item that
 * matches the type passed in the arguments. If the list is null or empty, it leaves straight away
 * with a back press. onViewCreated attaches an adapter that sends row taps to updateAdapter.
 * updateAdapter toggles the tapped row, clears every other row and passes the new type, or null,
 * to the listener.
 */
package com.pelvetro.fragment.createwine2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.adapters.createWine.wineType.CreateWineAddTypeAdapter;
import com.pelvetro.adapters.createWine.wineType.CreateWineAddTypePositionListener;
import com.pelvetro.adapters.createWine.wineType.CreateWineAddTypeWineTypeListener;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.network.response.createNewWine.CreateWineTypesList;
import com.pelvetro.util.DividerItemDecoration;

import java.util.List;

public class CreateWineAddTypeFragment extends BaseFragment2 implements View.OnClickListener, CreateWineAddTypePositionListener {

    private static final String SELECTED_WINE_TYPE_KEY = "selected_wine_type";

    private List<CreateWineTypesList> mItems;
    private RecyclerView mRecyclerView;
    private CreateWineAddTypeAdapter adapter;
    private CreateWineAddTypeWineTypeListener wineTypeListener;

    /**
     * Only the selected type goes into the arguments Bundle. The listener is set straight on the
     * instance, so it is not in the arguments.
     */
    public static CreateWineAddTypeFragment newInstance(String selectedWineType, CreateWineAddTypeWineTypeListener listener) {
        CreateWineAddTypeFragment fragment = new CreateWineAddTypeFragment();
        Bundle args = new Bundle(1);
        args.putString(SELECTED_WINE_TYPE_KEY, selectedWineType);
        fragment.setArguments(args);
        fragment.setWineTypeListener(listener);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, selectedType stays null and no item's press state is changed.
        Bundle args = getArguments();
        String selectedType = null;
        if (args != null) {
            selectedType = args.getString(SELECTED_WINE_TYPE_KEY);
        }
        // Press states are set on the items that getWineTypesList returns, so the adapter built
        // later shows the same selection.
        mItems = CreateWineTypesList.getWineTypesList();
        if (mItems != null && !mItems.isEmpty()) {
            // set selected item
            if(!TextUtils.isEmpty(selectedType)) {
                for (CreateWineTypesList wineTypesList : mItems) {
                    boolean selected = selectedType.equals(wineTypesList.getWineType());
                    wineTypesList.setPressState(selected);
                }
            }
            // Shows the action bar back button and routes its clicks to onClick.
            getMainActivity().applyViewFlags(new String[]{"back_button"}, null);
            getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
        } else {
            // With nothing to choose from, the fragment backs out at once.
            getMainActivity().onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgm_create_wine_add_type, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getMainActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getMainActivity()));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built here from the mItems filled in onCreate. Passing this as the
        // position listener sends row taps back to updateAdapter.
        adapter = new CreateWineAddTypeAdapter(getMainActivity(), mItems, this);
        mRecyclerView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getMainActivity().onBackPressed();
                break;
        }
    }

    public void setWineTypeListener(CreateWineAddTypeWineTypeListener wineTypeListener) {
        this.wineTypeListener = wineTypeListener;
    }

    /**
     * Example: items A, B, C with B pressed. Position 1 unpresses B and sends null to the
     * listener. Position 2 clears B, presses C and sends C's type. An out-of-range position clears
     * every item and never calls the listener.
     */
    @Override
    public void updateAdapter(int position) {
        // Taps before onViewCreated, or with no list loaded, are ignored.
        if(mItems == null || adapter == null) {
            return;
        }
        for(int i = 0; i < mItems.size(); i++) {
            CreateWineTypesList item = mItems.get(i);
            if(i != position) {
                item.setPressState(false);
            } else {
                // The state is read before it is flipped, so the listener gets null when an
                // already pressed item is tapped again.
                boolean state = item.isPressState();
                item.setPressState(!state);
                if(wineTypeListener != null) {
                    wineTypeListener.setWineType(state ? null : item.getWineType());
                }
            }
        }
        // The whole list is refreshed because up to two rows can change.
        adapter.notifyDataSetChanged();
    }

}
