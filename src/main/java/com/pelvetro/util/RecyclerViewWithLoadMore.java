/*
 * Base fragment for a vertical list that fetches pages from a server and appends each one to the
 * items already shown. Subclasses supply the request, the adapter and setData, which receives each
 * successful response. The scroll listener sends the next request once the last item is visible
 * and shows a footer until that request ends. mOffset and mListData grow with every appended page,
 * and setNewList resets them for a new query or refresh. A generation counter drops a successful
 * response once a newer request or a reset has overtaken it.
 */
package com.pelvetro.util;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvetro.R;
import com.pelvetro.activity.RetrofitBaseActivity;
import com.pelvetro.callbacks.CancelListener;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.response.ErrorResponse;

import java.util.ArrayList;

public abstract class RecyclerViewWithLoadMore<T, M> extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener {

    protected RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    private View mFooter;
    private CustomAdapterWithHeaderAndFooter mAdapter;
    /**
     * Set while a page request is in flight so scrolling cannot start another; cleared by
     * endLoadMore and noDataOn.
     */
    private boolean mLoadingLock;
    /**
     * Keeps one arrival at the list end to a single request; it clears only after the user scrolls
     * away from the end.
     */
    private boolean mScrollingLock;
    /**
     * Turned false by an empty page, which stops load-more requests until setNewList.
     */
    private boolean mLoadMore;
    protected int mOffset;
    protected ArrayList<T> mListData;
    private RetrofitRequest mRequest;
    /**
     * Bumped by setNewList and by each new request listener; only the listener holding the current
     * number may apply its successful response.
     */
    private int mRequestGeneration;
    protected TextView mEmptyText;
    protected View mHeader;
    protected Parcelable mParcelableState;
    protected CancelListener mNetworkErrorListener;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // mRecyclerView is used without a null check, so a subclass must assign it before calling
        // this.
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(listener);
        mRecyclerView.setVisibility(View.VISIBLE);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(getEnabledSwipeToRefresh());
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);
        }


        mFooter = View.inflate(getBaseActivity(), R.layout.default_footer_load_more, null);

        mHeader = setHeader();
        if (mHeader != null) {
            initHeaderViews(mHeader);
        }

        if (addItemDecoration()) {
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        }

        setNewList();
    }

    protected View setHeader() {
        return null;
    }

    protected void initHeaderViews(View header) {
    }

    protected void loadData() {
        getBaseActivity().showProgressDialog(getMainActivity().getString(R.string.loading));
        // A list kept from an earlier load, such as after the view was recreated, is shown again
        // without asking the server.
        if (mListData == null) {
            sendRequest();
        } else {
            setAdapter(mListData);
            getBaseActivity().dismissProgressDialog();
        }
    }

    protected void enableFooter() {
        if (mFooter != null && mAdapter != null) {
            mAdapter.addFooter(mFooter);
        }
    }

    protected void sendRequest() {
        mRequest = getRequest();
        if (mRequest != null) {
            getBaseActivity().getRequestManager().execute(mRequest, new RecyclerViewRequestListener(getBaseActivity()));
        }
    }

    private void endLoadMore() {
        if (mFooter != null && mAdapter != null) {
            mAdapter.removeFooter(mFooter);
        }
        mLoadingLock = false;
    }

    public void noDataOn() {
        mLoadingLock = false;
        // The empty text appears only when no adapter exists since the last reset, so an empty
        // later page does not show it over items already listed.
        if (mEmptyText != null && mAdapter == null) mEmptyText.setVisibility(View.VISIBLE);
    }

    private void noDataOff() {
        if (mEmptyText != null) mEmptyText.setVisibility(View.GONE);
    }

    protected void setNewList() {
        mRequestGeneration++;
        mLoadMore = true;
        mOffset = 0;
        mAdapter = null;
        mListData = null;
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }
    }

    public CustomAdapterWithHeaderAndFooter getAdapter() {
        return mAdapter;
    }

    /**
     * Appends data to the adapter's current items and wraps the merged list in a fresh adapter.
     * Example: with 20 items shown, a page of 20 gives 40 items and mOffset 40; an empty page
     * keeps 20 items and sets mLoadMore to false.
     */
    protected void setAdapter(ArrayList<T> data) {
        ArrayList<T> listData = null;
        if (mAdapter != null) {
            listData = (ArrayList<T>) mAdapter.getItems();
        } else {
            listData = new ArrayList<T>();
        }

        listData.addAll(data);
        // Scroll state is saved before the adapter swap and restored after it, so the list keeps
        // its position; a state already set by a subclass is used instead.
        if (mParcelableState == null) {
            mParcelableState = mRecyclerView.getLayoutManager().onSaveInstanceState();
        }
        mAdapter = getAdapter(listData);
        if (mHeader != null) {
            mAdapter.addHeader(mHeader);
        }
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.getLayoutManager().onRestoreInstanceState(mParcelableState);
        mParcelableState = null;
        mListData = listData;
        this.mOffset = listData.size();

        if (listData.size() != 0) {
            noDataOff();
        }

        this.mLoadMore = data.size() != 0;
    }

    @Override
    public void onRefresh() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            setNewList();
            loadData();
            // The refresh indicator goes off as soon as loadData returns.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    protected boolean addItemDecoration() {
        return true;
    }

    protected abstract void setData(M response);

    protected abstract CustomAdapterWithHeaderAndFooter getAdapter(ArrayList<T> data);

    protected abstract RetrofitRequest getRequest();

    public void setLoadMore(boolean loadMore) {
        this.mLoadMore = loadMore;
    }

    protected boolean getDisableLoadingAutomated() {
        return true;
    }

    protected void disableLoading() {
    }

    protected boolean getEnabledSwipeToRefresh() {
        return false;
    }

    private class RecyclerViewRequestListener extends BaseErrorRequestListenerWithHideProgress<M> {

        /**
         * The initializer runs on construction, so creating a listener claims a new generation and
         * makes older listeners stale.
         */
        private final int mGeneration = ++mRequestGeneration;

        public RecyclerViewRequestListener(RetrofitBaseActivity activity) {
            super(activity);
        }

        @Override
        public void onRequestSuccess(M response) {
            // A page that arrives after the fragment left its activity (the user moved on while a
            // next page loaded) has no screen to go to.
            if (!isAdded() || mGeneration != mRequestGeneration) {
                return;
            }
            setData(response);
            endLoadMore();
            noDataOn();
            // When this is false, the base listener's handling is skipped and failures are shown
            // as a toast; disableLoading runs after every outcome either way.
            if (getDisableLoadingAutomated()) {
                super.onRequestSuccess(response);
            }
            disableLoading();
        }

        @Override
        public void onRequestFailure(int code, ErrorResponse errors) {
            endLoadMore();
            noDataOn();
            if (getDisableLoadingAutomated()) {
                super.onRequestFailure(code, errors);
            } else {
                Toaster.showLong(getMainActivity(), errors.getError());
            }
            disableLoading();
        }

        @Override
        public void onNoNetwork() {
            endLoadMore();
            noDataOn();
            // With a network error listener set, that listener is notified and the progress dialog
            // is dismissed directly, in place of the base no-network handling.
            if (mNetworkErrorListener != null) {
                mNetworkErrorListener.onCancel();
                if (getDisableLoadingAutomated()) {
                    if (weakReference != null) ((RetrofitBaseActivity) weakReference.get()).dismissProgressDialog();
                }
            } else {
                if (getDisableLoadingAutomated()) {
                    super.onNoNetwork();
                } else {
                    Toaster.showLong(getMainActivity(), getMainActivity().getString(R.string.error_connection));
                }
            }

            disableLoading();
        }
    }

    protected RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (mLoadMore && !mLoadingLock) {

                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                // Example: with 20 items, the first visible at 14 and 6 on screen gives 20 >= 20,
                // so the footer is added and the next page is requested.
                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {

                    if (!mScrollingLock) {
                        enableFooter();
                        mLoadingLock = true;
                        mScrollingLock = true;
                        sendRequest();
                    }
                } else if ((visibleItemCount + pastVisiblesItems) < totalItemCount) {
                    mScrollingLock = false;
                }
            }
        }
    };
}
