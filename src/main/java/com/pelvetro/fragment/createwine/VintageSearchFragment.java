/*
 * Searches wines on the server as the user types, and shows the results in a paged list built on
 * SearchOnServerWithListAndLoadMore. This subclass supplies the request, the adapter and the
 * search settings, and turns each response into list data. On pause it stores the current offset
 * in mLimit. When the view comes back with a query, the first request asks for that many items
 * from offset 0, which rebuilds the list up to where the user had paged. A network error reaches
 * onCancel, which shows a connection-lost dialog.
 */
package com.pelvetro.fragment.createwine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.adapters.createWine.vintage.CreateVintageAdapter;
import com.pelvetro.callbacks.CancelListener;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.dialog.InternetConnectionLostDialog;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.requests.SearchWineRequest;
import com.pelvetro.network.response.SearchWineResponse;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.SearchOnServerWithListAndLoadMore;
import com.pelvetro.util.UiUtils;
import com.pelvetro.util.ValidateResponse;

import java.util.ArrayList;

public class VintageSearchFragment extends SearchOnServerWithListAndLoadMore implements CancelListener{

    /**
     * Nonzero only between onPause and the next request, when it holds the offset reached before
     * pausing.
     */
    private int mLimit;

    public static VintageSearchFragment newInstance(){
        return new VintageSearchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMainActivity().applyViewFlags(new String[]{"back_button"}, null);
        getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
        // Registers this fragment as the network error listener, so failures lead to onCancel.
        mNetworkErrorListener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgm_create_vintage, container, false);

        mEditTextSearch = (EditText) view.findViewById(R.id.default_search_view_edit_text);
        mImageButtonSearchClose = (ImageButton) view.findViewById(R.id.default_search_view_button_close);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);
        mEmptyText = (TextView) view.findViewById(R.id.default_recycler_view_with_empty_text_empty_text);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mEmptyText.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);//Align to parent top
        mEmptyText.setLayoutParams(lp);//Use the new param

        mEditTextSearch.setHint(getMainActivity().getString(R.string.create_wine_search_wine));
        mEmptyText.setText(getMainActivity().getString(R.string.create_wine_please_search_wine));

        return view;
    }

    @Override
    public void onViewCreated(View mRootView, Bundle savedInstanceState) {
        super.onViewCreated(mRootView, savedInstanceState);
        // A query kept from before, such as when returning from a pushed screen, is searched again
        // right away under a loading dialog.
        if(!TextUtils.isEmpty(mQuery)){
            getMainActivity().showLoadingDialog();
            sendRequest();
        }else {
            noDataOn();
        }
    }

    @Override
    protected RetrofitRequest getRequest() {
        RetrofitRequest retrofitRequest;
        // The first request after a pause passes mLimit and an offset of 0 instead of mOffset. It
        // then resets mLimit to 0, so later pages go back to mOffset. For example, paused at
        // offset 40, the next request is SearchWineRequest(query, 40, 0).
        if(mLimit != 0){
            retrofitRequest = new SearchWineRequest(mQuery, mLimit, 0);
            mLimit = 0;
        }else {
            retrofitRequest = new SearchWineRequest(mQuery, mOffset);
        }
        return retrofitRequest;
    }

    @Override
    protected void setData(Object object) {
        showSearchResults((SearchWineResponse) object);
    }

    protected void showSearchResults(SearchWineResponse searchBarResponse){
        // Responses that fail validation change nothing. On the first page, an empty list switches
        // on the empty state, and setAdapter still receives the data, even when it is null.
        if(ValidateResponse.checkValidateResponse(searchBarResponse)){
            ArrayList<WineResponseItem> data = searchBarResponse.getData();
            if(mOffset == 0 && data != null){
                if(data.size() == 0){
                    noDataOn();
                }
            }
            setAdapter(data);
        }
    }

    @Override
    public void hideKeyboard() {
        super.hideKeyboard();
        UiUtils.hideKeyboard(getMainActivity(), mEditTextSearch);
    }

    @Override
    protected boolean autoSearch() {
        return true;
    }

    @Override
    protected boolean autoSetListIfQueryEmpty() {
        return false;
    }

    @Override
    protected int autoSearchCount() {
        return 3;
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
        // Saves how far the list was paged, for the reload in getRequest.
        mLimit = mOffset;
    }

    @Override
    protected boolean showLoading() {
        return false;
    }

    @Override
    protected CustomAdapterWithHeaderAndFooter getAdapter(ArrayList list) {
        return new CreateVintageAdapter(getMainActivity(), list);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.back_button:
                getMainActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // The three-character threshold matches autoSearchCount. With "ca", the prompt to search
        // is shown; with "cab", the text becomes the no-matching message shown if the list stays
        // empty.
        if(!TextUtils.isEmpty(s.toString()) && s.toString().length() >= 3){
            mEmptyText.setText(getMainActivity().getString(R.string.create_wine_no_matching_results));
        }else {
            mEmptyText.setText(getMainActivity().getString(R.string.create_wine_please_search_wine));
        }
    }

    @Override
    public void onCancel() {
        new InternetConnectionLostDialog(getMainActivity()).show();
    }
}
