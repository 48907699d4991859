/*
 * Lists the users who liked a post. The post id comes from the arguments. Each time the view is
 * created, `loadLikes` sends a `LikeListRequest`, and the response fills the count title and a new
 * `LikeListAdapter`. The fragment passes itself to the adapter as a `RecyclerViewRefreshListener`;
 * of those callbacks only `updateItem` does any work, while `deleteItem` and `refresh` are empty.
 */
package com.pelvetro.fragment.postdetail;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.adapters.LikeListAdapter;
import com.pelvetro.data.models.FriendResponseItem;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.LikeListRequest;
import com.pelvetro.network.response.LikeListResponse;
import com.pelvetro.util.DividerItemDecoration;
import com.pelvetro.util.RecyclerViewRefreshListener;

import java.util.ArrayList;

public class LikeListFragment extends BaseFragment2 implements View.OnClickListener, RecyclerViewRefreshListener {

	private TextView likeCountTitle;
	private RecyclerView mRecyclerView;
	/**
	 * Stays 0 if the fragment was created without arguments.
	 */
	private long postId;

	public static LikeListFragment newInstance(long postId) {
		LikeListFragment fragment = new LikeListFragment();
		Bundle args = new Bundle(1);
		args.putLong("post_id", postId);
		fragment.setArguments(args);
		return fragment;
	}

	public LikeListFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			postId = getArguments().getLong("post_id");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frgm_likes_list, container, false);
		likeCountTitle = (TextView) view.findViewById(R.id.like_list_title_count);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.like_list_recycler_view);
		LinearLayoutManager lm = new LinearLayoutManager(getActivity());
		lm.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(lm);

		mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs on every view creation, so returning to this screen from the back stack reloads the
		// list.
		loadLikes();
		getMainActivity().applyViewFlags(new String[]{"CLOSE_BUTTON"}, null);
		getMainActivity().findViewById(R.id.close_button).setOnClickListener(this);
	}

	private void loadLikes() {
		getBaseActivity().showProgressDialog(getBaseActivity().getString(R.string.loading));
		LikeListRequest request = new LikeListRequest(postId);
		// The listener is used with a raw type, so the success callback receives `Object` and
		// casts it to `LikeListResponse`.
		getBaseActivity().getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress(getBaseActivity()) {
			@Override
			public void onRequestSuccess(Object response) {
				handleLikeListResponse((LikeListResponse) response);
			}

			public void handleLikeListResponse(LikeListResponse response) {
				// The base success handling runs before the data is read. A null response leaves
				// the title unchanged.
				super.onRequestSuccess(response);
				if (response != null) {
					ArrayList<FriendResponseItem> data = response.getData();
					if (data != null) {
						int likeCount = data.size();
						if (likeCount > 0) {
							LikeListFragment.this.updateLikeCountTitle(likeCount);
							// The layout manager's scroll state is saved before the adapter is
							// swapped and restored afterwards, so a reload keeps the list
							// position.
							Parcelable recyclerViewState = LikeListFragment.this.mRecyclerView.getLayoutManager().onSaveInstanceState();
							LikeListFragment.this.mRecyclerView.setAdapter(new LikeListAdapter(LikeListFragment.this.getMainActivity(), data, LikeListFragment.this));
							LikeListFragment.this.mRecyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
						} else {
							// A null or empty list still updates the title, showing a count of 0.
							LikeListFragment.this.updateLikeCountTitle(0);
						}
					} else {
						LikeListFragment.this.updateLikeCountTitle(0);
					}
				}
			}
		});
	}

	private void updateLikeCountTitle(int likeCount) {
		// The title view is null before `onCreateView`, and then nothing is updated.
		if (likeCountTitle != null) {
			// Only counts above 1 use the plural string: 3 selects the plural string, while both 1
			// and 0 use the singular one. The count is passed as the format argument.
			int resourceId = likeCount > 1 ? R.string.wall_tab_like_list_count_liked_users : R.string.wall_tab_like_list_count_liked_user;
			likeCountTitle.setText(getBaseActivity().getString(resourceId, likeCount));
		}
	}

	@Override
	public void deleteItem(int position) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.close_button:
				getMainActivity().onBackPressed();
				break;
			default:
				break;
		}
	}

	@Override
	public void refresh() {
	}

	@Override
	public void updateItem(int position) {
		// Redraws only the row at this position, without reloading the likes.
		if (mRecyclerView != null) {
			RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
			if (adapter != null) {
				adapter.notifyItemChanged(position);
			}
		}
	}
}
