/*
 * Keeps a separate fragment back stack for each of five tabs and shows the top fragment of the
 * active tab in one shared container view. tabStacks holds the stacks, and currentTab picks the
 * stack that the push, pop, back and getCurrentFragment methods use, so currentTab must be set by
 * switchTab or handlePush before those run. switchTab re-shows a tab's top fragment or builds that
 * tab's root screen, while the open methods push a new screen onto the current tab. handlePush
 * rebuilds one tab's stack from a push payload so that its target screen lies above the tab's
 * root.
 */
package com.pelvetro.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelvetro.R;
import com.pelvetro.adapters.createWine.wineType.CreateWineAddTypeWineTypeListener;
import com.pelvetro.data.models.WineReviewModel;
import com.pelvetro.data.models.my_wines.filter.WineFilterListener;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.data.push.BasePush;
import com.pelvetro.data.push.BasePushPostInfo;
import com.pelvetro.fragment.BaseFragment;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.fragment.CreatePostFragment;
import com.pelvetro.fragment.camera.NewCameraFragment;
import com.pelvetro.fragment.createwine.CreateWineFragment;
import com.pelvetro.fragment.createwine.VintageSearchFragment;
import com.pelvetro.fragment.createwine.grape.CreateWineGrapeFragment;
import com.pelvetro.fragment.createwine.grape.CreateWineGrapeListener;
import com.pelvetro.fragment.createwine.location.CreateWineLocationFragment;
import com.pelvetro.fragment.createwine.location.CreateWineLocationListener;
import com.pelvetro.fragment.createwine2.CreateWineAddTypeFragment;
import com.pelvetro.fragment.food_match.FoodMatchFragment;
import com.pelvetro.fragment.map.LocationSearchFragment;
import com.pelvetro.fragment.postdetail.EditCommentFragment;
import com.pelvetro.fragment.postdetail.LikeListFragment;
import com.pelvetro.fragment.postdetail.PostFragment;
import com.pelvetro.fragment.postdetail.SharePostFragment;
import com.pelvetro.fragment.postdetail.WallFragment;
import com.pelvetro.fragment.postdetail.WithFriendFragment;
import com.pelvetro.fragment.profile.BadgesFragment;
import com.pelvetro.fragment.profile.ProfileFragment;
import com.pelvetro.fragment.group.cellar.CellarFragment;
import com.pelvetro.fragment.group.cellar.WineFilterFragment;
import com.pelvetro.fragment.group.cellar.WineSearchFragment;
import com.pelvetro.fragment.group.FriendRequestsFragment;
import com.pelvetro.fragment.group.GroupWallFragment;
import com.pelvetro.fragment.group.PendingGroupPostsListFragment;
import com.pelvetro.fragment.rating.RatingWineContainerFragment;
import com.pelvetro.fragment.rating.RatingWineReviewDetailsFragment;
import com.pelvetro.fragment.restaurant_details.AddFoodToSelectionFragment;
import com.pelvetro.fragment.restaurant_details.RestaurantDetailsFragment;
import com.pelvetro.fragment.restaurant_details.WineRatingResultFragment;
import com.pelvetro.fragment.restaurant_details.WineSelectionFragment;
import com.pelvetro.fragment.restaurant_details.WineSelectionResultFragment;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.response.wallResponse.SharingInfo;
import com.pelvetro.network.response.wallResponse.WallResponseData;
import com.pelvetro.util.AnalyticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class BaseStackActivity extends RetrofitBaseActivity {

    /**
     * Maps each of the five tab identifiers put in onCreate to that tab's stack, with the tab's
     * root at index 0 and the fragment to show on top. A lookup with any other key, including a
     * null currentTab, returns null, and the methods here use the result without checking it.
     */
    public HashMap<String, Stack<Fragment>> tabStacks;
    /**
     * The tab whose stack addFragment, popFragment, onBackPressed and getCurrentFragment act on;
     * switchTab and handlePush set it.
     */
    protected String currentTab;
    private String previousTab = null;

    private String lastTab = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every tab starts with an empty stack; its root fragment is created only the first time
        // switchTab is called for it.
        tabStacks = new HashMap<>();
        tabStacks.put("tab_wall_identifier", new Stack<>());
        tabStacks.put("tab_profile_identifier", new Stack<>());
        tabStacks.put("tab_map_identifier", new Stack<>());
        tabStacks.put("tab_food_match_identifier", new Stack<>());
        tabStacks.put("tab_camera_identifier", new Stack<>());
    }

    /**
     * The tag must be one of the tab identifiers. Clearing only empties the stack and leaves the
     * fragment currently in the container where it is.
     */
    public void clearTabStack(String tag) {
        Stack<Fragment> fragmentStack = tabStacks.get(tag);
        fragmentStack.clear();
    }

    /**
     * Pushes the fragment onto the tab's stack only when clearStack is true, so a fragment already
     * on the stack can be shown again without being pushed twice. When attach is true it replaces
     * whatever is in R.id.container. There is one container for all tabs, so the fragment appears
     * even if tabIdentifier is not currentTab.
     */
    private void showFragment(String tabTag, String tabIdentifier, Fragment fragment, boolean attach,
                              boolean clearStack, boolean allowStateLoss) {
        if (clearStack) {
            tabStacks.get(tabIdentifier).push(fragment);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (attach) {
            if (tabTag != null) {
                // commitAllowingStateLoss lets the replace go through even after the activity has
                // saved its state, at the cost of the change being missing from that saved state.
                ft.replace(R.id.container, fragment, tabTag);
                ft.commitAllowingStateLoss();
            } else {
                ft.replace(R.id.container, fragment);
                ft.commitAllowingStateLoss();
            }
        }
    }

    private void showFragmentInCurrentTab(Fragment fragment, boolean attach, boolean clearStack,
                                          boolean allowStateLoss) {

        showFragment(null, currentTab, fragment, attach, clearStack, allowStateLoss);
    }

    /**
     * Pushes onto the current tab and shows the fragment, so a later back press returns to the
     * screen beneath it.
     */
    public void addFragment(Fragment fragment) {
        showFragment(null, currentTab, fragment, true, true, true);
    }

    public void addFragmentToTab(Fragment fragment, String tabIdentifier) {
        showFragment(null, tabIdentifier, fragment, true, true, true);
    }

    /**
     * Shows the fragment under the top of the current tab and drops the top. For the stack
     * [WallFragment, PostFragment, LikeListFragment], PostFragment is read first, LikeListFragment
     * is popped, and PostFragment replaces the container, leaving [WallFragment, PostFragment].
     */
    public void popFragment() {
        /*
         * Select the second last fragment in current tab's stack.. which will be shown after the fragment transaction given below
         */
        if (tabStacks.get(currentTab).size() == 1) {
            // A tab's root is never popped. With one fragment left, the onTabSwitched hook, which
            // is empty here, decides what happens.
            onTabSwitched(currentTab);
            return;
        }

        // Read before the pop, because afterwards it would be the top rather than second from the
        // top. It must be a BaseFragment, or the cast throws.
        BaseFragment baseFragment = (BaseFragment) tabStacks.get(currentTab).elementAt(tabStacks.get(currentTab).size() - 2);

        /* pop current fragment from stack.. */
        tabStacks.get(currentTab).pop();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, baseFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Gives the current tab's top fragment the first chance to handle the press. Only when it
     * returns false does the activity pop the stack, or finish when the stack holds just the tab's
     * root, so the container is never left empty.
     */
    @Override
    public void onBackPressed() {
        try {
            /* If we have only 1 fragment in stack.. then finish activity. */
            boolean consumed = ((BaseFragment) tabStacks.get(currentTab).lastElement()).onBackPressed();
            if (consumed) {
                return;
            }
            if (tabStacks.get(currentTab).size() == 1) {
                finish();
            } else {
                popFragment();
            }
        } catch (Exception e) {
            // Any exception on the way, such as an empty stack or a top fragment that is not a
            // BaseFragment, also ends in finish().
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Returns the top of the current tab's stack cast to BaseFragment2, or null if that cast
     * fails. When the stack is empty, switchTab first builds and pushes the tab's root, and the
     * peek below then returns it.
     */
    public BaseFragment2 getCurrentFragment() {
        if (tabStacks.get(currentTab).size() > 0) {
            try {
                return (BaseFragment2) tabStacks.get(currentTab).peek();
            } catch (Exception e) {
                return null;
            }
        } else {
            switchTab(currentTab);
            return (BaseFragment2) tabStacks.get(currentTab).peek();
        }
    }

    /**
     * Only calls the onTabRestored hook with the tab that was active before the latest switchTab;
     * it changes neither currentTab nor any stack.
     */
    public void restoreLastTab() {
        if (previousTab != null) {
            onTabRestored(previousTab);
        }
    }

    public void switchTab(String tag) {
        currentTab = tag;
        // previousTab takes the tab recorded by the last switch, and lastTab moves on only when
        // the tab changes. Starting from null, switchTab(A) gives previousTab null and lastTab A.
        // switchTab(B) then gives previousTab A and lastTab B, and switchTab(B) again gives
        // previousTab B while lastTab stays B.
        previousTab = lastTab;
        if (previousTab != null) {
            if (!previousTab.equals(currentTab)) {
                lastTab = currentTab;
            }
        } else {
            lastTab = currentTab;
        }

        BaseFragment baseFragment = null;

        // A tab that already holds fragments shows its top again; only an empty tab gets a new
        // root built below.
        if (tabStacks.get(tag).size() > 0) {
            baseFragment = (BaseFragment) tabStacks.get(tag).lastElement();
        } else {
            switch (currentTab) {
                case "tab_wall_identifier":
                    baseFragment = new WallFragment();
                    break;
                    case "tab_food_match_identifier":
                        baseFragment = FoodMatchFragment.newInstance();
                        break;
                case "tab_profile_identifier":
                    // Without an authorized user no profile root is created, so baseFragment stays
                    // null and the container is left unchanged.
                    if (AppLoginManager.isAuthorized()) {
                        baseFragment = ProfileFragment.newMyProfile(AppLoginManager.getUserId(), false);
                    }
                    break;
                case "tab_map_identifier":
                    baseFragment = LocationSearchFragment.newInstance();
                    break;
                case "tab_camera_identifier":
                    baseFragment = NewCameraFragment.newInstanceFirstStart(true);
                    break;
            }
        }

        /*
         * Attach the fragment of the switched tab, pushing it onto the tab's stack
         * only if it is not there yet
         */
        if (baseFragment != null) {
            // Matches by getId() against the fragments on the tab's stack. A reused top always
            // matches itself and is shown without a push, while a newly built root is pushed
            // first, so re-selecting a tab never stacks its top fragment twice.
            boolean inCurrentTabStack = false;
            for (int i = 0; i < tabStacks.get(tag).size(); i++)
                if (tabStacks.get(currentTab).get(i).getId() == baseFragment.getId())
                    inCurrentTabStack = true;

            if (inCurrentTabStack)
                showFragmentInCurrentTab(baseFragment, true, false, true);
            else
                showFragmentInCurrentTab(baseFragment, true, true, true);
        }
    }

    /**
     * Empty here, for subclasses. onTabSwitched runs when popFragment is asked to pop a tab's
     * root, and onTabRestored runs from restoreLastTab.
     */
    protected void onTabSwitched(String tag) {
    }

    public void onTabRestored(String tag) {
    }

    /**
     * Routes a push payload by its numeric id to one of three tabs; ids not listed in the switch
     * do nothing. Each branch empties the target tab's stack and makes that tab current. It then
     * pushes the screens that belong below the target straight onto the stack without showing
     * them, and pushes and shows the target screen with addFragment or addFragmentToTab.
     */
    protected void handlePush(BasePush pushData) {
        int pushCode = pushData.getPushId();

        switch (pushCode) {
            case 1:
            case 3:
            case 4:
                // Profile-tab ids are ignored without an authorized user, and the profile stack is
                // left as it was.
                if (AppLoginManager.isAuthorized()) {
                    long groupId = pushData.getGroupId();

                    clearTabStack("tab_profile_identifier");
                    currentTab = "tab_profile_identifier";

                    if (1 == pushCode) {
                        addFragment(ProfileFragment.newInstance(AppLoginManager.getUserId(), false, "show_friends"));
                    } else {
                        // For ids 3 and 4 the stack ends up as profile, group wall, then the list
                        // screen, and only the list screen is attached. Back presses therefore go
                        // from the list to the group wall and then to the profile.
                        tabStacks.get("tab_profile_identifier").push(ProfileFragment.newInstance(AppLoginManager.getUserId(), false, "show_groups"));
                        tabStacks.get("tab_profile_identifier").push(GroupWallFragment.newInstance(groupId));

                        if (3 == pushCode) {
                            addFragmentToTab(PendingGroupPostsListFragment.newInstance(groupId), "tab_profile_identifier");
                        } else {
                            addFragmentToTab(FriendRequestsFragment.newInstance(groupId), "tab_profile_identifier");
                        }
                    }
                }
                break;
            case 2:
            case 5:
            case 6:
            case 7:
            case 10:

                clearTabStack("tab_wall_identifier");
                currentTab = "tab_wall_identifier";
                tabStacks.get("tab_wall_identifier").push(WallFragment.newInstance());
                BasePushPostInfo postInfo = pushData.getPostInfo();
                // Without post info, the wall root is only pushed onto the stack, and this method
                // attaches nothing.
                if (postInfo != null) {
                    long postId = postInfo.getPostId();
                    // Id 6 passes key_comment_scroll to the post screen; the other wall ids pass
                    // key_post.
                    addFragmentToTab(PostFragment.newInstance(postId, postInfo.getSharingInfo(),
                            6 == pushCode ? "key_comment_scroll" : "key_post"), "tab_wall_identifier");
                }
                break;
            case 8:
            case 9:
                clearTabStack("tab_map_identifier");
                currentTab = "tab_map_identifier";
                tabStacks.get("tab_map_identifier").push(LocationSearchFragment.newInstance());
                String googlePlaceId = pushData.getGooglePlaceId();
                // A null or empty place id leaves only the map root on the stack.
                if (!TextUtils.isEmpty(googlePlaceId))
                    addFragmentToTab(RestaurantDetailsFragment.newInstance(googlePlaceId), "tab_map_identifier");
                break;
        }
    }

    /**
     * This method and the open methods below each build a screen through its factory and push it
     * onto the current tab with addFragment, so a back press returns to the screen that called
     * them.
     */
    public void openProfile(long userId, boolean showIcon) {
        addFragment(ProfileFragment.newMyProfile(userId, showIcon));
    }

    public void openWithFriends(long postId) {
        addFragment(WithFriendFragment.newInstance(postId));
    }

    public void openPost(WallResponseData wallResponseData, String type) {
        addFragment(PostFragment.newInstance(wallResponseData, type));
    }

    public void openPostDetail(long postId, long reviewId, String key){
        addFragment(PostFragment.newInstance(postId, reviewId, key));
    }

    public void openSharedPost(long sharePostId, SharingInfo sharingInfo, String postType) {
        addFragment(PostFragment.newInstance(sharePostId, sharingInfo, postType));
    }

    public void openLikeList(long postId) {
        addFragment(LikeListFragment.newInstance(postId));
    }

    public void openSharePost(long postId, long authorUserId){
        addFragment(SharePostFragment.newInstance(postId, authorUserId));
    }

    public void openEditPost(long postId) {
        addFragment(CreatePostFragment.createForPost(postId));
    }

    public void openCreatePost() {
        addFragment(CreatePostFragment.createForNewPost());
    }

    public void openGroupProfile(long groupId) {
        addFragment(GroupWallFragment.newInstance(groupId));
    }

    public void openCellar(long cellarId) {
        addFragment(CellarFragment.newInstance(cellarId));
    }


    public void openRatingWine(long wineId) {
        addFragment(RatingWineContainerFragment.newInstance(wineId, false, null, AppLoginManager.getUserCurrency()));
    }

    /**
     * The analytics event for the place is logged before the rating screen is pushed.
     */
    public void openWineRating(WineResponseItem wineResponseItem, long wineId, ArrayList<String> dishes, String currency, String placeId) {
        AnalyticsManager.eventTop5wineDetails(placeId);
        addFragment(RatingWineContainerFragment.newInstance(wineResponseItem, wineId, true, dishes, currency, placeId));
    }

    public void openReviewDetails(WineReviewModel wineReview) {
        addFragment(RatingWineReviewDetailsFragment.newInstance(wineReview));
    }

    public void openWineFilter(WineFilterListener listener, Bundle bundle, String sortedState) {
        addFragment(WineFilterFragment.newInstance(listener, bundle, sortedState));
    }

    public void openWineSearch() {
        addFragment(WineSearchFragment.newInstance());
    }

    public void openWineRatingFromItem(WineResponseItem item) {
        addFragment(WineRatingResultFragment.newInstanceFromWine(item));
    }

    public void openWineReviewWithItem(WineResponseItem item, long reviewId, String reviewText, int reviewRating) {
        addFragment(WineRatingResultFragment.newInstanceWithReview(item, reviewId, reviewText, reviewRating));
    }

    public void openSellerWine(WineResponseItem item) {
        addFragment(WineRatingResultFragment.newInstanceForSeller(item));
    }

    public void openWineCellarEntry(WineResponseItem wineResponseItem, long cellarId, int bottles, int yearFrom, int yearTo, Integer price) {
        addFragment(WineRatingResultFragment.newInstanceWithCellar(wineResponseItem, cellarId, bottles, yearFrom, yearTo, price));
    }

    public void openBadges(long userId) {
        addFragment(BadgesFragment.newInstance(userId));
    }

    public void openEditComment(long sharePostId, long commentId, String commentText, PostFragment listener) {
        addFragment(EditCommentFragment.newInstance(sharePostId, commentId, commentText, listener));
    }

    public void openAddFoodToSelection(ArrayList<String> mSelectedFoods, WineSelectionFragment fragment) {
        addFragment(AddFoodToSelectionFragment.newInstance(mSelectedFoods, fragment));
    }

    public void openWineSelectionResult(ArrayList<WineResponseItem> wineList, String restaurantName, String restaurantId, ArrayList<String> dishes, String currency) {
        addFragment(WineSelectionResultFragment.newInstance(wineList, restaurantName, restaurantId, dishes, currency));
    }

    /**
     * Copies the displayed fields out of the item for the factory; getStringYear is given this
     * activity as its context.
     */
    public void openWineRatingInput(WineResponseItem item, String subtitle, boolean isFromTop5, String placeId) {
        addFragment(WineRatingResultFragment.newInstance(item.getWineName(), subtitle, item.getWineTypeName(),
                item.getImage(), item.getCountryName(), item.getWineId(), item.getCountryFlag(),
                item.getStringYear(this), item.getAreaName(), item.getWineSubtypeName(), isFromTop5, placeId));
    }

    public void openRestaurantDetailsByPlaceId(String placeId) {
        addFragment(RestaurantDetailsFragment.newInstance(placeId));
    }

    public void openCreateWine() {
        addFragment(CreateWineFragment.newInstance());
    }

    public void openCreateWineForItem(WineResponseItem item) {
        addFragment(CreateWineFragment.newInstanceWithItem(item));
    }

    public void openVintageSearch() {
        addFragment(VintageSearchFragment.newInstance());
    }

    public void openAddWineType(String wineTypesResponse, CreateWineAddTypeWineTypeListener listener) {
        addFragment(CreateWineAddTypeFragment.newInstance(wineTypesResponse, listener));
    }

    /**
     * As with the other create-wine screens, the listener object is passed into the new fragment,
     * and the caller stays beneath it on the current tab's stack.
     */
    public void openCreateWineGrape(ArrayList<String> grapesArrayList, CreateWineGrapeListener listener) {
        addFragment(CreateWineGrapeFragment.newInstance(grapesArrayList, listener));
    }

    public void openCreateWineLocation(String country, String region, String area, CreateWineLocationListener listener) {
        addFragment(CreateWineLocationFragment.newInstance(country, region, area, listener));
    }
}
