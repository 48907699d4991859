/*
 * Abstract list of places near the user, with a text search that replaces the location search. It
 * starts from a location passed in the arguments or from location tracking. Each response is
 * passed to onPlacesLoaded, where the subclass builds mAdapter, and the list then shows it with
 * the scroll position kept. Paging is driven by the scroll listener and a next-page token from the
 * server, and only one of lastLocation and mQuery stays set to mark which search mode is active.
 * mLoadingLock and the footer stop a second page request from going out while one is in flight.
 */
package com.pelvetro.fragment;

import android.location.Location;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.NearestPlacesRequest;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.network.response.NearestPlacesResponse;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.DividerItemDecoration;
import com.pelvetro.util.UiUtils;

public abstract class NearestPlacesListFragment extends BaseFragment2 implements View.OnClickListener, TextView.OnEditorActionListener {

    protected EditText mEditTextSearch;
    protected ImageButton closeButton;
    protected LinearLayoutManager mLayoutManager;
    protected RelativeLayout progressLayout;
    protected RecyclerView mRecyclerView;
    protected View mFooter;
    protected CustomAdapterWithHeaderAndFooter mAdapter;
    /**
     * True only while the last response returned a next-page token.
     */
    private boolean mLoadMore;
    /**
     * Set when a page request starts and cleared in endLoadMore, whether the request succeeds or
     * fails.
     */
    private boolean mLoadingLock;
    private String mQuery;
    private String nextPageToken;
    private Location lastLocation;

    /**
     * Requests the next page once the last item is visible. Example: 8 visible rows from position
     * 12 with 20 items gives 8 + 12 = 20 >= 20, so loading starts.
     */
    protected RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (mLoadMore && !mLoadingLock) {
                int visibleCount = mLayoutManager.getChildCount();
                int totalCount = mLayoutManager.getItemCount();
                int firstVisible = mLayoutManager.findFirstVisibleItemPosition();

                if (visibleCount + firstVisible >= totalCount) {
                    mLoadingLock = true;
                    mAdapter.addFooter(mFooter);
                    // searchNearby clears mQuery and searchByQuery clears lastLocation, so
                    // whichever is still set shows the mode to page in.
                    if (lastLocation != null) {
                        searchNearby();
                    } else {
                        searchByQuery();
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.frgm_post_wine_list, container, false);

        mEditTextSearch = mRootView.findViewById(R.id.default_search_view_edit_text);
        closeButton = mRootView.findViewById(R.id.default_search_view_button_close);
        mRecyclerView = mRootView.findViewById(R.id.post_wine_list_fragment_recycle_view);
        progressLayout = mRootView.findViewById(R.id.post_wine_list_fragment_progress_layout);
        // Stays visible until the first response arrives or an error path hides it.
        progressLayout.setVisibility(View.VISIBLE);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        // Inflated against the container for layout params but not attached; it is added to and
        // removed from the adapter as needed.
        mFooter = LayoutInflater.from(getBaseActivity()).inflate(R.layout.default_footer_load_more, container, false);

        mEditTextSearch.setOnEditorActionListener(this);
        mEditTextSearch.setHint(getBaseActivity().getString(R.string.hint_search_restaurants));
        mRecyclerView.addOnScrollListener(listener);
        closeButton.setOnClickListener(this);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLocation();

    }

    private void initLocation() {
        // A location passed in the arguments skips waiting for a fix; without one, tracking starts
        // and the search waits for onLocationChanged.
        Bundle bundle = getArguments();
        if (bundle != null) {
            Location location = bundle.getParcelable("current_last_location");
            if (location != null) {
                onLocationAvailable(location);
            } else {
                startLocationTracking();
            }
        } else {
            startLocationTracking();
        }
    }

    protected void onLocationAvailable(Location newLocation) {
        lastLocation = newLocation;
        // nextPageToken is not cleared here; callers that begin a new search clear it first.
        searchNearby();
    }

    private void searchByQuery() {
        // Does nothing without a query, so a scroll-triggered page can't run an empty text search.
        if(mQuery != null) {
            lastLocation = null;
            executeRequest(new NearestPlacesRequest(mQuery, nextPageToken));
        }
    }

    private void searchNearby() {
        if(lastLocation != null) {
            mQuery = null;
            // Passes nextPageToken so paging continues in the nearby results; null asks for the
            // first page.
            executeRequest(new NearestPlacesRequest(lastLocation, 500, nextPageToken));
        }
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        super.onLocationChanged(newLocation);
        // Only the first fix starts a search; once an adapter exists, later location updates don't
        // reload the list.
        if (mAdapter == null) {
            onLocationAvailable(newLocation);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled; returning true consumes it so the keyboard
        // does not act on it too.
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (mEditTextSearch == null) {
                resetSearch();
                return true;
            }
            UiUtils.hideKeyboard(getBaseActivity(), mEditTextSearch);
            mQuery = v.getText().toString();

            // An empty box falls back to the location-based search.
            if (TextUtils.isEmpty(mQuery)) {
                resetSearch();
                return true;
            }

            mQuery = mQuery.trim();
            mEditTextSearch.setText(mQuery);

            // При новом запросе всегда сбрасываем токен для постраничной загрузки
            nextPageToken = null;

            // Checked again after trim: "   " becomes "" and resets instead of searching.
            if (TextUtils.isEmpty(mQuery)) {
                // Ввели только пробелы
                resetSearch();
            } else {
                getBaseActivity().showLoadingDialog();
                closeButton.setVisibility(View.VISIBLE);
                searchByQuery();
            }
            return true;
        }
        return false;
    }

    /**
     * Returns to location mode: with mAdapter null, the next onLocationChanged runs a fresh nearby
     * search.
     */
    private void resetSearch() {
        nextPageToken = null;
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        closeButton.setVisibility(View.GONE);
        mAdapter = null;
        mRecyclerView.setAdapter(null);
        startLocationTracking();
    }

    private void executeRequest(NearestPlacesRequest request) {
        // The listener is created per request, so every callback acts on the fragment fields as
        // they are when the response arrives.
        getBaseActivity().getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress(getBaseActivity()) {
            @Override
            public void onRequestSuccess(Object response) {
                handleResponse((NearestPlacesResponse) response);
            }

            public void handleResponse(NearestPlacesResponse response) {
                super.onRequestSuccess(response);
                if (response != null) {
                    // Paging stays off unless this response carries a next-page token, set at the
                    // end of this block.
                    mLoadMore = false;
                    nextPageToken = null;
                    // The scroll state is saved before onPlacesLoaded replaces mAdapter and
                    // restored after, so appending a page does not jump back to the top.
                    Parcelable listState = mRecyclerView.getLayoutManager().onSaveInstanceState();
                    onPlacesLoaded(response);
                    // onPlacesLoaded is expected to assign mAdapter; if it is left null, this
                    // clears the list.
                    mRecyclerView.setAdapter(mAdapter);
                    mRecyclerView.getLayoutManager().onRestoreInstanceState(listState);
                    // Removes the footer and unlocks paging before the token check below can turn
                    // paging back on.
                    endLoadMore();
                    if (progressLayout != null) {
                        progressLayout.setVisibility(View.GONE);
                    }
                    if (response.getNextPage() != null) {
                        nextPageToken = response.getNextPage();
                        mLoadMore = true;
                    }
                }
            }

            @Override
            public void onRequestFailure(int errorCode, ErrorResponse errorResponse) {
                super.onRequestFailure(errorCode, errorResponse);
                // Unlocks paging so a later scroll can retry the page that failed.
                endLoadMore();
            }

            @Override
            public void onNoNetwork() {
                super.onNoNetwork();
                endLoadMore();
            }
        });
    }

    protected abstract void onPlacesLoaded(NearestPlacesResponse response);

    private void endLoadMore() {
        // The footer is only in an adapter if a page load added it; removing it is skipped when
        // either is missing.
        if (mFooter != null && mAdapter != null) {
            mAdapter.removeFooter(mFooter);
        }
        mLoadingLock = false;
    }

    @Override
    public void onClick(View v) {
        // Same reset as resetSearch, and it also clears the text and the stored query.
        if (v.getId() == R.id.default_search_view_button_close) {
            if(mEditTextSearch != null) {
                mEditTextSearch.setText(null);
            }
            if (closeButton != null) {
                closeButton.setVisibility(View.GONE);
            }
            mQuery = null;
            nextPageToken = null;
            if (progressLayout != null) {
                progressLayout.setVisibility(View.VISIBLE);
            }
            mAdapter = null;
            mRecyclerView.setAdapter(null);
            startLocationTracking();
        }
    }
}
