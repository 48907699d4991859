/*
 * Supplies the three profile tabs of a pager: position 0 is the wall, 1 is My Wines and 2 is
 * friends and groups. The constructor data is stored and passed to the fragment factories when the
 * pager asks for a page, and the profile tab fragment also serves as the wine filter listener. The
 * wine and friends fragments are kept in fields so the profile screen can later push state to
 * them, such as the my-profile flag, friend mode, show-other-tab and opening a tasting note. Each
 * wine or friends page returned is appended to the hide-keyboard listener list that the caller
 * passes in.
 */
package com.pelvetro.adapters.my_wines;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelvetro.callbacks.KeyboardListener;
import com.pelvetro.data.models.BaseResponseModelData;
import com.pelvetro.data.models.my_wines.filter.WineFilterListener;
import com.pelvetro.fragment.group.cellar.MyWinesFragment;
import com.pelvetro.fragment.profile.FriendsAndGroupsProfileFragment;
import com.pelvetro.fragment.profile.ProfileFragment;
import com.pelvetro.fragment.profile.ProfileWallFragment;
import com.pelvetro.network.response.wallResponse.WallResponseData;

import java.util.ArrayList;

public class ProfileViewPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<WallResponseData> mListDataProfile;
    /**
     * Passed unchanged to the wall fragment; mParcelableStateFriendAndGroup is passed the same way
     * to the friends and groups fragment.
     */
    private Parcelable mParcelableStateProfile;
    private ArrayList<BaseResponseModelData> mListDataFriendsAndGroup;
    private Parcelable mParcelableStateFriendAndGroup;
    private boolean mFriendTag;
    private final Bundle mFilterBundle;
    private FriendsAndGroupsProfileFragment mFriendsWithGroupsProfileFragment;
    private MyWinesFragment mWineProfileFragment;
    private final String mSearchQuery;
    private ProfileFragment mProfileTabFragment;
    private long mUserId;
    private int mCurrentPosition;
    private WineFilterListener mListener;
    /**
     * The list belongs to the caller; getItem appends to it whenever it returns the wine or
     * friends page.
     */
    private final ArrayList<KeyboardListener> mHideKeyboardInProfileListeners;
    private String mSortedStateWine;

    public ProfileViewPagerAdapter(FragmentManager fm, ProfileFragment profileTabFragment, long userId, ArrayList<WallResponseData> listDataProfile, Parcelable parcelableStateProfile,
                                   ArrayList<BaseResponseModelData> listDataFriendsAndGroup, Parcelable parcelableStateFriendAndGroup, boolean friendTag,
                                   Bundle filterBundle, String searchQuery, int currentPosition, ArrayList<KeyboardListener> hideKeyboardInProfileListeners,
                                   String sortedStateWine) {
        super(fm);
        mProfileTabFragment = profileTabFragment;
        mListener = profileTabFragment;
        mUserId = userId;
        mListDataProfile = listDataProfile;
        mParcelableStateProfile = parcelableStateProfile;
        mListDataFriendsAndGroup = listDataFriendsAndGroup;
        mParcelableStateFriendAndGroup = parcelableStateFriendAndGroup;
        mFriendTag = friendTag;
        mFilterBundle = filterBundle;
        mSearchQuery = searchQuery;
        mCurrentPosition = currentPosition;
        mHideKeyboardInProfileListeners = hideKeyboardInProfileListeners;
        mSortedStateWine = sortedStateWine;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // The wall fragment is built fresh on each call and not kept in a field, so none
                // of the setters below reach it.
                return ProfileWallFragment.newInstance(mUserId, mListDataProfile, mParcelableStateProfile, mProfileTabFragment);
            case 1:
                // A new wine fragment is created on each call and replaces the stored reference,
                // so openTastingNote and setIsMyProfile act on the most recent one; each instance
                // is also appended to the keyboard listener list.
                mWineProfileFragment = MyWinesFragment.newInstance(mUserId, mListener, mFilterBundle, mSearchQuery, mCurrentPosition, mProfileTabFragment, mSortedStateWine);
                mHideKeyboardInProfileListeners.add(mWineProfileFragment);
                return mWineProfileFragment;
            case 2:
                // Reuses the fragment if setShowFriendFragment already created it, so the
                // showOtherTab value chosen there is kept; otherwise it is built with showOtherTab
                // false.
                if (mFriendsWithGroupsProfileFragment == null) {
                    mFriendsWithGroupsProfileFragment = getFriendsWithGroupsProfileFragment(false);
                }
                mHideKeyboardInProfileListeners.add(mFriendsWithGroupsProfileFragment);
                return mFriendsWithGroupsProfileFragment;
        }
        // Positions outside 0 to 2 return null; getCount keeps the pager within that range.
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }

    /**
     * Either fragment may not exist yet and a null one is skipped; the flag is not stored, so a
     * fragment created later does not receive it.
     */
    public void setIsMyProfile(boolean isMyProfile){
        if(mFriendsWithGroupsProfileFragment != null) mFriendsWithGroupsProfileFragment.setIsMyProfile(isMyProfile);
        if(mWineProfileFragment != null) mWineProfileFragment.setIsMyProfile(isMyProfile);
    }

    /**
     * Expects the friends fragment to have been created already, by getItem(2) or by
     * setShowFriendFragment.
     */
    public void setFriendTagInFriendAndGroupFragment(boolean isFriend){
        mFriendsWithGroupsProfileFragment.setFriendMode(isFriend);
    }

    public void openTastingNote() {
        if (mWineProfileFragment != null) {
            mWineProfileFragment.openTastingNote();
        }
    }

    /**
     * Before the friends page exists, this creates it with the given flag so getItem(2) later
     * returns that instance; after that, it forwards the flag and the context to the existing
     * fragment.
     */
    public void setShowFriendFragment(boolean showOtherTab, Context context){
        if(mFriendsWithGroupsProfileFragment == null) {
            mFriendsWithGroupsProfileFragment = getFriendsWithGroupsProfileFragment(showOtherTab);
        } else {
            mFriendsWithGroupsProfileFragment.setShowOtherTab(showOtherTab, context);
        }
    }

    private FriendsAndGroupsProfileFragment getFriendsWithGroupsProfileFragment(boolean showOtherTab){
        return FriendsAndGroupsProfileFragment.newInstance(mUserId, mListDataFriendsAndGroup, mParcelableStateFriendAndGroup, mFriendTag, mProfileTabFragment, showOtherTab);
    }
}
