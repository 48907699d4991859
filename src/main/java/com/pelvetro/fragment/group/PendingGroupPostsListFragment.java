/*
 * Lists a group's pending posts page by page on top of RecyclerViewWithLoadMore. getRequest builds
 * each page request from the group id, a fixed limit and the base class's mOffset. setData
 * validates the response and passes its data to setAdapter. getAdapter hands the adapter the popup
 * layout, this fragment as its RecyclerViewRefreshListener, and the group id, so the adapter
 * drives the per-item actions and reports removals back through deleteItem.
 */
package com.pelvetro.fragment.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.adapters.group.PendingGroupPostsListAdapter;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.requests.group.ApprovePendingPostListRequest;
import com.pelvetro.network.response.wallResponse.WallResponse;
import com.pelvetro.util.ColorPicker;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.RecyclerViewRefreshListener;
import com.pelvetro.util.RecyclerViewWithLoadMore;
import com.pelvetro.util.ValidateResponse;

import java.util.ArrayList;

public class PendingGroupPostsListFragment extends RecyclerViewWithLoadMore implements View.OnClickListener, RecyclerViewRefreshListener {

    private static final String KEY_GROUP_ID = "key_group_id";
    private RelativeLayout mFramePopUpBackground;

    /**
     * This stays 0 if no arguments were supplied, and is then used as-is in every page request.
     */
    private long mGroupId;

    public static PendingGroupPostsListFragment newInstance(long id) {
        PendingGroupPostsListFragment pendingGroupPostsListFragment = new PendingGroupPostsListFragment();
        Bundle args = new Bundle(1);
        args.putLong(KEY_GROUP_ID, id);
        pendingGroupPostsListFragment.setArguments(args);
        return pendingGroupPostsListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mGroupId = getArguments().getLong(KEY_GROUP_ID, 0);
        }
        // As with the single-post screen, the activity-owned back button is wired in onCreate and
        // handled in onClick.
        getMainActivity().applyViewFlags(new String[]{"back_button"}, null);
        getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.frgm_pending_group_posts_list, container, false);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);
        mEmptyText = (TextView) mRootView.findViewById(R.id.default_recycler_view_with_empty_text_empty_text);
        // This fragment never shows or hides the popup itself; the layout is only passed on to the
        // adapter.
        mFramePopUpBackground = (RelativeLayout) mRootView.findViewById(R.id.edit_popup_layout);

        mRecyclerView.setBackgroundColor(ColorPicker.getColorResource(getMainActivity(), R.color.grey_light));

        mEmptyText.setText(R.string.group_no_pending_group_post);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts loading the first page as soon as the view exists, with no check on the group id.
        loadData();
    }

    @Override
    protected RetrofitRequest getRequest() {
        // mOffset is owned by the base class, so the same method serves both the first page and
        // later pages.
        return new ApprovePendingPostListRequest(mGroupId, ApprovePendingPostListRequest.LIMIT, mOffset);
    }

    @Override
    protected void setData(Object response) {
        handleResponse((WallResponse) response);
    }

    protected void handleResponse(WallResponse response) {
        // An invalid response leaves the adapter untouched.
        if (ValidateResponse.checkValidateResponse(response, getMainActivity())) {
            setAdapter(response.getData());
        }
    }

    @Override
    protected CustomAdapterWithHeaderAndFooter getAdapter(ArrayList notes) {
        return new PendingGroupPostsListAdapter(getMainActivity(), notes, mFramePopUpBackground, this, mGroupId);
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
     * Left empty: the adapter's update and refresh callbacks have no effect on this screen.
     */
    @Override
    public void updateItem(int position) {

    }

    @Override
    public void refresh(){
    }

    /**
     * Removes the post at the given position and lowers mOffset by one, so the next page request
     * starts one position earlier. For example, with 10 posts loaded and one removed, the offset
     * goes from 10 to 9.
     */
    @Override
    public void deleteItem(int position) {
        if (mListData != null) {
            mListData.remove(position);
            mOffset--;
            getAdapter().notifyDataSetChanged();
            // When the last item is removed, the list is reset, the empty text is shown and the
            // remaining posts, if any, are requested again.
            if (mListData.size() == 0) {
                setNewList();
                noDataOn();
                loadData();
            }
        }
    }
}
