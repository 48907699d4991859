/*
 * Shows a user's wall: a header with avatar, badge, name, status and friend, group and review
 * counts, followed by a paged list of wall posts. The load-more base class drives paging.
 * onViewCreated shows a progress dialog and calls sendRequest, and getRequest builds a
 * WallByUserRequest from userId and the shared mOffset. Each response comes back through setData
 * into bindWall, which fills the header and hands the posts to setAdapter. When a ProfileFragment
 * hosts it, this fragment reports user info and load completion to that parent. On pause it gives
 * the parent the current list and scroll state, the same kinds of values newInstance accepts.
 */
package com.pelvetro.fragment.profile;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.adapters.WallAdapter;
import com.pelvetro.callbacks.RetryListener;
import com.pelvetro.data.models.AppUser;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.requests.WallByUserRequest;
import com.pelvetro.network.response.wallResponse.UserData;
import com.pelvetro.network.response.wallResponse.UserDataCounters;
import com.pelvetro.network.response.wallResponse.WallResponse;
import com.pelvetro.network.response.wallResponse.WallResponseData;
import com.pelvetro.util.ColorPicker;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.DrawablePicker;
import com.pelvetro.util.Picasser;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.RecyclerViewRefreshListener;
import com.pelvetro.util.RecyclerViewWithLoadMore;

import java.util.ArrayList;

public class ProfileWallFragment extends RecyclerViewWithLoadMore implements View.OnClickListener, RetryListener, RecyclerViewRefreshListener {

  private long userId;
  /**
   * May be null; every use is null-checked, and without it load completion dismisses the progress
   * dialog directly.
   */
  private ProfileFragment mProfileTabFragment;
  private CircularImageView mCircleImageViewAvatar;
  private CircularImageView badgeImage;
  private TextView mTextViewName;
  private TextView statusView;
  private TextView friendsCountView;
  private TextView groupsCountView;
  private TextView reviewsCountView;
  private TextView writePostView;
  private RelativeLayout mFrameLayoutBackground;
  private ImageView friendBadgeView;
  private ImageView groupsBadgeView;

  /**
   * Called by the base class with each response; the cast expects the WallByUserRequest from
   * getRequest to produce a WallResponse.
   */
  @Override protected void setData(Object data) {
    bindWall((WallResponse) data);
  }

  public static ProfileWallFragment newInstance(long userId, ArrayList<WallResponseData> list, Parcelable parcelable,
      ProfileFragment profileTabFragment) {
    ProfileWallFragment fragment = new ProfileWallFragment();
    Bundle args = new Bundle(3);
    args.putLong("user_id", userId);
    args.putParcelableArrayList("key_list", list);
    args.putParcelable("key_parcelable", parcelable);
    fragment.setArguments(args);
    // The parent is kept only in a field, not in the arguments bundle.
    fragment.setProfileTabFragment(profileTabFragment);
    return fragment;
  }

  public void setProfileTabFragment(ProfileFragment profileTabFragment) {
    mProfileTabFragment = profileTabFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    if (bundle != null) {
      // The user id may have been stored as an int.
      try {
        userId = bundle.getLong("user_id", 0);
      } catch (Exception e) {
        userId = bundle.getInt("user_id", 0);
      }
      // Put the list and layout state passed to newInstance into the base class fields.
      mListData = bundle.getParcelableArrayList("key_list");
      mParcelableState = bundle.getParcelable("key_parcelable");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.frgm_profile_profile, container, false);

    mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);
    mEmptyText = (TextView) mRootView.findViewById(R.id.default_recycler_view_with_empty_text_empty_text);
    mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.default_recycler_view_with_empty_text_swipe_to_refresh);
    mRecyclerView.setBackgroundColor(ColorPicker.getColorResource(getMainActivity(), R.color.grey_light));

    // This layout is handed to WallAdapter in getAdapter.
    mFrameLayoutBackground = (RelativeLayout) mRootView.findViewById(R.id.edit_popup_layout);

    return mRootView;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Closed in disableLoading when no parent is set; otherwise completion is reported to the
    // parent instead.
    getBaseActivity().showProgressDialog(getBaseActivity().getString(R.string.loading));
    sendRequest();
  }

  @Override protected RetrofitRequest getRequest() {
    // mOffset is shared with the base class and decremented in deleteItem, so each page is
    // requested from the offset current at that moment.
    return new WallByUserRequest(userId, mOffset);
  }

  /**
   * Reads the header views cached in initHeaderViews, so the header must be inflated and
   * initialized before a response is bound. Missing badge or avatar URLs fall back to the bundled
   * placeholders, which Picasser also shows when a load fails. A null status leaves the previous
   * text in place. As long as the response itself is not null, notifications are refreshed and the
   * posts are bound even without user data.
   */
  protected void bindWall(WallResponse response) {
    if (response != null) {

      UserData userData = response.getUserData();
      if (userData != null) {
        String badgeImageUrl = userData.getBadgeUrl();
        if (badgeImageUrl != null) {
          Picasser.showAndError(getMainActivity(), badgeImageUrl, R.drawable.ic_test_badget, badgeImage);
        } else {
          badgeImage.setImageDrawable(DrawablePicker.getDrawableResources(getMainActivity(), R.drawable.ic_test_badget));
        }
        AppUser profile = userData.getUserProfile();
        if (profile != null) {
          String avatarUrl = profile.getPhoto();
          if (avatarUrl != null) {
            Picasser.showAndError(getBaseActivity(), avatarUrl, R.drawable.im_no_avatar, mCircleImageViewAvatar);
          } else {
            mCircleImageViewAvatar.setImageDrawable(DrawablePicker.getDrawableResources(getMainActivity(), R.drawable.im_no_avatar));
          }
          mTextViewName.setText(profile.getFullName());
          String profileStatus = profile.getTitle();
          if (profileStatus != null) {
            statusView.setText(profileStatus);
          }
        }

        UserDataCounters count = userData.getCounters();
        if (count != null) {
          // Counts are shown as plain decimal text, e.g. 12 friends becomes "12".
          friendsCountView.setText(String.valueOf(count.getFriends()));
          groupsCountView.setText(String.valueOf(count.getGroups()));
          reviewsCountView.setText(String.valueOf(count.getReviews()));
        }

        bindUserData(userData);
      }

      refreshNotifications();
      setAdapter(response.getData());

    }
  }

  private void refreshNotifications() {
    // Clears the wall's new-content flag, then has the activity update its profile notification.
    Prefs.save("new_on_my_wall", false);
    getMainActivity().updateProfileNotification();
    // These dots can still be null when this runs before initHeaderViews, e.g. from onRetry; each
    // one is visible only while its pref is enabled.
    if (friendBadgeView != null) {
      friendBadgeView.setVisibility(MainActivity.isPrefEnabled("new_in_my_friends") ? View.VISIBLE : View.GONE);
    }
    if (groupsBadgeView != null) {
      groupsBadgeView.setVisibility(MainActivity.isPrefEnabled("new_in_my_group") ? View.VISIBLE : View.GONE);
    }
  }

  private void bindUserData(UserData data) {
    boolean isMyWall = data.isMyWall();
    // The write-post action is hidden on other users' walls.
    if (!isMyWall) {
      writePostView.setVisibility(View.GONE);
    }
    if (mProfileTabFragment != null) {
      AppUser appUser = data.getUserProfile();
      if (appUser != null) {
        // Passes the own-wall flag, friend state and first and last names to the parent, only when
        // both the parent and the profile exist.
        mProfileTabFragment.setUserInfo(isMyWall, appUser.getFriend(), appUser.getFirstName(), appUser.getLastName());
      }
    }
  }

  @Override protected CustomAdapterWithHeaderAndFooter getAdapter(ArrayList listData) {
    // Gives the adapter the edit popup layout found in onCreateView and this fragment.
    return new WallAdapter(getMainActivity(), listData, mFrameLayoutBackground, this);
  }

  @Override protected View setHeader() {
    return View.inflate(getBaseActivity(), R.layout.frgm_profile_header_profile, null);
  }

  /**
   * Runs on the view returned by setHeader. Besides caching the views, it wires all five tappable
   * areas to onClick, including the write-post listener that onClick removes.
   */
  @Override protected void initHeaderViews(View view) {
    mCircleImageViewAvatar = (CircularImageView) view.findViewById(R.id.profile_fragment_image);
    badgeImage = (CircularImageView) view.findViewById(R.id.profile_fragment_badge_image);
    mTextViewName = (TextView) view.findViewById(R.id.profile_fragment_name);
    statusView = (TextView) view.findViewById(R.id.profile_fragment_status);
    writePostView = (TextView) view.findViewById(R.id.profile_fragment_write_post);
    friendsCountView = (TextView) view.findViewById(R.id.profile_fragment_count_friend);
    groupsCountView = (TextView) view.findViewById(R.id.profile_fragment_count_groups);
    reviewsCountView = (TextView) view.findViewById(R.id.profile_fragment_count_reviews);
    friendBadgeView = (ImageView) view.findViewById(R.id.profile_fragment_count_friend_notification);
    groupsBadgeView = (ImageView) view.findViewById(R.id.profile_fragment_count_groups_notification);
    view.findViewById(R.id.profile_fragment_count_friend_layout).setOnClickListener(this);
    view.findViewById(R.id.profile_fragment_count_groups_layout).setOnClickListener(this);
    view.findViewById(R.id.profile_fragment_count_reviews_layout).setOnClickListener(this);
    badgeImage.setOnClickListener(this);
    writePostView.setOnClickListener(this);
  }

  @Override public void deleteItem(int position) {
    CustomAdapterWithHeaderAndFooter adapter = getAdapter();
    if (adapter != null) {
      ArrayList items = adapter.getItems();
      // Removes the post from the adapter's own list, and mOffset drops by one with it, e.g. 20
      // becomes 19, so the next request from getRequest starts one position earlier.
      items.remove(position);
      mOffset--;
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void updateItem(int position) {
  }

  @Override
  public void refresh() {
    // Resets the base list through setNewList before loadData sends the request again.
    setNewList();
    loadData();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.profile_fragment_badge_image:
        // Opens the badges of the wall's owner, the userId this fragment was created with.
        getMainActivity().openBadges(userId);
        break;
      case R.id.profile_fragment_write_post:
        // The listener is removed so a repeated tap cannot open a new post twice. It comes back only
        // when initHeaderViews runs again.
        writePostView.setOnClickListener(null);
        getMainActivity().openCreatePost();
        break;
      // Count taps switch the parent's tabs; with no parent they do nothing.
      case R.id.profile_fragment_count_friend_layout:
        if (mProfileTabFragment != null) {
          mProfileTabFragment.openFriendsTab();
        }
        break;
      case R.id.profile_fragment_count_groups_layout:
        if (mProfileTabFragment != null) {
          mProfileTabFragment.openGroupsTab();
        }
        break;
      case R.id.profile_fragment_count_reviews_layout:
        if (mProfileTabFragment != null) {
          mProfileTabFragment.openTastingNoteTab();
        }
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Retry events reach this fragment only between onResume and onPause, where it unregisters.
    getMainActivity().setRetryListener(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    if (mProfileTabFragment != null) {
      // Hands the parent the current posts and the layout manager state, the same kinds of values
      // newInstance takes as list and parcelable.
      mProfileTabFragment.setProfileData(mListData, mRecyclerView.getLayoutManager().onSaveInstanceState());
    }
    getMainActivity().setRetryListener((RetryListener) null);
  }

  @Override
  public void onRetry() {
    refreshNotifications();
  }

  @Override protected void disableLoading() {
    if (mProfileTabFragment != null) {
      // With a parent, completion is reported as onTabDataLoaded(0); otherwise the dialog shown in
      // onViewCreated is dismissed here.
      mProfileTabFragment.onTabDataLoaded(0);
    } else {
      getMainActivity().dismissProgressDialog();
    }
  }

  /**
   * Wall items get no divider decoration, unlike the badge list.
   */
  @Override protected boolean addItemDecoration() {
    return false;
  }

  /**
   * Tells the base class not to disable loading automatically; the next override turns
   * swipe-to-refresh on.
   */
  @Override
  protected boolean getDisableLoadingAutomated() {
    return false;
  }

  @Override
  protected boolean getEnabledSwipeToRefresh() {
    return true;
  }

}
