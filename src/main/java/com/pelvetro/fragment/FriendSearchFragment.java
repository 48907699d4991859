/*
 * Friend search list that builds on the generic server-search base class: it inflates its layout,
 * hands the search box, close button, list and empty text to the inherited fields, and supplies
 * the request and response handling. The first request goes out as soon as the view exists; after
 * that the base class drives paging and new queries through getRequest and setData.
 */
package com.pelvetro.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.pelvetro.R;
import com.pelvetro.data.models.FriendResponseItem;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.requests.FriendRequest;
import com.pelvetro.network.response.FriendResponse;
import com.pelvetro.util.SearchOnServerWithListAndLoadMore;

public abstract class FriendSearchFragment extends SearchOnServerWithListAndLoadMore<FriendResponseItem, FriendResponse> {

    @Override
    protected void setData(FriendResponse response) {
        handleFriendResponse(response);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.frgm_list_friends, container, false);
        // These inherited fields must be set before super.onViewCreated, which is where the base
        // class can use them.
        mEditTextSearch = layout.findViewById(R.id.default_search_view_edit_text);
        mImageButtonSearchClose = layout.findViewById(R.id.default_search_view_button_close);
        mRecyclerView = layout.findViewById(R.id.tag_friend_recycler_view);
        mEmptyText = layout.findViewById(R.id.tag_friend_empty_text);

        mEditTextSearch.setHint(getBaseActivity().getString(R.string.hint_search_friends));
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The progress dialog is shown before the first request, which sendRequest below starts.
        getBaseActivity().showProgressDialog(getBaseActivity().getString(R.string.loading));
        super.onViewCreated(view, savedInstanceState);

        sendRequest();
    }

    @Override
    protected RetrofitRequest getRequest() {
        // With a non-empty query the request filters by name; otherwise it pages through all
        // friends. Both use the shared LIMIT and the current offset.
        return !TextUtils.isEmpty(mQuery) ? new FriendRequest(mQuery, FriendRequest.LIMIT, mOffset)
                : new FriendRequest(FriendRequest.LIMIT, mOffset);
    }

    protected void handleFriendResponse(FriendResponse response) {

        // A null response leaves the current list unchanged.
        if (response != null) {
            setAdapter(response.getData());
        }
    }
}
