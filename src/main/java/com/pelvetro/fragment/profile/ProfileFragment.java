/*
 * Shows a user's profile as a three-page ViewPager: profile wall (0), wines (1) and friends/groups
 * (2). Tab buttons owned by the host activity switch pages, and onPageSelected routes every page
 * change through selectTab, which restyles the buttons, toggles the friend page and search bar,
 * and rebuilds the shared action button for the current page and friend status. Cached wall and
 * friend lists, scroll states, wine filter, sort and search values are held in fields and only
 * passed to a new adapter in onViewCreated, so they take effect the next time the view is built.
 * Each page reports through onTabDataLoaded, and the activity is told once all three have loaded.
 */
package com.pelvetro.fragment.profile;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.pelvetro.R;
import com.pelvetro.adapters.my_wines.ProfileViewPagerAdapter;
import com.pelvetro.callbacks.KeyboardListener;
import com.pelvetro.callbacks.PositionChangeListener;
import com.pelvetro.dialog.UnfriendDialog;
import com.pelvetro.data.models.BaseResponseModelData;
import com.pelvetro.data.models.FriendResponseItem;
import com.pelvetro.data.models.my_wines.filter.WineFilterListener;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.SendOrRemoveFriendRequest;
import com.pelvetro.network.response.FriendsRequestResponse;
import com.pelvetro.network.response.wallResponse.WallResponseData;
import com.pelvetro.util.DrawablePicker;
import com.pelvetro.util.FriendLogic;
import com.pelvetro.util.ValidateResponse;

import java.util.ArrayList;

public class ProfileFragment extends BaseFragment2 implements View.OnClickListener, ViewPager.OnPageChangeListener,
        PositionChangeListener, WineFilterListener {

    private ViewPager mViewPager;

    private ArrayList<WallResponseData> mListDataProfile;
    private Parcelable mParcelableStateProfile;

    private ArrayList<BaseResponseModelData> mListDataFriendsAndGroup;
    private Parcelable mParcelableStateFriendAndGroup;

    private long mUserId;
    private String friendFirstName;
    private String friendLastName;

    private int mPosition;
    private ProfileViewPagerAdapter profileAdapter;
    private int mCurrentPosition = -1;

    private ArrayList<KeyboardListener> mHideKeyboardInProfileListeners;

    private boolean showIcon;
    /**
     * Chooses between the friends list (true) and the groups list (false) on the friends page, and
     * is passed to the adapter.
     */
    private boolean mFriendTag = true;

    /**
     * Static, so one flag is shared by every instance of this fragment: it is true while any of
     * them is between onResume and onPause.
     */
    public static boolean isResumed = false;

    /**
     * Requests a tab to open on the next resume and is consumed there: "show_friends" or
     * "show_groups" opens the friends page, and onResume then clears it.
     */
    private String showOtherTab;

    private Button profileButton;
    private Button winesButton;
    private Button friendsButton;

    /**
     * Per-page load flags. onCreateView clears all three, and onPause sets all three, so a
     * fragment resumed without a new view notifies the activity at once.
     */
    private boolean profileLoaded;
    private boolean winesLoaded;
    private boolean friendsLoaded;

    private Bundle mFilterBundle;
    private String mSortedStateWine;
    private String mSearchQuery;
    private boolean mIsMyProfile;

    /**
     * Same as newInstance with no requested tab. Both factories start with mIsMyProfile true until
     * setUserInfo changes it.
     */
    public static ProfileFragment newMyProfile(long userId, boolean showIcon) {
        ProfileFragment notesFragment = newInstance(userId, showIcon, null);
        notesFragment.setIsMyProfile(true);
        return notesFragment;
    }

    public static ProfileFragment newInstance(long userId, boolean showIcon, String showOtherTab) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle(3);
        args.putLong("user_id", userId);
        args.putBoolean("show_icon", showIcon);
        args.putString("key_show_other_tab", showOtherTab);
        fragment.setArguments(args);
        fragment.setIsMyProfile(true);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mUserId = args.getLong("user_id", 0);
            showIcon = args.getBoolean("show_icon", false);
            // The tab request is removed from the arguments after it is read, so a fragment
            // recreated from the same arguments does not jump to that tab again.
            showOtherTab = args.getString("key_show_other_tab", null);

            if (args.containsKey("key_show_other_tab")) {
                getArguments().remove("key_show_other_tab");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.frgm_tab_profile, container, false);
        bindViews();
        profileLoaded = false;
        winesLoaded = false;
        friendsLoaded = false;
        return mRootView;
    }

    private void bindViews() {
        if (mRootView == null) return;
        mViewPager = mRootView.findViewById(R.id.profile_container_view_pager);
        // Three pages on either side is more than the pager has, so all three page fragments stay
        // alive while switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(this);
        // The tab buttons live in the activity layout, not in mRootView, so this depends on the
        // activity having inflated them.
        profileButton = getActivity().findViewById(R.id.profile_button_profile);
        winesButton = getActivity().findViewById(R.id.profile_button_wines);
        friendsButton = getActivity().findViewById(R.id.profile_button_friends);

        profileButton.setOnClickListener(this);
        winesButton.setOnClickListener(this);
        friendsButton.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!TextUtils.isEmpty(showOtherTab)) {
            // Only a non-empty request changes the flag: "show_groups" gives false, any other
            // value gives true, and an empty value keeps the earlier setting.
            mFriendTag = !"show_groups".equals(showOtherTab);
        }
        if (mViewPager != null) {
            // This list is handed to the adapter, and closeKeyboards later calls every listener it
            // holds.
            mHideKeyboardInProfileListeners = new ArrayList<>(2);
            profileAdapter = new ProfileViewPagerAdapter(getChildFragmentManager(), this, mUserId, mListDataProfile, mParcelableStateProfile,
                    mListDataFriendsAndGroup, mParcelableStateFriendAndGroup, mFriendTag, mFilterBundle, mSearchQuery,
                    mCurrentPosition, mHideKeyboardInProfileListeners, mSortedStateWine);
            mViewPager.setAdapter(profileAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a pause without a new view, all flags are already true, so this reports loaded
        // tabs straight away.
        notifyIfAllLoaded();
        isResumed = true;

        if (showIcon) {
            // With showIcon, the back button is also shown and its clicks reach onClick, which
            // forwards them to the activity's back handling.
            getMainActivity().applyViewFlags(new String[]{"back_button", "round_button"}, null);
            getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
        } else {
            getMainActivity().applyViewFlags(new String[]{"round_button"}, null);

        }

        if (!TextUtils.isEmpty(showOtherTab)) {
            if ("show_friends".equals(showOtherTab) || "show_groups".equals(showOtherTab)) {
                // Moving to page 2 triggers onPageSelected, which does the tab styling. A
                // non-empty request other than these two values selects no tab here.
                onClick(friendsButton);
            }
        } else {
            // Re-applies the last selected page, restoring button styles and the activity-level
            // action button that another screen may have changed.
            selectTab(mPosition);
        }

        showOtherTab = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;

        View round_buttons_layout = getActivity().findViewById(R.id.round_buttons_layout);
        // The round buttons are shared with the activity, so they are hidden when this fragment
        // leaves the foreground.
        round_buttons_layout.setVisibility(View.GONE);

        profileLoaded = true;
        winesLoaded = true;
        friendsLoaded = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getMainActivity().onBackPressed();
                break;
            case R.id.profile_button_profile:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.profile_button_wines:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.profile_button_friends:
                selectFriendsPage();
                break;
        }
    }

    /**
     * Example: position 2 marks the friends button selected, shows the friend page, and shows the
     * group/search bar only on the user's own profile. Positions outside 0–2 change no styling but
     * are still stored and passed to updateActionButton.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                updateFriendFragment(false);
                profileButton.setBackgroundResource(R.drawable.shape_button_profile_selected);
                winesButton.setBackgroundResource(R.drawable.shape_button_profile_un_selected);
                friendsButton.setBackgroundResource(R.drawable.shape_button_profile_un_selected);
                getMainActivity().findViewById(R.id.group_and_search_layout).setVisibility(View.GONE);
                break;
            case 1:
                updateFriendFragment(false);
                profileButton.setBackgroundResource(R.drawable.shape_button_profile_un_selected);
                winesButton.setBackgroundResource(R.drawable.shape_button_profile_selected);
                friendsButton.setBackgroundResource(R.drawable.shape_button_profile_un_selected);
                getMainActivity().findViewById(R.id.group_and_search_layout).setVisibility(View.GONE);
                break;
            case 2:
                updateFriendFragment(true);
                profileButton.setBackgroundResource(R.drawable.shape_button_profile_un_selected);
                winesButton.setBackgroundResource(R.drawable.shape_button_profile_un_selected);
                friendsButton.setBackgroundResource(R.drawable.shape_button_profile_selected);
                getMainActivity().findViewById(R.id.group_and_search_layout).setVisibility(mIsMyProfile ? View.VISIBLE : View.GONE);
                break;
        }
        // Stored before updateActionButton, which reads mPosition rather than the argument.
        mPosition = position;
        updateActionButton();
    }

    private void updateFriendFragment(boolean showFriendFragment) {
        if (profileAdapter != null) {
            profileAdapter.setShowFriendFragment(showFriendFragment, getMainActivity());
        }
    }

    /**
     * Page 0 gets the friend action, page 1 gets add-wine, and any other page hides the shared
     * button.
     */
    private void updateActionButton(){
        switch (mPosition) {
            case 0:
                setupProfileActionButton();
                break;
            case 1:
                setupAddWineButton();
                break;
            default:
                getMainActivity().findViewById(R.id.action_image_button).setVisibility(View.GONE);
        }
    }

    private void setupProfileActionButton() {
        ImageButton imageButton = getMainActivity().findViewById(R.id.action_image_button);
        // The friend action appears only on another user's profile. Its icon and click handler
        // depend on friendStatus: friends open the unfriend dialog, a pending request sent by this
        // user cancels it, and any other status sends a request.
        if (!mIsMyProfile) {
            imageButton.setVisibility(View.VISIBLE);
            switch (friendStatus) {
                case  FriendLogic.STATUS_FRIEND:
                    imageButton.setImageDrawable(
                            DrawablePicker.getDrawableResources(getMainActivity(), R.drawable.ic_friend_true_inverse));
                    imageButton.setOnClickListener(this::showFriendDialog);
                    break;
                case FriendLogic.STATUS_YOU_SENT_FRIEND_REQUEST:
                    imageButton.setImageDrawable(
                            DrawablePicker.getDrawableResources(getMainActivity(), R.drawable.ic_friend_invite_inverse));
                    imageButton.setOnClickListener(this::removeFriend);
                    break;
                default:
                    imageButton.setImageDrawable(
                            DrawablePicker.getDrawableResources(getMainActivity(), R.drawable.ic_friend_false_inverse));
                    imageButton.setOnClickListener(this::addFriend);
                    break;
            }
        } else {
            imageButton.setVisibility(View.GONE);
        }
    }

    private void showFriendDialog(View view) {
        UnfriendDialog dialog = new UnfriendDialog(
                getMainActivity(), new FriendResponseItem(mUserId, friendFirstName, friendLastName), this);
        dialog.show();
    }

    private void removeFriend(View view) {
        sendOrRemoveFriend(false);
    }

    private void addFriend(View view) {
        sendOrRemoveFriend(true);
    }

    private void setupAddWineButton(){
        ImageButton imageButton = getMainActivity().findViewById(R.id.action_image_button);
        if (mIsMyProfile) {
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageDrawable(DrawablePicker.getDrawableResources(getMainActivity(), R.drawable.ic_add_wine));
            imageButton.setOnClickListener(this::onAddWineClick);
        } else {
            imageButton.setVisibility(View.GONE);
        }
    }

    private void onAddWineClick(View view) {
        closeKeyboards();
        getMainActivity().openWineSearch();
    }


    /**
     * Friend status code compared with the FriendLogic constants. setUserInfo, the request
     * callback and onPositionChanged set it.
     */
    private int friendStatus;

    private void sendOrRemoveFriend(boolean addFriend) {
        // The loading dialog is opened before the request. The listener is built with the
        // activity, and super.onRequestSuccess runs first on success.
        getMainActivity().showLoadingDialog();
        SendOrRemoveFriendRequest request = new SendOrRemoveFriendRequest(addFriend, mUserId);

        getMainActivity().getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress<FriendsRequestResponse>(getMainActivity()) {
            @Override
            public void onRequestSuccess(FriendsRequestResponse friendsRequestResponse) {
                super.onRequestSuccess(friendsRequestResponse);
                // The status and button change only when the response passes validation and
                // carries data. Otherwise the old status stays and the button is not rebuilt.
                if (ValidateResponse.checkValidateResponse(friendsRequestResponse)) {
                    FriendsRequestResponse.FriendsRequestResponseItem requestResponseItem = friendsRequestResponse.getData();
                    if(null!=requestResponseItem){
                        setFriendStatus(requestResponseItem.getFriend());
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the action button at once, so the icon and click handler follow the new status
     * without a page change.
     */
    private void setFriendStatus(int status) {
        friendStatus = status;
        updateActionButton();
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        // Keyboards opened on the previous page are closed on every page change.
        closeKeyboards();
    }

    private void closeKeyboards() {
        if (mHideKeyboardInProfileListeners != null) {
            for (KeyboardListener keyboardListener : mHideKeyboardInProfileListeners) {
                keyboardListener.closeKeyboard();
            }
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Kept only for the next adapter. A pager that already has an adapter does not see these
     * values until its view is recreated.
     */
    public void setProfileData(ArrayList<WallResponseData> listDataProfile, Parcelable parcelableStateProfile) {
        this.mListDataProfile = listDataProfile;
        this.mParcelableStateProfile = parcelableStateProfile;
    }

    public void setFriendAndGroupData(ArrayList<BaseResponseModelData> listDataFriendsAndGroup, Parcelable parcelableStateFriendAndGroup, boolean friendTag) {
        this.mListDataFriendsAndGroup = listDataFriendsAndGroup;
        this.mParcelableStateFriendAndGroup = parcelableStateFriendAndGroup;
        this.mFriendTag = friendTag;
    }

    public void setUserInfo(boolean isMyProfile, int status, String firstName, String lastName) {
        this.mIsMyProfile = isMyProfile;
        friendFirstName = firstName;
        friendLastName = lastName;
        friendStatus = status;
        // The adapter exists only after onViewCreated. Before that, the value reaches the adapter
        // only through mIsMyProfile, which later calls read.
        if (profileAdapter != null) {
            profileAdapter.setIsMyProfile(isMyProfile);
        }
        updateActionButton();
    }

    /**
     * Uses profileAdapter without a null check, so this and openGroupsTab must be called after
     * onViewCreated has built the adapter.
     */
    public void openFriendsTab() {
        profileAdapter.setFriendTagInFriendAndGroupFragment(true);
        selectFriendsPage();

    }

    public void openGroupsTab() {
        profileAdapter.setFriendTagInFriendAndGroupFragment(false);
        selectFriendsPage();
    }

    public void openTastingNoteTab() {
        selectWinesPage();
        if (null != profileAdapter) {
            profileAdapter.openTastingNote();
        }
    }

    private void selectFriendsPage() {
        mViewPager.setCurrentItem(2);
    }

    private void selectWinesPage() {
        // Styles the tab directly because the pager sends no page-selected callback when it is
        // already on page 1.
        selectTab(1);
        mViewPager.setCurrentItem(1);
    }

    @Override
    public void applyFilter(Bundle bundle, String sortedState) {
        // Applying a filter also clears any search query, and applySearch clears the filter, so at
        // most one of the two is kept.
        this.mFilterBundle = bundle;
        this.mSortedStateWine = sortedState;
        resetSearch();
    }

    @Override
    public void applySortedState(String sortedState) {
        this.mSortedStateWine = sortedState;
    }

    @Override
    public void resetFilter() {
        this.mFilterBundle = null;
    }

    @Override
    public void resetSortedState() {
        // Sorting returns to the "wine_year" key when reset, not to null.
        this.mSortedStateWine = "wine_year";
    }

    @Override
    public void applySearch(String search) {
        this.mSearchQuery = search;
        resetFilter();
    }

    @Override
    public void resetSearch() {
        this.mSearchQuery = null;
    }

    @Override
    public void setOpenCurrentPosition(int position) {
        // Page index kept for the adapter, which receives it when it is next created. It starts at
        // -1 until set.
        this.mCurrentPosition = position;
    }

    @Override
    public void onPositionChanged(int friendStatus) {
        setFriendStatus(friendStatus);
    }

    public void setIsMyProfile(boolean isMyProfile) {
        this.mIsMyProfile = isMyProfile;
    }

    /**
     * Positions outside 0–2 set no flag but still trigger the all-loaded check.
     */
    public void onTabDataLoaded(int position) {
        switch (position) {
            case 0:
                profileLoaded = true;
                break;
            case 1:
                winesLoaded = true;
                break;
            case 2:
                friendsLoaded = true;
                break;
        }
        notifyIfAllLoaded();
    }

    /**
     * The activity is notified on each call while all three flags are true, so it may be told more
     * than once, for example on each resume.
     */
    private void notifyIfAllLoaded() {
        if (profileLoaded
                && winesLoaded
                && friendsLoaded) {
            getMainActivity().onProfileTabsLoaded();
        }
    }
}
