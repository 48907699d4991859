/*
 * Lists the pending join requests for one private group and loads them from the server page by
 * page. The group id travels through the fragment arguments and is read in onCreate. It is then
 * used for every page request and is also given to each adapter built from a response. deleteItem
 * drops a row and moves the paging offset back, and it resets the screen to its empty state when
 * no rows remain.
 */
package com.pelvetro.fragment.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.adapters.group.FriendShipRequestsAdapter;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.requests.group.RequestsToPrivateGroupRequest;
import com.pelvetro.network.response.group.RequestsToPrivateGroupResponse;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.RecyclerViewRefreshListener;
import com.pelvetro.util.RecyclerViewWithLoadMore;
import com.pelvetro.util.ValidateResponse;

import java.util.ArrayList;

public class FriendRequestsFragment extends RecyclerViewWithLoadMore implements View.OnClickListener, RecyclerViewRefreshListener {

	private long mGroupId;


	/**
	 * Stores the group id under key_group_id; onCreate reads it back and falls back to 0 when the
	 * key or the arguments are missing.
	 */
	public static FriendRequestsFragment newInstance(long id) {
		final FriendRequestsFragment f = new FriendRequestsFragment();
		final Bundle bundle = new Bundle(1);
		bundle.putLong("key_group_id", id);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mGroupId = getArguments().getLong("key_group_id", 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.frgm_friend_ship_requests, container, false);
		mRecyclerView = (RecyclerView) mRootView
				.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);
		mEmptyText = (TextView) mRootView.findViewById(R.id.default_recycler_view_with_empty_text_empty_text);
		mEmptyText.setText(R.string.group_no_requests_to_group);
		getMainActivity().applyViewFlags(new String[]{"back_button"}, null);
		getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadData();
	}


	@Override
	protected RetrofitRequest getRequest() {
		// Each page asks for up to LIMIT requests for this group, starting at mOffset.
		return new RequestsToPrivateGroupRequest(mGroupId, RequestsToPrivateGroupRequest.LIMIT, mOffset);
	}

	@Override
	protected void setData(Object responseObject) {
		handleResponse((RequestsToPrivateGroupResponse) responseObject);
	}

	protected void handleResponse(final RequestsToPrivateGroupResponse response) {
		if (ValidateResponse.checkValidateResponse(response)) {
			setAdapter(response.getAppUserArrayList());
		}
	}

	@Override
	protected CustomAdapterWithHeaderAndFooter getAdapter(ArrayList items) {
		// Hands the adapter the group id and this fragment as its refresh listener.
		return new FriendShipRequestsAdapter(getMainActivity(), items, mGroupId, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button:
				getMainActivity().onBackPressed();
				break;
		}
	}

	/**
	 * Removing a row also lowers mOffset by one, so the next page starts one position earlier; for
	 * example, an offset of 20 becomes 19. A list emptied this way is reset with setNewList and
	 * noDataOn is called. A null list is left alone.
	 */
	@Override
	public void deleteItem(int position) {
		if(mListData != null) {
			mListData.remove(position);
			--mOffset;
			getAdapter().notifyDataSetChanged();
			if(mListData.size() == 0) {
				setNewList();
				noDataOn();
			}
		}
	}

	@Override
	public void updateItem(int id) {

	}

	@Override
	public void refresh() {

	}
}
