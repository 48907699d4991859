/*
 * Shows wall posts matching a search query, with endless scrolling. The query arrives in the
 * arguments and is stored back there on each new search. loadPosts sends a WallTabRequest, and
 * showResults appends the results to the adapter's list while keeping offset equal to the number
 * of items loaded. A scroll listener asks for the next page when the last item comes into view,
 * guarded by mLoadingLock and mScrollingLock so that each arrival at the bottom starts one
 * request. Deleting, refreshing or an activity result with code 123 reloads every loaded item in
 * one request, and WallFragment reuses the fields, locks and scroll handling while overriding
 * loadPosts.
 */
package com.pelvetro.fragment.postdetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvetro.R;
import com.pelvetro.adapters.WallAdapter;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.WallTabRequest;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.network.response.wallResponse.WallResponse;
import com.pelvetro.network.response.wallResponse.WallResponseData;
import com.pelvetro.util.RecyclerViewRefreshListener;
import com.pelvetro.util.UiUtils;

import java.util.ArrayList;

public class WallTabFragment extends BaseFragment2 implements
View.OnClickListener, TextView.OnEditorActionListener,
SwipeRefreshLayout.OnRefreshListener, RecyclerViewRefreshListener {

    /**
     * Footer shown while the next page loads. It is inflated once in onCreateView, added by the
     * scroll listener and removed by the response handlers.
     */
    protected View loadMoreFooter;
    protected ArrayList<WallResponseData> items;
    protected WallAdapter adapter;
    /**
     * Number of items loaded so far. It is both the start of the next page and the size of a full
     * reload.
     */
    protected int offset = 0;
    protected RelativeLayout mFrameLayoutBackground;
    protected RecyclerView mRecyclerView;
    protected LinearLayoutManager mLayoutManager;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected EditText mEditTextSearch;
    protected ImageButton searchCloseButton;
    protected TextView mEmptyText;
    /**
     * Set to true with every new view. WallFragment reads it to request from 0 and to clear its
     * cache.
     */
    protected boolean isInitialLoad;

    /**
     * Set while a scroll-triggered page request is in flight. noDataOn and a loaded page clear it.
     */
    protected boolean mLoadingLock = false;
    /**
     * Set when reaching the bottom starts a load, and cleared only when the user scrolls back
     * above the bottom. Staying at the bottom after an empty page therefore does not request
     * again.
     */
    protected boolean mScrollingLock = false;
    /**
     * Null means there is no search, and loadPosts then does nothing.
     */
    private String mQuery;

    public static WallTabFragment newInstance(String query) {
        WallTabFragment wallTabFragment = new WallTabFragment();
        Bundle args = new Bundle(1);
        args.putString("query", query);
        wallTabFragment.setArguments(args);
        return wallTabFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.frgm_wall_tab_fragment, container, false);
        initViews();
        loadMoreFooter = LayoutInflater.from(getBaseActivity())
                .inflate(R.layout.default_footer_load_more, container, false);
        isInitialLoad = true;
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mQuery = getArguments().getString("query");
            mEditTextSearch.setText(mQuery);
            searchCloseButton.setVisibility(View.VISIBLE);
            if (mQuery != null) {
                getBaseActivity().showProgressDialog(getBaseActivity().getString(R.string.loading));
            }
            // On a first view offset is 0, so the first page is appended. If the fragment returns
            // with a new view and a kept offset, every loaded item is fetched again from 0, for
            // example all 40.
            loadPosts(offset != 0);
        }
    }

    protected void noDataOff() {
        if (mEmptyText != null) {
            mEmptyText.setVisibility(View.GONE);
        }
    }

    protected void noDataOn() {
        // Also releases the loading lock, so a failed or empty load does not block later scroll
        // loads. The empty text appears only when nothing has been shown yet.
        mLoadingLock = false;
        if (mEmptyText != null && adapter == null) {
            mEmptyText.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        mEditTextSearch = (EditText) mRootView.findViewById(R.id.default_search_view_edit_text);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.wall_tab_recycler_view);
        mFrameLayoutBackground = (RelativeLayout) mRootView.findViewById(R.id.edit_popup_layout);
        mEmptyText = (TextView) mRootView.findViewById(R.id.wall_tab_empty_text);
        searchCloseButton = (ImageButton) mRootView.findViewById(R.id.default_search_view_button_close);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.wall_tab_swipe_to_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);
        mEditTextSearch.setHint(getBaseActivity().getString(R.string.wall_tab_hint_search_in_posts));
        mEditTextSearch.setOnEditorActionListener(this);
        searchCloseButton.setOnClickListener(this);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // last is the position just past the final visible row. With 6 rows visible from
                // position 14 and 20 items in total, last is 20 and a load starts.
                if (!mLoadingLock) {
                    final int visibleItemCount = mLayoutManager.getChildCount();
                    final int totalItemCount = mLayoutManager.getItemCount();
                    final int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                    final int last = visibleItemCount + pastVisibleItems;
                    if (last >= totalItemCount) {
                        if (!mScrollingLock) {
                            if (loadMoreFooter != null && adapter != null) {
                                adapter.addFooter(loadMoreFooter);
                            }
                            mLoadingLock = true;
                            mScrollingLock = true;
                            loadPosts(false);
                        }
                    } else if (last < totalItemCount) {
                        mScrollingLock = false;
                    }
                }
            }
        });
    }

    protected void loadPosts(final boolean replace) {
        if (mQuery == null) {
            return;
        }
        WallTabRequest wallTabRequest;
        if (replace) {
            // reloads every item loaded so far from the start
            wallTabRequest = new WallTabRequest(mQuery, offset, 0);
        } else {
            wallTabRequest = new WallTabRequest(mQuery, 20, offset);
        }
        getBaseActivity().getRequestManager().execute(wallTabRequest,
                new BaseErrorRequestListenerWithHideProgress(getBaseActivity()) {
                    @Override
                    public void onRequestSuccess(Object o) {
                        handleWallResponse((WallResponse) o);
                    }

                    public void handleWallResponse(WallResponse wallResponse) {
                        super.onRequestSuccess(wallResponse);
                        // The footer is removed before a replace drops the adapter, while the
                        // adapter that holds it is still set.
                        hideLoadMoreFooter();
                        ArrayList<WallResponseData> list = wallResponse.getData();
                        if (list != null) {
                            if (list.size() > 0) {
                                // Dropping the adapter makes showResults start a new list, so the
                                // reload replaces the old items instead of being appended to them.
                                if(replace){
                                    adapter = null;
                                }
                                showResults(list);
                                mLoadingLock = false;
                                noDataOff();
                            } else {
                                noDataOn();
                            }
                        } else {
                            noDataOn();
                        }
                    }

                    @Override
                    public void onRequestFailure(int code, ErrorResponse errorResponse) {
                        super.onRequestFailure(code, errorResponse);
                        hideLoadMoreFooter();
                        noDataOn();
                    }

                    @Override
                    public void onNoNetwork() {
                        super.onNoNetwork();
                        hideLoadMoreFooter();
                        noDataOn();
                    }
                });
    }

    private void hideLoadMoreFooter() {
        if (loadMoreFooter != null && adapter != null) {
            adapter.removeFooter(loadMoreFooter);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            UiUtils.hideKeyboard(getBaseActivity(), mEditTextSearch);
            mQuery = v.getText().toString();
            performSearch();
            return true;
        }
        return false;
    }

    /**
     * Starts a new search from the first page: offset and adapter are reset and the list empties
     * at once. Saving the query in the arguments lets a rebuilt view run the same search. An empty
     * query does nothing.
     */
    private void performSearch() {
        if(!TextUtils.isEmpty(mQuery)){
            offset = 0;
            adapter = null;
            mRecyclerView.setAdapter(null);
            getBaseActivity().showProgressDialog(getBaseActivity().getString(R.string.loading));
            loadPosts(false);
            getArguments().putString("query", mQuery);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 123 shows the update progress text and reloads all loaded
        // items.
        if (123 == requestCode) {
            getBaseActivity().showProgressDialog(getBaseActivity().getString(R.string.wall_tab_update_popup));
            loadPosts(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Closing the search clears the text, the query and the stored argument, then leaves the
        // screen.
        if (v.getId() == R.id.default_search_view_button_close) {
            mEditTextSearch.setText(null);
            mQuery =null;
            getArguments().putString("query", null);
            UiUtils.hideKeyboard(getBaseActivity(), mEditTextSearch);
            getMainActivity().onBackPressed();
        }
    }

    /**
     * Appends data to the adapter's current list, or to a new list when there is no adapter, and
     * sets offset to the total: 20 shown plus 20 received gives 40. The layout manager state is
     * saved and restored around the new adapter so the scroll position is kept.
     */
    private void showResults(ArrayList<WallResponseData> data) {
        if (data != null) {
            final ArrayList<WallResponseData> items;
            if (adapter != null) {
                items = adapter.getItems();
            } else {
                items = new ArrayList<>(data.size());
            }
            items.addAll(data);
            offset = items.size();
            Parcelable recyclerViewState = mRecyclerView.getLayoutManager().onSaveInstanceState();
            adapter = new WallAdapter(getMainActivity(), items, mFrameLayoutBackground, this);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        }
    }

    @Override
    public void deleteItem(int position) {
        offset--;
        loadPosts(true);
    }

    @Override
    public void updateItem(int position) {
    }

    @Override
    public void refresh() {
        loadPosts(true);
    }


    @Override
    public void onRefresh() {
        performSearch();
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
