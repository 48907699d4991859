/*
 * Wine search list that fetches pages from the server through the inherited search-and-load-more
 * flow. It inflates its own layout and binds the view fields the parent class holds. Each request
 * is built from the parent's current query and offset, and each response becomes either adapter
 * data or the no-data state.
 */
package com.pelvetro.fragment.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.requests.SearchWineRequest;
import com.pelvetro.network.response.SearchWineResponse;
import com.pelvetro.util.SearchOnServerWithListAndLoadMore;

import java.util.ArrayList;

public abstract class WineSearchListFragment extends SearchOnServerWithListAndLoadMore<WineResponseItem, SearchWineResponse> {

    @Override
    protected void setData(SearchWineResponse response) {
        showSearchResults(response);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgm_list_wines, container, false);

        // Fills the parent's view fields from this layout.
        mEditTextSearch = (EditText) view.findViewById(R.id.default_search_view_edit_text);
        mImageButtonSearchClose = (ImageButton) view.findViewById(R.id.default_search_view_button_close);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);
        mEmptyText = (TextView) view.findViewById(R.id.default_recycler_view_with_empty_text_empty_text);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEmptyText.getLayoutParams();
        // -1 is RelativeLayout.TRUE, which pins the empty text to the top of its parent.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        mEmptyText.setLayoutParams(params);
        mEditTextSearch.setHint(getBaseActivity().getString(R.string.hint_search_wine));
        mEmptyText.setText(getMainActivity().getString(R.string.no_wine));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The dialog is shown before super.onViewCreated and the first sendRequest, so it covers
        // the first request.
        getBaseActivity().showProgressDialog(getBaseActivity().getString(R.string.loading));
        super.onViewCreated(view, savedInstanceState);
        sendRequest();
    }

    @Override
    protected RetrofitRequest getRequest() {
        // Paging state lives in the parent's mQuery and mOffset; this only packages it into a
        // request.
        return new SearchWineRequest(mQuery, mOffset);
    }

    protected void showSearchResults(SearchWineResponse searchedWineList) {
        // A null response is ignored.
        if (searchedWineList != null) {
            ArrayList<WineResponseItem> searchList = searchedWineList.getData();
            // A non-empty page goes to setAdapter. An empty page shows the no-data state only when
            // no items are held, so an empty later page leaves earlier rows in place.
            if (searchList != null && searchList.size() > 0) {
                setAdapter(searchList);
            } else if (mListData != null) {
                if (mListData.size() == 0) {
                    noDataOn();
                }
            } else {
                noDataOn();
            }
        }
    }
}
