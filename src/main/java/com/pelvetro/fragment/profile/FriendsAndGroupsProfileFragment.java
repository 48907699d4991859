/*
 * Shows the friends or the groups of one user's profile as a searchable list that pages in more
 * rows from the server, and can switch between the two modes. The friendMode flag drives
 * everything that differs: which request getRequest builds, which response type is accepted, which
 * adapter is created, and which texts, buttons and count are shown. onCreate reads the starting
 * state from arguments, onViewCreated shows a progress dialog and loads, and each response flows
 * through setData, handleResponse and setAdapter into an adapter built by getAdapter. A mode
 * switch from a tab button or from setFriendMode empties the list and re-requests. When
 * showOtherTab is set, each state change also sends a request that clears the stored "new" marker
 * for the current mode.
 */
package com.pelvetro.fragment.profile;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.adapters.friend.FriendsDetailProfileAdapter;
import com.pelvetro.adapters.group.GroupsDetailProfileAdapter;
import com.pelvetro.callbacks.KeyboardListener;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.data.models.BaseResponseModelData;
import com.pelvetro.data.models.FriendResponseItem;
import com.pelvetro.fragment.friends.FriendSearchFragment;
import com.pelvetro.fragment.group.GroupSearchFragment;
import com.pelvetro.network.BaseErrorRequestListener;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.requests.FriendRequest;
import com.pelvetro.network.requests.GroupListRequest;
import com.pelvetro.network.requests.RemoveEventRequest;
import com.pelvetro.network.response.FriendResponse;
import com.pelvetro.network.response.GroupResponse;
import com.pelvetro.network.response.RemoveEventResponse;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.RecyclerViewRefreshListener;
import com.pelvetro.util.SearchOnServerWithListAndLoadMore;
import com.pelvetro.util.Toaster;
import com.pelvetro.util.ValidateResponse;

import java.util.ArrayList;

/**
 * Builds on the search-and-load-more base class, which owns mQuery, mOffset, mListData, the search
 * field and the recycler views used here.
 */
public class FriendsAndGroupsProfileFragment extends SearchOnServerWithListAndLoadMore
        implements KeyboardListener, RecyclerViewRefreshListener {

    /**
     * Profile owner whose data is requested; stays 0 when no arguments were supplied.
     */
    private long mUserId;
    /**
     * True for friends, false for groups; read by request building, response filtering, adapter
     * creation and the count text.
     */
    private volatile boolean friendMode;
    private boolean mIsMyProfile;
    /**
     * Server total from the latest response, then adjusted locally as rows are deleted or updated.
     */
    private int totalCount;
    private TextView mTextViewCount;
    /**
     * The two search buttons belong to the activity's layout rather than this fragment's view, so
     * they are found through the activity.
     */
    private ImageButton friendSearchButton;
    private ImageButton groupSearchButton;
    private ImageView groupTabButton;
    private ImageView friendTabButton;
    private CustomAdapterWithHeaderAndFooter mAdapter;
    /**
     * Parent profile screen that receives the list state on pause and a notice when loading ends;
     * null when this fragment is used on its own.
     */
    private ProfileFragment mProfileTabFragment;
    private boolean showOtherTab;

    /**
     * list and parcelable let a previous list and its scroll position be restored without a fresh
     * load; is_friend picks the starting mode.
     */
    public static FriendsAndGroupsProfileFragment newInstance(long userId, ArrayList<BaseResponseModelData> list, Parcelable parcelable,
                                                              boolean is_friend, ProfileFragment fragment, boolean showOtherTab) {
        FriendsAndGroupsProfileFragment f = new FriendsAndGroupsProfileFragment();
        Bundle args = new Bundle(5);
        args.putLong("user_id", userId);
        args.putParcelableArrayList("key_list", list);
        args.putParcelable("key_parcelable", parcelable);
        args.putBoolean("key_friend_tag", is_friend);
        args.putBoolean("key_show_other_tab", showOtherTab);
        // The parent fragment is kept in a field rather than the Bundle, so after the system
        // recreates this fragment it stays null until set again.
        f.setProfileTabFragment(fragment);
        f.setArguments(args);
        return f;
    }

    public void setProfileTabFragment(ProfileFragment profileTabFragment) {
        mProfileTabFragment = profileTabFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Friends mode is the default when there are no arguments.
        friendMode = true;
        Bundle args = getArguments();
        if (args != null) {
            mUserId = args.getLong("user_id", 0L);
            friendMode = args.getBoolean("key_friend_tag", true);
            mListData = args.getParcelableArrayList("key_list");
            mParcelableState = args.getParcelable("key_parcelable");
            showOtherTab = args.getBoolean("key_show_other_tab");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frgm_friends_with_groups_profile_fragment, container, false);
        mEditTextSearch = (EditText) view.findViewById(R.id.default_search_view_edit_text);
        mImageButtonSearchClose = (ImageButton) view.findViewById(R.id.default_search_view_button_close);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);
        mEmptyText = (TextView) view.findViewById(R.id.default_recycler_view_with_empty_text_empty_text);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.default_recycler_view_with_empty_text_swipe_to_refresh);
        mTextViewCount = (TextView) view.findViewById(R.id.friends_and_groups_count);
        groupTabButton = (ImageView) view.findViewById(R.id.friends_and_groups_button_group);
        friendTabButton = (ImageView) view.findViewById(R.id.friends_and_groups_button_friend);
        friendSearchButton = (ImageButton) getMainActivity().findViewById(R.id.friend_search);
        groupSearchButton = (ImageButton) getMainActivity().findViewById(R.id.group_search);
        // All four buttons share this fragment's onClick.
        friendTabButton.setOnClickListener(this);
        groupTabButton.setOnClickListener(this);
        friendSearchButton.setOnClickListener(this);
        groupSearchButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog is dismissed later from disableLoading, either directly or through the parent
        // profile fragment.
        getBaseActivity().showProgressDialog(getMainActivity().getString(R.string.loading));
        // changeState runs before loadData so the buttons, empty text and hint already match the
        // mode when rows arrive.
        changeState();
        loadData();
    }

    public void setIsMyProfile(boolean isMyProfile) {
        mIsMyProfile = isMyProfile;

        // Before the first response there is no adapter, and the flag is only stored for
        // getAdapter to pass on later.
        if (mAdapter != null) {
            if (friendMode) {
                ((FriendsDetailProfileAdapter)mAdapter).setIsMyProfile(isMyProfile);
            } else {
                ((GroupsDetailProfileAdapter)mAdapter).setIsMyProfile(isMyProfile);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private void changeState() {
        sendRemoveEventRequest(getMainActivity());

        // The visible tab button is the one that switches to the other mode, so friends mode shows
        // the groups button.
        if (friendMode) {
            groupTabButton.setVisibility(View.VISIBLE);
            friendTabButton.setVisibility(View.GONE);
            friendSearchButton.setVisibility(View.VISIBLE);
            groupSearchButton.setVisibility(View.GONE);
            mEmptyText.setText(getMainActivity().getString(R.string.no_friends));
            mEditTextSearch.setHint(getBaseActivity().getString(R.string.hint_search_friends));
        } else {
            groupTabButton.setVisibility(View.GONE);
            friendTabButton.setVisibility(View.VISIBLE);
            friendSearchButton.setVisibility(View.GONE);
            groupSearchButton.setVisibility(View.VISIBLE);
            mEmptyText.setText(getMainActivity().getString(R.string.no_groups));
            mEditTextSearch.setHint(getBaseActivity().getString(R.string.hint_search_groups));
        }
    }

    @Override
    protected RetrofitRequest getRequest() {
        // Both requests page with their class's LIMIT starting at mOffset and filter by the
        // current search text.
        return friendMode ? new FriendRequest(mUserId, mQuery, FriendRequest.LIMIT, mOffset) :
                new GroupListRequest(mUserId, mQuery, GroupListRequest.LIMIT, mOffset);
    }

    @Override
    protected void setData(Object object) {
        handleResponse((BaseResponseModelByApp) object);
    }

    protected void handleResponse(BaseResponseModelByApp object) {
        // Responses that fail validation change nothing, including the adapter.
        if (ValidateResponse.checkValidateResponse(object)) {
            // Example: the user switches to groups while a friends request is still running; the
            // late FriendResponse arrives with friendMode false and is ignored.
            if (friendMode ? !(object instanceof FriendResponse) : !(object instanceof GroupResponse)) {
                return;
            }
            ArrayList<BaseResponseModelData> tempList = new ArrayList<>();
            // A response that belongs to the mode active before a tab switch is dropped above. If
            // casting to the current mode's type throws, the other type is tried instead. If both casts
            // fail, the message is toasted and the adapter still gets whatever was appended,
            // possibly an empty list.
            try {
                try {
                    if (friendMode) {
                        appendFriends((FriendResponse) object, tempList);
                    } else {
                        appendGroups((GroupResponse) object, tempList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (friendMode) {
                        appendGroups((GroupResponse) object, tempList);
                    } else {
                        appendFriends((FriendResponse) object, tempList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toaster.showLong(getMainActivity(), e.getMessage());
            }
            // tempList holds only the rows of this response; merging them with rows already shown
            // is left to setAdapter.
            setAdapter(tempList);
        }
    }

    private void appendGroups(GroupResponse object, ArrayList<BaseResponseModelData> tempList) {
        final GroupResponse response = object;
        final ArrayList<BaseResponseModelData> list = tempList;
        list.addAll(response.getData());
        // Each page overwrites the total with the server's count rather than adding to it.
        totalCount = response.getCount();
        updateCountText();
    }

    private void appendFriends(FriendResponse object, ArrayList<BaseResponseModelData> tempList) {
        final FriendResponse response = object;
        final ArrayList<BaseResponseModelData> list = tempList;
        list.addAll(response.getData());
        totalCount = response.getCount();
        updateCountText();
    }

    private void updateCountText() {
        // The count view exists only after onCreateView, so a response arriving earlier only
        // updates totalCount.
        if (mTextViewCount != null) {
            mTextViewCount.setText(getMainActivity().getString(friendMode ? R.string.friend_count : R.string.group_count, totalCount));
        }
    }

    @Override
    protected CustomAdapterWithHeaderAndFooter getAdapter(ArrayList list) {
        // A new adapter is built for each call and kept in mAdapter, which deleteItem, updateItem
        // and setIsMyProfile act on.
        if (friendMode) {
            mAdapter = new FriendsDetailProfileAdapter(getMainActivity(), list, this, mIsMyProfile);
        } else {
            mAdapter = new GroupsDetailProfileAdapter(getMainActivity(), list, this, mIsMyProfile);
        }
        return mAdapter;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the keyboard is closed for every click.
        super.onClick(v);
        closeKeyboard();

        switch (v.getId()) {
            case R.id.friend_search:
                getMainActivity().addFragment(FriendSearchFragment.newInstance());
                break;
            case R.id.group_search:
                getMainActivity().addFragment(GroupSearchFragment.newInstance());
                break;
            case R.id.friends_and_groups_button_group:
                // Setting the flag before reloadForMode lets getRequest and changeState in it read
                // the new mode.
                friendMode = false;
                reloadForMode();
                break;
            case R.id.friends_and_groups_button_friend:
                friendMode = true;
                reloadForMode();
                break;
        }
    }

    private void reloadForMode() {
        // Order matters: the list is emptied and views switched to the new mode before the request
        // is sent, so old rows never sit under new-mode labels.
        clearFocus();
        getBaseActivity().showProgressDialog(getMainActivity().getString(R.string.loading));
        setNewList();
        changeState();
        sendRequest();
    }

    @Override
    public void deleteItem(int position) {
        if (mAdapter != null) {
            // In friends mode only rows whose getFriend() is 1 count toward the total, so removing
            // any other entry leaves the number unchanged; in groups mode every removal lowers it.
            if (friendMode) {
                Object object = mAdapter.getItems().get(position);
                if (object != null && 1 == ((FriendResponseItem)object).getFriend()) {
                    totalCount--;
                }
            } else {
                totalCount--;
            }
            updateCountText();
            mAdapter.getItems().remove(position);
            mAdapter.notifyDataSetChanged();
            // The server list shrank by one, so the next page must start one earlier: with offset
            // 20 and one row removed, the server's former 21st row is now at index 19 and would be
            // skipped at offset 20.
            mOffset--;
        }
    }

    @Override
    public void updateItem(int position) {
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(position);
            if (friendMode) {
                totalCount++;
                updateCountText();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mProfileTabFragment != null) {
            mProfileTabFragment.setFriendAndGroupData(mListData, mRecyclerView.getLayoutManager().onSaveInstanceState(), friendMode);
        }
    }

    /**
     * outside set mode
     */
    public void setFriendMode(boolean friendMode) {
        // Only an actual change reloads, so setting the current mode again sends no request.
        if (this.friendMode != friendMode) {
            this.friendMode = friendMode;
            reloadForMode();
        }
    }

    /**
     * interface-KeyboardListener
     */
    @Override
    public void closeKeyboard() {
        hideKeyboard();
    }

    @Override
    public void refresh() {
        // nothing
    }

    public void setShowOtherTab(boolean showOtherTab, Context context) {
        // A change to false reaches sendRemoveEventRequest but sends nothing, so only a switch to
        // true sends a request.
        if (this.showOtherTab != showOtherTab) {
            this.showOtherTab = showOtherTab;
            sendRemoveEventRequest(context);
        }
    }

    private void sendRemoveEventRequest(Context context) {
        // The request names the current mode, "friend" or "group", and its listener captures that
        // same mode.
        if (showOtherTab) {
            ((MainActivity)context).getRequestManager().execute(new RemoveEventRequest(friendMode ? "friend" : "group"),
                    new RemoveEventListener(context, friendMode));
        }
    }

    /**
     * Keeps its own copy of the mode from send time, so a later tab switch cannot make it clear
     * the other mode's flag.
     */
    private class RemoveEventListener extends BaseErrorRequestListener {

        private Context mContext;
        private boolean friendMode;

        public RemoveEventListener(Context context, boolean friendMode) {
            super(context);
            this.mContext = context;
            this.friendMode = friendMode;
        }

        @Override
        public void onRequestSuccess(Object object) {
            handleRemoveEventResponse((RemoveEventResponse) object);
        }

        public void handleRemoveEventResponse(RemoveEventResponse removeEventResponse) {
            if (ValidateResponse.checkValidateResponse(removeEventResponse)) {
                // Clears the stored flag for the captured mode, then asks the activity to update
                // its profile notification and event listeners.
                Prefs.save(friendMode ? "new_in_my_friends" : "new_in_my_group", false);
                ((MainActivity)mContext).updateProfileNotification();
                ((MainActivity)mContext).refreshEventsListener();
            }
        }
    }

    /**
     * The overrides from here to the end set base-class behaviour: searching as the user types, no
     * base loading indicator since the progress dialog is used, and swipe-to-refresh enabled.
     */
    @Override
    protected boolean autoSearch() {
        return true;
    }

    @Override
    protected int autoSearchCount() {
        return 1;
    }

    @Override
    protected boolean showLoading() {
        return false;
    }

    @Override
    protected boolean getDisableLoadingAutomated() {
        return false;
    }

    @Override
    protected void disableLoading() {
        // Inside the profile screen the parent is told the tab finished loading; on its own this
        // fragment dismisses the progress dialog itself.
        if(mProfileTabFragment != null) {
            mProfileTabFragment.onTabDataLoaded(2);
        } else {
            getMainActivity().dismissProgressDialog();
        }
    }

    @Override
    protected boolean getEnabledSwipeToRefresh() {
        return true;
    }
}
