/*
 * Searches wines by text and shows the matches in a paged list. Text changes and the keyboard
 * search action reset the offset to zero and go through the view model, whose result replaces the
 * list. Scrolling to the end instead sends a request straight through the activity's request
 * manager, and that result is appended. The fields offset, lastPageSize, hasMoreResults and the
 * two locks are shared by both paths, and both end in showResults. Two buttons open the new-wine
 * and new-vintage screens.
 */
package com.pelvetro.fragment.map;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.adapters.WineResultAdapter;
import com.pelvetro.dialog.InternetConnectionLostDialog;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.event.EventObserver;
import com.pelvetro.fragment.search.SearchWineViewModel;
import com.pelvetro.fragment.search.SearchWineViewModel.ProgressState;
import com.pelvetro.network.BaseErrorRequestListener;
import com.pelvetro.network.requests.SearchWineRequest;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.network.response.SearchWineResponse;
import com.pelvetro.util.DividerItemDecoration;
import com.pelvetro.util.NetUtils;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.Toaster;
import com.pelvetro.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchWineFragment extends MapSearchFragment implements View.OnClickListener {
    private View mFooter;
    /**
     * Offset of the next page to fetch. It is zero for a fresh search and is advanced by the last
     * page's size before each load-more request.
     */
    private int offset = 0;
    protected LinearLayoutManager mLayoutManager;
    /**
     * True from the moment a load-more request is sent until endLoadMore runs, so only one page
     * request is in flight at a time.
     */
    private boolean mLoadingLock;
    /**
     * Set when a load-more fires and cleared only once the list is scrolled back above its end.
     * Staying at the bottom therefore fires nothing more, even after a failed request has released
     * mLoadingLock.
     */
    private boolean mScrollingLock;
    private HashMap<String, String> searchParams;
    private AutoCompleteTextView wineSearchEditText;
    /**
     * Items accumulated across pages; the adapter is rebuilt over this same list each time a page
     * arrives.
     */
    private ArrayList<WineResponseItem> results;
    private WineResultAdapter resultsAdapter;
    private RecyclerView resultsRecycler;
    /**
     * Set by showResults: true after a non-empty page and false after an empty one, which stops
     * further load-more requests.
     */
    private boolean hasMoreResults;
    /**
     * Size of the latest non-empty page, added to offset for the next request; a first page of 20
     * items makes the next offset 20, and another 20 makes it 40.
     */
    private int lastPageSize;
    private TextView emptyText;
    private SearchListener searchListener;
    private SearchWineViewModel viewModel;


    public static SearchWineFragment newInstance() {
        return new SearchWineFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request manager comes from the hosting activity, so the fragment must already be
        // attached here; requestWines asks the activity for its request manager the same way.
        viewModel = ViewModelProviders.of(this).get(SearchWineViewModel.class);
        viewModel.requestManager = getBaseActivity().getRequestManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.frgm_search_wine, container, false);
        bindViews(mRootView, 1);
        initViews();

        // Clears these stored flags and the last query each time the view is built.
        Prefs.remove("PREFS_ALLOW_LISTEN_TO_NEW_LOCATION");
        Prefs.remove("PREFS_LIST_RESULTS_IS_OPEN_WITH_OUT_TEXT");
        Prefs.remove("PREFS_LIST_RESULTS_IS_OPEN");
        Prefs.remove("PREFS_FIND_LAST_QUERY");

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list and params are created before the first search and before the observers are
        // attached, since both search paths write into them.
        results = new ArrayList<WineResponseItem>();
        getMainActivity().applyViewFlags(new String[]{"APP_IMAGE", "DRAWER_BUTTON", "SET_BUTTON_CLICK_LISTENER"}, null);

        searchParams = new HashMap<>();
        // Initial search with empty text for the first page.
        viewModel.search("", 0);

        // The listener ignores its argument and reads the edit text directly; the editor action
        // below calls the same listener.
        searchListener = this::onSearchTextChanged;
        setSearchListener(searchListener);


        wineSearchEditText.setOnEditorActionListener(this::onEditorAction);

        wineSearchEditText.setOnFocusChangeListener(null);

        // View-model results go through onSearchResponse, which clears the list first, whereas
        // load-more results skip that and append.
        viewModel.searchResult.observe(this, this::onSearchResponse);
        viewModel.progressState.observe(this, new EventObserver<>(this::setLoadingState));


    }

    private void onSearchTextChanged(String query) {
        // A new query restarts paging from zero; lastPageSize keeps its old value until the next
        // non-empty page overwrites it.
        offset = 0;
        viewModel.search(wineSearchEditText.getText()
                .toString(), offset);
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        // Only the search action is consumed; returning false for any other action lets the view
        // handle it normally.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard();
            searchListener.onSearch(wineSearchEditText.getText()
                    .toString());
            return true;
        }
        return false;
    }

    private void onSearchResponse(SearchWineResponse response) {
        // Clearing here makes a view-model result replace the list rather than extend it.
        results.clear();

        showResults(response);
    }

    private void setLoadingState(ProgressState state) {
        if (state == ProgressState.SHOW) {
            getBaseActivity().showProgressDialog(getString(R.string.loading));
        } else {
            getBaseActivity().dismissProgressDialog();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag set here is cleared in onDestroy, not in onPause, so it stays set while the
        // fragment is paused.
        getMainActivity().setSearchScreenVisible(true);
    }

    @Override
    public void onPause() {

        // Hides the keyboard only if the edit text has been bound.
        if (wineSearchEditText != null)
            UiUtils.hideKeyboard(getMainActivity(), wineSearchEditText);

        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getMainActivity().setSearchScreenVisible(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wine_result_button_new_wine:
                // Only the new-wine button checks connectivity; without a network it shows the
                // lost-connection dialog instead.
                if (NetUtils.isNetworkAvailable(getMainActivity())) {
                    getMainActivity().openWineSearch();
                } else {
                    new InternetConnectionLostDialog(getMainActivity()).show();
                }
                break;
            case R.id.wine_result_button_new_vintage:
                getMainActivity().openVintageSearch();
                break;
        }
    }

    /**
     * Handles replies to load-more requests from requestWines. Every outcome dismisses the
     * progress dialog and releases the loading lock, on success through showResults.
     */
    private class SearchResponseListener extends BaseErrorRequestListener {

        public SearchResponseListener() {
            super(getMainActivity());
        }

        @Override
        public void onNoNetwork() {
            super.onNoNetwork();
            getBaseActivity().dismissProgressDialog();
            endLoadMore();
        }

        @Override
        public void onRequestFailure(int statusCode, ErrorResponse error) {
            super.onRequestFailure(statusCode, error);
            getBaseActivity().dismissProgressDialog();
            endLoadMore();

            // A cancelled request is recognised by the error text containing the cancelled
            // message, and it produces no toast.
            if (!error.getError()
                    .contains(getBaseActivity().getString(R.string.error_request_cancelled))) {
                Toaster.showLong(getMainActivity(), error.toString());
            }
        }

        @Override
        public void onRequestSuccess(Object response) {
            handleResponse((SearchWineResponse) response);
        }


        public void handleResponse(SearchWineResponse response) {
            getBaseActivity().dismissProgressDialog();
            showResults(response);
        }
    }

    /**
     * Removes the loading footer if one was added and releases mLoadingLock; mScrollingLock is
     * left for the scroll listener to clear.
     */
    private void endLoadMore() {
        if (mFooter != null && resultsAdapter != null) {
            resultsAdapter.removeFooter(mFooter);
        }
        mLoadingLock = false;
    }


    protected RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Nothing happens once an empty page has set hasMoreResults to false, or while a page
            // is loading.
            if (hasMoreResults && !mLoadingLock) {
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                // The end counts as reached when the first visible position plus the visible count
                // covers all items. For example, with 20 items, first visible 14 and 6 shown, 14 +
                // 6 = 20 >= 20, so the next page is requested.
                if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                    if (!mScrollingLock) {
                        if (mFooter != null && resultsAdapter != null) {
                            resultsAdapter.addFooter(mFooter);
                        }
                        mLoadingLock = true;
                        mScrollingLock = true;
                        requestWines();
                    }
                } else if (visibleItemCount + pastVisibleItems < totalItemCount) {
                    mScrollingLock = false;
                }
            }
        }
    };

    public void initViews() {
        wineSearchEditText = (AutoCompleteTextView) mRootView.findViewById(R.id.search_view_edit_text);
        emptyText = (TextView) mRootView.findViewById(R.id.wine_result_empty_text);

        /*** Recycler View*/
        resultsRecycler = (RecyclerView) mRootView.findViewById(R.id.result_wine_fragment_recycle_view);
        resultsRecycler.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultsRecycler.setLayoutManager(mLayoutManager);
        // The footer is inflated once, then added and removed around each load-more request.
        mFooter = View.inflate(getBaseActivity(), R.layout.default_footer_load_more, null);

        /*** ADD ITEM SEPARATOR*/
        resultsRecycler.addItemDecoration(new DividerItemDecoration(getActivity()));
        resultsRecycler.addOnScrollListener(listener);

        searchCloseButton.setOnClickListener(this::clearSearchText);
        wineSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The close button shows only while there is text; INVISIBLE keeps its space in
                // the layout.
                searchCloseButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mRootView.findViewById(R.id.wine_result_button_new_wine)
                .setOnClickListener(this);
        mRootView.findViewById(R.id.wine_result_button_new_vintage)
                .setOnClickListener(this);


    }

    private void clearSearchText(View view) {
        wineSearchEditText.setText("");
    }

    /*** Request new wines list
     */
    private void requestWines() {
        // offset is advanced before the params are built, so the request asks for the page right
        // after those already shown.
        if (hasMoreResults) {
            searchParams.clear();
            offset += lastPageSize;
            searchParams.put("search", wineSearchEditText.getText()
                    .toString());
            searchParams.put("limit", Integer.toString(SearchWineRequest.LIMIT));
            searchParams.put("offset", Integer.toString(offset));

            SearchWineRequest request = new SearchWineRequest(searchParams);
            // Sent directly rather than through the view model, so the reply reaches
            // SearchResponseListener and is appended to results.
            getBaseActivity().getRequestManager()
                    .execute(request, new SearchResponseListener());
        }
    }

    // shows wine in list
    private void showResults(SearchWineResponse searchedWineList) {
        // Releases the load-more state first, whatever the response holds; a response whose code
        // isn't OK changes nothing beyond that.
        endLoadMore();

        // on success, show the results or the empty text
        if (searchedWineList.getCode()
                .equals("OK")) {
            emptyText.setVisibility(View.GONE);

            if (searchedWineList.getData()
                    .size() > 0) {
                hasMoreResults = true;
                lastPageSize = searchedWineList.getData()
                        .size();
                emptyText.setVisibility(View.GONE);
                ArrayList<WineResponseItem> data = searchedWineList.getData();
                results.addAll(data);
                // A new adapter is built over the whole list for each page. Saving and restoring
                // the layout manager state around setAdapter keeps the scroll position instead of
                // jumping back to the top.
                resultsAdapter = new WineResultAdapter(results, getMainActivity());
                Parcelable recyclerViewState = resultsRecycler.getLayoutManager()
                        .onSaveInstanceState();
                resultsRecycler.setAdapter(resultsAdapter);
                resultsRecycler.getLayoutManager()
                        .onRestoreInstanceState(recyclerViewState);
            } else {
                // An empty page shows the empty text only when nothing is shown yet; otherwise it
                // just ends paging.
                if (results == null || results.size() <= 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    resultsRecycler.setAdapter(null);
                }
                hasMoreResults = false;
            }
        }
    }

}
