/*
 * Loads one post by id and lists the users attached to it, with an empty-state message when there
 * are none. The flow runs onCreate (reads the id), then onCreateView (builds the list), then
 * onViewCreated, which starts update(). The response listener converts each WithUser into a
 * FriendResponseItem and hands the list to a WithFriendAdapter. noDataOn and noDataOff share
 * mAdapter and mEmptyText to decide whether the message shows. The activity's back button is wired
 * to this fragment, and onClick returns through the activity.
 */
package com.pelvetro.fragment.postdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.adapters.WithFriendAdapter;
import com.pelvetro.data.models.FriendResponseItem;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.PostRequest;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.network.response.PostResponse;
import com.pelvetro.network.response.wallResponse.WallResponseBody;
import com.pelvetro.network.response.wallResponse.WallResponseData;
import com.pelvetro.network.response.wallResponse.WithUser;
import com.pelvetro.util.DividerItemDecoration;
import com.pelvetro.util.RecyclerViewRefreshListener;
import com.pelvetro.util.ValidateResponse;

import java.util.ArrayList;
import java.util.List;

public class WithFriendFragment extends BaseFragment2 implements View.OnClickListener, RecyclerViewRefreshListener {

    /**
     * Stays 0 when there are no arguments or the "post_id" key is missing, and 0 makes update() do
     * nothing.
     */
    private long mPostId;
    private RecyclerView mRecyclerView;
    private TextView mEmptyText;
    private WithFriendAdapter mAdapter;


    /**
     * The id is stored in the arguments under "post_id", the key onCreate reads, so the framework
     * keeps it when it recreates the fragment.
     */
    public static WithFriendFragment newInstance(long postId){
        WithFriendFragment fragment = new WithFriendFragment();
        Bundle bundle = new Bundle(1);
        bundle.putLong("post_id", postId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            mPostId = getArguments().getLong("post_id", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_with_friend, container, false);

        mRecyclerView = view.findViewById(R.id.with_friend_recycler_view);
        mEmptyText = view.findViewById(R.id.with_friend_empty_text);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(llm);

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity());
        mRecyclerView.addItemDecoration(itemDecoration);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The load runs each time a view is created, so returning to this fragment fetches the
        // post again.
        update();

        // The back button belongs to the activity; this fragment becomes its click listener, and
        // onClick handles only that id.
        getMainActivity().applyViewFlags(new String[]{"back_button"}, null);
        getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
    }

    private void update(){
        // With id 0 no progress dialog, request or empty text appears, and the list stays blank.
        if(mPostId != 0) {
            getBaseActivity().showProgressDialog(getBaseActivity().getString(R.string.loading));

            PostRequest request = new PostRequest(mPostId);
            getBaseActivity().getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress(getBaseActivity()) {
                @Override
                public void onRequestSuccess(Object response) {
                    // The listener is used without a type argument, so the response arrives as
                    // Object and must be cast.
                    PostResponse postResponse = (PostResponse) response;
                    showFriends(postResponse);
                }

                public void showFriends(PostResponse response) {
                    // Each level is checked in turn; any failed check falls through to the
                    // empty-state tail at the end of the method.
                    if (ValidateResponse.checkValidateResponse(response)) {
                        WallResponseData data = response.getData();
                        if (data != null) {
                            WallResponseBody body = data.getBody();
                            if (body != null) {
                                List<WithUser> withUsers = body.getWith();
                                if (withUsers != null) {
                                    if (withUsers.size() > 0) {
                                        // Capacity matches the source list. For example, three
                                        // WithUser entries become three FriendResponseItem objects
                                        // in the same order.
                                        ArrayList<FriendResponseItem> items = new ArrayList<>(withUsers.size());
                                        for (WithUser with : withUsers) {
                                            FriendResponseItem item = new FriendResponseItem(with);
                                            items.add(item);
                                        }
                                        // Each successful load builds a new adapter that replaces
                                        // the old one, and the fragment itself is passed as the
                                        // third argument.
                                        mAdapter = new WithFriendAdapter(WithFriendFragment.this.getMainActivity(), items, WithFriendFragment.this);
                                        mRecyclerView.setAdapter(mAdapter);
                                        noDataOff();
                                        WithFriendFragment.this.getBaseActivity().dismissProgressDialog();
                                        // Returning here skips the tail below, so a filled list
                                        // never gets the empty message.
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // Reached for an invalid response, null data, null body, a null user list or
                    // an empty one.
                    WithFriendFragment.this.getBaseActivity().dismissProgressDialog();
                    noDataOn();
                }

                @Override
                public void onRequestFailure(int statusCode, ErrorResponse error) {
                    super.onRequestFailure(statusCode, error);
                    // A failed request shows the empty message only if no list has been loaded
                    // before.
                    noDataOn();
                }

                @Override
                public void onNoNetwork() {
                    super.onNoNetwork();
                    noDataOn();
                }
            });
        }
    }

    private void noDataOn() {
        // mEmptyText is null until onCreateView has run. Once an adapter exists, later empty or
        // failed results leave the message hidden, so an existing list is not covered.
        if(mEmptyText != null && mAdapter == null){
            mEmptyText.setVisibility(View.VISIBLE);
        }
    }

    private void noDataOff() {
        if(mEmptyText != null){
            mEmptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back_button){
            getMainActivity().onBackPressed();
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void deleteItem(int position) {

    }

    @Override
    public void updateItem(final int position) {
        // The adapter is read from the RecyclerView rather than from mAdapter, so the row refresh
        // works on whatever adapter is attached. Nothing happens before the view exists or before
        // data has arrived.
        if(mRecyclerView != null) {
            final RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyItemChanged(position);
            }
        }
    }

}
