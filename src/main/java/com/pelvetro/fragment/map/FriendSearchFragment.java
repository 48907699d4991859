/*
 * Runs the people search on the map screen and shows the results as a paged list. Typing two or
 * more characters in the search field sets mQuery, resets offset and the adapter, and calls
 * loadFriends. A successful response is handed to showFriends, which adds the new items to those
 * already loaded and rebuilds the adapter. The scroll listener asks for the next page at the end
 * of the list, using offset, the footer view and two lock flags that the response handlers
 * release. The invite buttons hand off to static helpers of the friends-package fragment that has
 * the same class name.
 */
package com.pelvetro.fragment.map;

import android.content.Context;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.adapters.friend.GlobalSearchFriendAdapter;
import com.pelvetro.data.models.FriendResponseItem;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.SearchByPeopleRequest;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.network.response.FriendResponse;
import com.pelvetro.util.DividerItemDecoration;
import com.pelvetro.util.HideKeyboardListener;
import com.pelvetro.util.RecyclerViewRefreshListener;
import com.pelvetro.util.TouchyRecyclerView;

import java.util.ArrayList;

public class FriendSearchFragment extends MapSearchFragment implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener,
        HideKeyboardListener, RecyclerViewRefreshListener {
    private TouchyRecyclerView friendsRecycler;
    private TextView mEmptyText;
    private AutoCompleteTextView searchEdit;
    /**
     * The query the last search was started for; null means no search is active, and responses for
     * any other query are dropped.
     */
    private String mQuery;
    private LinearLayoutManager mLayoutManager;
    /**
     * Holds the layout manager's scroll state only while showFriends swaps adapters.
     */
    private Parcelable savedLayoutState;
    
    /**
     * Kept across view recreation, so a rebuilt view can show the items that were already loaded.
     */
    private GlobalSearchFriendAdapter adapter = null;
    /**
     * Set when a page request starts and cleared by noDataOn or by a non-empty response, so only
     * one page request runs at a time.
     */
    protected boolean mLoadingLock;
    /**
     * Stops repeated page requests while the list stays scrolled to its end; it clears once the
     * end is no longer visible.
     */
    protected boolean mScrollingLock;
    /**
     * The number of items loaded so far, sent as the offset of the next page request.
     */
    protected int offset = 0;
    protected View footerView;
    protected boolean footerEnabled;
    // Loads the next page once the end of the list becomes visible
    protected RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // While a request is in flight, no further page is asked for. The lock is set below
            // and is cleared when the response is handled.
            if (mLoadingLock) {
                return;
            }
            int visibleItemCount = mLayoutManager.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int firstVisibleItemCount = mLayoutManager.findFirstVisibleItemPosition();
            // With 10 rows visible from position 40 of 50 items, 10 + 40 >= 50, so the end of the
            // list is showing.
            if (visibleItemCount + firstVisibleItemCount >= totalItemCount) {
                if (!mScrollingLock) {
                    if (footerView != null) {
                        if (adapter != null) {
                            // The loading footer is added before the request and removed again in
                            // every response handler.
                            adapter.addFooter(footerView);
                        }
                    }
                    mLoadingLock = true;
                    mScrollingLock = true;
                    loadFriends(false);
                }
            } else if (visibleItemCount + firstVisibleItemCount < totalItemCount) {
                // After a page is appended the total grows past the visible range, so the next
                // scroll event reaches this branch and allows another load.
                mScrollingLock = false;
            }
        }
    };
    
    public FriendSearchFragment() {
    }
    
    public static FriendSearchFragment newInstance() {
        
        return new FriendSearchFragment();
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.frgm_search_friends, container, false);
        bindViews(mRootView, 2);
        mRootView.findViewById(R.id.fragment_friends_invite_google_button).setOnClickListener(this);
        mRootView.findViewById(R.id.fragment_friends_invite_facebook_button).setOnClickListener(this);
        mRootView.findViewById(R.id.fragment_friends_invite_email_button).setOnClickListener(this);
        searchEdit = (AutoCompleteTextView) mRootView.findViewById(R.id.search_view_edit_text);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.addTextChangedListener(this);
        
        searchCloseButton.setOnClickListener(this);
        
        friendsRecycler = (TouchyRecyclerView) mRootView.findViewById(R.id.default_recycler_view_with_empty_text_touch_recycle_view_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        friendsRecycler.setLayoutManager(mLayoutManager);
        friendsRecycler.addItemDecoration(new DividerItemDecoration(getActivity()));
        // Drives paging through the listener field declared above.
        friendsRecycler.addOnScrollListener(listener);
        
        mEmptyText = (TextView) mRootView.findViewById(R.id.default_recycler_view_with_empty_text_empty_text);
        mEmptyText.setText(R.string.no_friends);
        
        // Inflated once per view and reused each time it is added or removed as the footer.
        footerView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.default_footer_load_more, container, false);
        footerEnabled = true;
    
        if(adapter != null){
            ArrayList<FriendResponseItem> items = adapter.getItems();
            if(items != null){
                // The adapter is cleared first so showFriends starts a fresh list from these
                // items; otherwise it would append the list to itself and duplicate every entry.
                adapter = null;
                noDataOff();
                searchCloseButton.setVisibility(View.VISIBLE);
                showFriends(items);
            }else{
                noDataOn();
            }
        }else{
            // With no earlier results, the empty text is shown.
            noDataOn();
        }
        searchEdit.setOnFocusChangeListener(null);
        return mRootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A tap on an empty part of the list hides the keyboard.
        friendsRecycler.setOnNoChildClickListener(this::hideKeyboard);
        getMainActivity().applyViewFlags(new String[]{"APP_IMAGE", "DRAWER_BUTTON", "SET_BUTTON_CLICK_LISTENER"}, null);
    }
    
    /**
     * Does nothing while mQuery is null. With replace true the result replaces the list; otherwise it
     * is appended after the current items.
     */
    protected void loadFriends(boolean replace) {
        if (mQuery != null) {
            // The query is captured here so the handler can tell whether the user has typed
            // something new since this request was sent.
            final String query = mQuery;
            SearchByPeopleRequest request = null;
            if (replace) {
                request = new SearchByPeopleRequest(mQuery, offset, 0);
            } else {
                request = new SearchByPeopleRequest(mQuery, SearchByPeopleRequest.LIMIT, offset);
            
            }
            
            // The listener below handles the success, failure and no-network outcomes of this
            // request.
            getBaseActivity().getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress(getBaseActivity()) {
                
                
                @Override
                public void onRequestSuccess(Object o) {
                    final FriendResponse response = (FriendResponse) o;
                    handleFriendsResponse(response);
                }
                
                public void handleFriendsResponse(FriendResponse response) {
                    super.onRequestSuccess(response);
                    // The footer goes before the stale-query check, so it is cleared even when the
                    // response is discarded.
                    removeLoadingFooter();
                    // A response for an older query, or one that arrives after the close button
                    // set mQuery to null, is ignored.
                    if (!query.equals(mQuery)) {
                        return;
                    }
                    ArrayList<FriendResponseItem> items = response.getData();
                    if (items != null) {
                        if (items.size() > 0) {
                            // The lock is released only when items arrived; for an empty page
                            // noDataOn releases it instead.
                            mLoadingLock = false;
                            if (replace) {
                                // Dropping the adapter makes showFriends replace the list instead
                                // of appending to it.
                                adapter = null;
                            }
                            showFriends(items);
                        
                            noDataOff();
                        } else {
                            // noDataOn shows the empty text only when no adapter exists, so an
                            // empty later page keeps the loaded list on screen.
                            noDataOn();
                        }
                    } else {
                        noDataOn();
                    }
                }
                
                @Override
                public void onRequestFailure(final int i, final ErrorResponse response) {
                    super.onRequestFailure(i, response);
                    removeLoadingFooter();
                    // A failed page leaves the items already shown and unlocks loading.
                    noDataOn();
                }
                
                @Override
                public void onNoNetwork() {
                    super.onNoNetwork();
                    removeLoadingFooter();
                    noDataOn();
                }
            });
        }
    }
    
    /**
     * Hides the empty-state text.
     */
    protected void noDataOff() {
        if (mEmptyText != null) {
            mEmptyText.setVisibility(View.GONE);
        }
    }
    
    /**
     * Appends a page to the current items, or starts a new list when there is no adapter, and
     * builds a new adapter over the result.
     */
    private void showFriends(ArrayList<FriendResponseItem> items) {
        if (items != null) {
            ArrayList<FriendResponseItem> _items;
            if (adapter != null) {
                _items = adapter.getItems();
            }else{
                _items = new ArrayList<>(items.size());
            }
            _items.addAll(items);
            // For example, 20 loaded items plus a page of 20 give an offset of 40 for the next
            // request.
            offset = _items.size();
            
            // Captured before each rebuild and cleared once restored, so the current position is
            // kept.
            if (savedLayoutState == null) {
                savedLayoutState = friendsRecycler.getLayoutManager().onSaveInstanceState();
            }
    
            adapter = new GlobalSearchFriendAdapter(getMainActivity(), _items, this,this);
            
            friendsRecycler.setAdapter(adapter);
            // Restoring the state saved from the old adapter keeps the scroll position, so the
            // list does not jump to the top.
            friendsRecycler.getLayoutManager().onRestoreInstanceState(savedLayoutState);
            savedLayoutState = null;
        }
    }
    
    /**
     * Unlocks loading and shows the empty-state text, but only when no results are on screen.
     */
    protected void noDataOn() {
        mLoadingLock = false;
        if (mEmptyText != null && adapter == null) {
            mEmptyText.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Takes the loading footer off the list; it does nothing when there is no adapter.
     */
    private void removeLoadingFooter() {
        if (footerView != null) {
            if (adapter != null) {
                adapter.removeFooter(footerView);
            }
        }
    }
    
    @Override
    public void onClick(final View view) {
        // Every click hides the keyboard first, including the invite buttons and the close button.
        hideKeyboard();
        switch (view.getId()) {
            case R.id.fragment_friends_invite_google_button:
                com.pelvetro.fragment.friends.FriendSearchFragment.sendGoogleInvite(this, getMainActivity());
                break;
            case R.id.fragment_friends_invite_facebook_button:
                com.pelvetro.fragment.friends.FriendSearchFragment.sendFacebookInvite(this, getMainActivity());
                break;
            case R.id.fragment_friends_invite_email_button:
                com.pelvetro.fragment.friends.FriendSearchFragment.showEmailInvite(getMainActivity());
                break;
            case R.id.image_button_search_close:
                // Clearing mQuery also makes any response still in flight fail the query check in
                // handleFriendsResponse.
                mQuery = null;
                adapter = null;
                if (friendsRecycler != null) {
                    friendsRecycler.setAdapter(null);
                    
                }
                
                if (searchEdit != null) {
                    // Clearing the text runs afterTextChanged with an empty string, which hides
                    // the close button and starts no search.
                    searchEdit.setText(null);
                }
                noDataOn();
                break;
        }
    }
    
    private void clearFocus() {
        
        if (searchEdit != null && searchEdit.hasFocus()) {
            searchEdit.clearFocus();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onDestroy, which clears the same flag.
        getMainActivity().setSearchScreenVisible(true);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        getMainActivity().setSearchScreenVisible(false);
    }
    
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        hideKeyboard();
    }
    
    @Override
    public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent event) {
        boolean handled = false;
        // Only the keyboard's search action is consumed. Searching itself is driven by text
        // changes, so here the field just loses focus and the keyboard closes.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            clearFocus();
            hideKeyboard();
            handled = true;
        }
        return handled;
    }
    
    @Override
    public void updateItem(final int i) {
        if (adapter != null) {
            adapter.notifyItemChanged(i);
        }
    }
    
    @Override
    public void closeKeyboard() {
        hideKeyboard();
    }
    
    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        
    }
    
    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        
    }
    
    @Override
    public void afterTextChanged(final Editable s) {
        if (s == null) {
            return;
        }
        String q =s.toString();
        if(q == null){
            return;
        }
        final int len = q.length();
    
        // The close button is visible whenever the field has any text.
        searchCloseButton.setVisibility(len > 0 ? View.VISIBLE : View.INVISIBLE);
        // A new search starts once at least two characters are typed
        if (len >= 2) {
            mQuery = q;
            offset = 0;
            // Discards the previous results so the first page of the new query starts a new list
            // at offset 0.
            adapter = null;
            friendsRecycler.setAdapter(null);
            // The progress dialog opened here is expected to be closed by the request listener's
            // base class.
            getBaseActivity().showProgressDialog(getBaseActivity().getString(R.string.loading));
            loadFriends(false);
        }
    }
    
    @Override
    public void deleteItem(final int i) {
        
    }
    @Override
    public void refresh(){
    
    }
}
