/*
 * Shows one user's wines as expandable sections for tasting notes, cellar, wish list and
 * recommendations, with search, filter and pull-to-refresh. Arguments from newInstance are read in
 * onCreate, and onViewCreated starts loadContent. loadContent reads the local database when a
 * filter or search query is set; otherwise loadData fetches from the network, replaces the cached
 * rows, and reloadWithState reads them back. Every database read ends in showData, which builds a
 * new adapter and re-expands the remembered section. The expand and collapse callbacks keep at
 * most one section open, record it in mCurrentPosition and report it to the listener.
 */
package com.pelvetro.fragment.group.cellar;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activeandroid.ActiveAndroid;
import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.adapters.my_wines.MyWinesDetailAdapter;
import com.pelvetro.callbacks.KeyboardListener;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.data.models.my_wines.MyWinesParentItem;
import com.pelvetro.data.models.my_wines.filter.WineFilterListener;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.fragment.profile.ProfileFragment;
import com.pelvetro.network.BaseErrorRequestListener;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.MyWinesListRequest;
import com.pelvetro.network.requests.wine.WineDisableSeenRecommendationRequest;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.network.response.my_wines.MyWinesResponse;
import com.pelvetro.network.response.my_wines.MyWinesResponseCollapseItem;
import com.pelvetro.network.response.my_wines.MyWinesResponseColumnTitleItem;
import com.pelvetro.network.response.my_wines.MyWinesResponseData;
import com.pelvetro.network.response.my_wines.MyWinesResponseNoDataItem;
import com.pelvetro.network.response.my_wines.MyWinesResponseParentItem;
import com.pelvetro.util.RecyclerViewRefreshListener;
import com.pelvetro.util.UiUtils;
import com.pelvetro.util.ValidateResponse;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A {@link BaseFragment2} subclass showing the user's wines in expandable sections with search and filter.
 */
public class MyWinesFragment extends BaseFragment2 implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener,
        SwipeRefreshLayout.OnRefreshListener, ExpandableRecyclerAdapter.ExpandCollapseListener, KeyboardListener, RecyclerViewRefreshListener {
    /**
     * Id passed to MyWinesListRequest; it is 0 when the arguments lack it.
     */
    private long mUserId;

    /**
     * False only while a network request is in flight; setIsMyProfile checks it so it does not
     * rebuild the list from the database mid-request.
     */
    private boolean dataLoaded;
    /**
     * Set from each valid network response and cleared the first time the recommendations section
     * is expanded on the user's own profile.
     */
    private boolean hasNewRecommendations;
    private EditText mEditTextSearch;
    private ImageButton searchCloseButton;
    /**
     * Index of the open section, or -1 when none is open; showData uses it to re-expand that
     * section after every rebuild.
     */
    private int mCurrentPosition;
    /**
     * Replaced on every showData call; onListItemExpanded and expandParentItem act on this field.
     */
    private MyWinesDetailAdapter adapter;
    /**
     * Sort key passed to every database query; onCreate falls back to "wine_year".
     */
    private String sortedState;
    /**
     * Active filter. loadContent and reloadWithState give it priority over mSearchQuery, and
     * running a search sets it to null.
     */
    private Bundle mFilterBundle;
    private boolean mIsMyProfile;
    private ProfileFragment mProfileTabFragment;
    private String mSearchQuery;

    /**
     * Receives search, filter and open-section changes so they can be passed back in through
     * newInstance later.
     */
    private WineFilterListener mListener;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The ids and the sort, filter and search state go into the arguments Bundle; the listener and
     * the profile tab are set as plain fields.
     */
    public static MyWinesFragment newInstance(long userId, WineFilterListener listener, Bundle filterBundle, String query,
                                              int openCurrentPosition, ProfileFragment tabFragment, String sortedState) {
        MyWinesFragment fragment = new MyWinesFragment();
        Bundle args = new Bundle(5);
        args.putLong("user_id", userId);
        args.putBundle("key_filter_bundle", filterBundle);
        args.putString("key_sorted_state", sortedState);
        args.putString("key_search_query", query);
        args.putInt("key_current_wine_position", openCurrentPosition);
        fragment.setArguments(args);
        fragment.setProfileTabFragment(tabFragment);
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts as true so setIsMyProfile can rebuild the list before any request has started.
        dataLoaded = true;
        Bundle args = getArguments();
        if (args != null) {
            mUserId = args.getLong("user_id", 0);
            mFilterBundle = args.getBundle("key_filter_bundle");
            sortedState = args.getString("key_sorted_state", "wine_year");
            mSearchQuery = args.getString("key_search_query", null);
            // -1 means no section should be opened on first display.
            mCurrentPosition = args.getInt("key_current_wine_position", -1);
        }
    }

    /**
     * Inflates the layout, sets up the vertical list and refresh colours, and registers this
     * fragment as the listener for the search field and both buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.frgm_profile_wines, container, false);

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view_my_wines);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setVisibility(View.VISIBLE);

        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_to_refresh_my_wines);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);

        mEditTextSearch = (EditText) mRootView.findViewById(R.id.my_wines_search_edit_text);
        searchCloseButton = (ImageButton) mRootView.findViewById(R.id.my_wines_search_close);
        ImageButton searchFilterButton = (ImageButton) mRootView.findViewById(R.id.my_wines_search_filter);

        mEditTextSearch.setOnEditorActionListener(this);
        mEditTextSearch.addTextChangedListener(this);
        searchCloseButton.setOnClickListener(this);
        searchFilterButton.setOnClickListener(this);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only once the views exist, because showData and restoreSearchText write
        // to them.
        loadContent();
    }

    /**
     * A stored filter or search is answered from the database alone; only the plain case goes to
     * the network.
     */
    private void loadContent() {
        getMainActivity().showLoadingDialog();
        if (mFilterBundle != null) {
            loadFromFilter(mFilterBundle, sortedState);
        } else if (!TextUtils.isEmpty(mSearchQuery)) {
            loadFromSearch(mSearchQuery, sortedState);
            // Sets the restored query in the field; the resulting onTextChanged only shows the
            // close button because the text is not empty.
            restoreSearchText();
        } else {
            loadData();
        }
    }

    private void loadData() {
        // Cleared before the request and set back to true on success, failure and no network, so
        // the flag cannot stay false after a request ends.
        dataLoaded = false;
        getMainActivity().showLoadingDialog();
        MyWinesListRequest myWinesListRequest = new MyWinesListRequest(mUserId);
        getMainActivity().getRequestManager().execute(myWinesListRequest, new BaseErrorRequestListener<MyWinesResponse>(getMainActivity()) {
            @Override
            public void onRequestSuccess(MyWinesResponse response) {
                handleResponse(response);
            }

            // An invalid response leaves the cached rows untouched, but the loading state is still
            // cleared below.
            public void handleResponse(MyWinesResponse response) {
                if (ValidateResponse.checkValidateResponse(response, getMainActivity())) {
                    // The old cached data is deleted before the new data is saved, so the database
                    // holds only the latest response.
                    MyWinesResponseData.removeInDB();
                    MyWinesResponseData myWinesInfo = response.getData();
                    // endTransaction in the finally block commits only when
                    // setTransactionSuccessful was reached, so a save that throws does not leave
                    // partial rows.
                    ActiveAndroid.beginTransaction();
                    try {
                        myWinesInfo.saveToDB();
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }
                    hasNewRecommendations = myWinesInfo.isNewRecommendations();
                    // Reads the new rows back through the same filter or search path, so the
                    // user's current query still applies after a network refresh.
                    reloadWithState();
                }
                dataLoaded = true;
                disableLoading();
            }

            @Override
            public void onRequestFailure(int errorCode, ErrorResponse response) {
                super.onRequestFailure(errorCode, response);
                dataLoaded = true;
                disableLoading();
            }

            @Override
            public void onNoNetwork() {
                super.onNoNetwork();
                dataLoaded = true;
                disableLoading();
            }
        });
    }

    // reload with old searching query, or sorted state
    private void reloadWithState() {
        if (mFilterBundle != null) {
            loadFromFilter(mFilterBundle, sortedState);
        } else if (!TextUtils.isEmpty(mSearchQuery)) {
            loadFromSearch(mSearchQuery, sortedState);
            restoreSearchText();
        } else {
            loadAllWines();
        }
    }

    /**
     * Does nothing for an empty query, so the field is not overwritten with blank text.
     */
    private void restoreSearchText() {
        if (!TextUtils.isEmpty(mSearchQuery)) {
            mEditTextSearch.setText(mSearchQuery);
            searchCloseButton.setVisibility(View.VISIBLE);
        }
    }

    private void loadAllWines() {
        // A null query makes the database search return every cached wine in the current sort
        // order.
        loadFromSearch(null, sortedState);
    }

    /**
     * A null result leaves the current adapter and list unchanged.
     */
    private void loadFromSearch(String query, String sortedState) {
        MyWinesResponseData myWinesResponseData = MyWinesResponseData.loadFromDBSearch(query, sortedState);
        if (myWinesResponseData != null) {
            showData(myWinesResponseData);
        }
    }

    private void loadFromFilter(Bundle bundle, String sortedState) {
        MyWinesResponseData myWinesResponseData = MyWinesResponseData.loadFromDBFilter(bundle, sortedState);
        if (myWinesResponseData != null) {
            showData(myWinesResponseData);
        }
    }

    /**
     * Builds up to four sections in fixed order. Section 1, the cellar, is added only when
     * mIsMyProfile is true. On another user's profile the list therefore has three sections, and
     * recommendations move to index 2.
     */
    private void showData(MyWinesResponseData myWinesResponseData) {
        ArrayList<MyWinesParentItem> parentItems = new ArrayList<>();
        MainActivity context = getMainActivity();
        for (int i = 0; i < 4; i++) {
            String imageName = "im_my_wines_list_header_" + i;
            // Picks the header icon by name, for example "im_my_wines_list_header_2" for the wish
            // list; getIdentifier returns 0 when no such drawable exists.
            int iconId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
            MyWinesParentItem parentItem = null;
            ArrayList<MyWinesResponseParentItem> responseItems = new ArrayList<>();
            switch (i) {
                case 0: {
                    responseItems.addAll(myWinesResponseData.getTestingNotesItems());
                    parentItem = buildParentItem(responseItems, i, context, R.string.my_wines_parent_title_tasting_note,
                            R.string.my_wines_parent_title_tasting_notes, iconId);
                    break;
                }
                case 1: {
                    if (mIsMyProfile) {
                        responseItems.addAll(myWinesResponseData.getCellarItems());
                        parentItem = buildParentItem(responseItems, i, context, R.string.my_wines_parent_title_wine_in_my_cellar,
                                R.string.my_wines_parent_title_wines_in_my_cellar, iconId);
                    }
                    break;
                }
                case 2: {
                    responseItems.addAll(myWinesResponseData.getWishList());
                    parentItem = buildParentItem(responseItems, i, context, R.string.my_wines_parent_title_wine_in_my_wish_list,
                            R.string.my_wines_parent_title_wines_in_my_wish_list, iconId);
                    break;
                }
                case 3: {
                    responseItems.addAll(myWinesResponseData.getRecommendationsItems());
                    parentItem = buildParentItem(responseItems, i, context, R.string.my_wines_parent_title_wines_recommendation,
                            R.string.my_wines_parent_title_wines_recommendations, iconId);
                    break;
                }
            }
            if (parentItem != null) {
                parentItems.add(parentItem);
            }
        }
        // Detaching the old adapter first makes the list drop every old row before the new adapter
        // is set.
        mRecyclerView.setAdapter(null);
        adapter = new MyWinesDetailAdapter(getMainActivity(), parentItems, this, mIsMyProfile, hasNewRecommendations);
        adapter.setExpandCollapseListener(this);
        mRecyclerView.setAdapter(adapter);
        // Restores the open section after rebuilds caused by refreshes, searches or profile
        // changes.
        if (mCurrentPosition != -1) {
            expandParentItem(mCurrentPosition);
        }
        dataLoaded = true;
        // Reached only when the database returned data; the callers' null checks skip this step.
        disableLoading();
    }

    /**
     * Returns a section whose children include header and footer rows. For 3 wines the children
     * are a column-title row, the 3 wines and a collapse row, 5 in all, and the title uses the
     * plural string with 3. For 1 wine the singular string is used. A null or empty list gives a
     * single no-data row and the plural string with 0.
     */
    @NonNull
    private MyWinesParentItem buildParentItem(ArrayList<MyWinesResponseParentItem> items, int parentType,
                                              @NonNull Context context, @StringRes int singularRes, @StringRes int pluralRes, @DrawableRes int iconId) {
        MyWinesParentItem parentItem;
        ArrayList<MyWinesResponseParentItem> responseItems;
        if (items != null && items.size() > 0) {
            int size = items.size();
            responseItems = new ArrayList<>(size + 2);
            responseItems.add(new MyWinesResponseColumnTitleItem(6));
            responseItems.addAll(items);
            responseItems.add(new MyWinesResponseCollapseItem(5, parentType));
            int particularSize = pickTitleRes(size, singularRes, pluralRes);
            final String title = context.getString(particularSize, size);
            // The last argument marks the recommendations section, recognised by its string
            // resource, not by its position.
            parentItem = new MyWinesParentItem(title, iconId, responseItems, isRecommendationTitle(singularRes));
        } else {
            responseItems = new ArrayList<>(1);
            responseItems.add(new MyWinesResponseNoDataItem(7));
            final String title = context.getString(pluralRes, 0);
            parentItem = new MyWinesParentItem(title, iconId, responseItems, isRecommendationTitle(singularRes));
        }
        return parentItem;
    }

    /**
     * Changing ownership adds or removes the cellar section, so the list is rebuilt from the
     * database. During a request the rebuild is skipped, and handleResponse's reloadWithState then
     * uses the new flag.
     */
    public void setIsMyProfile(boolean myProfile) {
        if (mIsMyProfile != myProfile) {
            mIsMyProfile = myProfile;
            if (dataLoaded) {
                reloadWithState();
            }
        }
    }

    @Override
    public void onListItemExpanded(int parentPosition) {
        // The recommendation check also requires mIsMyProfile, because only the user's own profile
        // has the cellar section and keeps recommendations at the four-section index.
        if (MyWinesParentItem.RECOMMENDATION_POSITION == parentPosition && hasNewRecommendations && mIsMyProfile) {
            // Clears the badge locally first, so the seen request is sent only once even if the
            // section is expanded again.
            hasNewRecommendations = false;
            MyWinesDetailAdapter adapter = (MyWinesDetailAdapter) mRecyclerView.getAdapter();
            if (adapter != null) {
                adapter.setDefaultRecommendation();
            }
            // Tells the server the recommendations were seen; the listener adds no handling beyond
            // its base class.
            getMainActivity().getRequestManager().execute(new WineDisableSeenRecommendationRequest(), new BaseErrorRequestListenerWithHideProgress<BaseResponseModelByApp>(getMainActivity()) {

            });
        }
        if (this.adapter != null) {
            // Every other parent is collapsed, so at most one section is open at a time.
            // Exceptions are caught per parent so that one failure does not stop the rest from
            // collapsing. onListItemCollapsed(i) also clears mCurrentPosition if i was the open
            // section.
            for (int i = 0; i < getParentCount(); i++) {
                if (i != parentPosition) {
                    try {
                        this.adapter.collapseParent(i);
                        onListItemCollapsed(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Runs after the other sections are collapsed, so mCurrentPosition and the listener end up
        // holding only this section.
        setParentExpandable(parentPosition, true);
        mCurrentPosition = parentPosition;
        if (mListener != null) {
            mListener.setOpenCurrentPosition(parentPosition);
        }
    }

    /**
     * Matches the section count built by showData, which has no cellar section on another user's
     * profile.
     */
    private int getParentCount() {
        if (mIsMyProfile) {
            return 4;
        } else return 3;
    }

    @Override
    public void onListItemCollapsed(int parentPosition) {
        setParentExpandable(parentPosition, false);
        // Only collapsing the recorded open section resets the state; collapsing another section
        // leaves it alone.
        if (mCurrentPosition == parentPosition) {
            mCurrentPosition = -1;
            if (mListener != null) {
                mListener.setOpenCurrentPosition(-1);
            }
        }
    }

    // mark the parent as expanded or collapsed and refresh the list
    private void setParentExpandable(int parentPosition, boolean isExpand) {
        MyWinesDetailAdapter adapter = (MyWinesDetailAdapter) mRecyclerView.getAdapter();
        ArrayList<? extends ParentListItem> parentList = (ArrayList) adapter.getParentItemList();
        // The size check skips positions beyond the current list, such as index 3 when only three
        // sections exist.
        if (parentList.size() > parentPosition) {
            MyWinesParentItem parentItem = (MyWinesParentItem) parentList.get(parentPosition);
            parentItem.setExpandable(isExpand);
            for (int i = 0; i < parentPosition; i++) {
                MyWinesParentItem exParentItem = (MyWinesParentItem) parentList.get(i);
                if (exParentItem.isExpandable()) {
                    int size = exParentItem.getChildItemList().size();
                }
            }
            // Redraws every row so the section's expandable flag shows on screen.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_wines_search_close:
                // Clears only the search; mFilterBundle stays, so later loadContent or
                // reloadWithState calls still apply it even though all wines are shown now.
                mSearchQuery = null;
                if (mEditTextSearch != null) {
                    // Clearing the text also fires onTextChanged, which hides the close button and
                    // reloads all wines too.
                    mEditTextSearch.setText(null);
                }
                loadAllWines();
                hideKeyboard();
                if (mListener != null) mListener.resetSearch();
                break;
            case R.id.my_wines_search_filter:
                hideKeyboard();
                // Passes the current filter and sort so the filter screen can open with them.
                getMainActivity().openWineFilter(mListener, mFilterBundle, sortedState);
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Also fires when code sets the text, for example from restoreSearchText, onClick or
        // onRefresh, not only when the user types.
        int searchCloseVisibility = (s.length() > 0) ? View.VISIBLE : View.GONE;
        searchCloseButton.setVisibility(searchCloseVisibility);
        // An emptied field shows all cached wines at once, without waiting for a search action.
        if (s.length() == 0) {
            loadAllWines();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is consumed (true); other actions return false for
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard();
            String searchQuery = v.getText().toString();
            if (!TextUtils.isEmpty(searchQuery)) {
                // The pattern must cover the whole text, so "   " matches and only clears the
                // field, while "red wine" does not match and is searched.
                Pattern pattern = Pattern.compile("\\s+");
                Matcher matcher = pattern.matcher(searchQuery);
                boolean matches = matcher.matches();
                if (!matches) {
                    getBaseActivity().showProgressDialog(getBaseActivity().getString(R.string.loading));
                    loadFromSearch(searchQuery, sortedState);
                    mSearchQuery = searchQuery;
                    if (mListener != null) {
                        mListener.applySearch(searchQuery);
                    }
                    // Search and filter are mutually exclusive: after a search, loadContent and
                    // reloadWithState follow the query instead of an older filter.
                    mFilterBundle = null;
                    // Hides the progress dialog shown above, or notifies the profile tab instead.
                    disableLoading();
                } else {
                    mEditTextSearch.setText(null);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void hideKeyboard() {
        super.hideKeyboard();
        // Also hides the keyboard for the search field directly, since that field holds the focus
        // while typing.
        UiUtils.hideKeyboard(getBaseActivity(), mEditTextSearch);
    }

    /**
     * Returns false when no adapter exists yet or the position is out of range, because the list
     * lookup throws and the catch returns false.
     */
    public boolean expandParentItem(int position) {
        if (adapter != null) {
            try {
                ParentListItem parentItem = (ParentListItem) adapter.getParentItemList().get(position);
                // expand manually unless the parent item is initially expanded
                if (!parentItem.isInitiallyExpanded()) {
                    onListItemExpanded(position);
                    adapter.expandParent(position);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public void openTastingNote() {
        if (adapter != null) {
            // Tasting notes are always section 0 because showData always adds that section first.
            int position = 0;
            if (expandParentItem(position) && mRecyclerView != null) {
                mRecyclerView.getLayoutManager().scrollToPosition(position);
            }
        }
    }

    public void setListener(WineFilterListener listener) {
        mListener = listener;
    }

    /**
     * The position is not used; the whole list is reloaded through loadContent.
     */
    @Override
    public void deleteItem(int position) {
        getMainActivity().showLoadingDialog();
        loadContent();
    }

    @Override
    public void refresh() {
    }

    /**
     * Clears the filter, search and open section both here and in the listener, so the following
     * loadContent always takes the network path.
     */
    @Override
    public void onRefresh() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);

            // reset filters and search query
            if (mListener != null) {
                mListener.resetFilter();
                mListener.resetSearch();
                mListener.setOpenCurrentPosition(-1);
            }
            mCurrentPosition = -1;
            mFilterBundle = null;
            mSearchQuery = null;
            if (mEditTextSearch != null) {
                mEditTextSearch.setText(null);
            }
            if (searchCloseButton != null) {
                searchCloseButton.setVisibility(View.GONE);
            }

            loadContent();
            // Called right after the asynchronous request starts, so the swipe spinner disappears
            // at once and the loading dialog shown by loadContent indicates progress instead.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    public void setProfileTabFragment(ProfileFragment profileTabFragment) {
        mProfileTabFragment = profileTabFragment;
    }

    /**
     * When embedded in a profile tab, completion is reported to that tab and the activity's dialog
     * is not dismissed here.
     */
    private void disableLoading() {
        if (mProfileTabFragment != null) {
            mProfileTabFragment.onTabDataLoaded(1);
        } else {
            getMainActivity().dismissProgressDialog();
        }
    }

    @Override
    public void closeKeyboard() {
        hideKeyboard();
    }

    @Override
    public void updateItem(int position) {
    }

    /**
     * Only a count of exactly one uses the singular string; an empty section never reaches this
     * method, because buildParentItem uses the plural string with 0 for it.
     */
    private int pickTitleRes(int size, @StringRes int titleRes, @StringRes int pluralTitle) {
        if (size == 1) {
            return titleRes;
        }
        return pluralTitle;
    }

    /**
     * Compares against both the singular and the plural resource, since buildParentItem passes
     * only the singular one but either could identify the section.
     */
    private boolean isRecommendationTitle(int titleRes) {
        return R.string.my_wines_parent_title_wines_recommendation == titleRes ||
                R.string.my_wines_parent_title_wines_recommendations == titleRes;
    }

}
