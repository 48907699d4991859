/*
 * Makes a span of text open one of three MainActivity screens when tapped, chosen by a string key,
 * and draws that text without an underline. The first constructor fills the numeric id used by the
 * "key_profile" and "key_list" branches. The second constructor fills the wall data and refresh
 * listener used by the "key_group" branch. The activity is held through a WeakReference, so the
 * span does not by itself keep the activity from being collected.
 */
package com.pelvetro.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.pelvetro.activity.MainActivity;
import com.pelvetro.dialog.JoinRestrictedGroupDialog;
import com.pelvetro.network.response.GroupResponse;
import com.pelvetro.network.response.wallResponse.WallResponseData;

import java.lang.ref.WeakReference;

public class TitleClickableSpan extends ClickableSpan {


    private String key;
    private long idPostOrUser;
    private WeakReference<MainActivity> weakReference;
    private WallResponseData wallResponseData;
    private RecyclerViewRefreshListener listener;

    public TitleClickableSpan(String key, long idPostOrUser, MainActivity activity) {
        this.key = key;
        this.idPostOrUser = idPostOrUser;
        weakReference = new WeakReference<>(activity);
    }

    public TitleClickableSpan(String key, WallResponseData wallResponseData, MainActivity activity, RecyclerViewRefreshListener listener) {
        this.key = key;
        this.wallResponseData = wallResponseData;
        this.listener = listener;
        weakReference = new WeakReference<>(activity);
    }

    @Override
    public void onClick(View widget) {

        if(weakReference != null){
            MainActivity activity = weakReference.get();
            // A key that matches none of the three cases does nothing on tap.
            switch (key) {
                case "key_profile":
                    activity.openProfile(idPostOrUser, true);
                    break;
                case "key_group":
                    checkInGroup(activity);

                    break;
                case "key_list":
                    activity.openWithFriends(idPostOrUser);
                    break;
            }
        }

    }

    /**
     * A user who is already a member, or a group of type "public", goes straight to the group
     * profile. For a "restricted" group the join dialog is shown and gets the listener so it can
     * refresh the list. Any other group type does nothing.
     */
    private void checkInGroup(MainActivity activity) {
        if (wallResponseData.isInGroup() || "public".equals(wallResponseData.getGroupType())) {
            activity.openGroupProfile(wallResponseData.getGroupId());
        } else if ("restricted".equals(wallResponseData.getGroupType()))
            new JoinRestrictedGroupDialog(activity, new GroupResponse.GroupResponseItem(wallResponseData), listener, -1).show();
        // open popup
    }


    @Override
    public void updateDrawState(TextPaint ds) {

        // Super is not called, so the default ClickableSpan styling (link colour plus underline)
        // is skipped and the text keeps its normal colour.
        ds.setUnderlineText(false);
    }
}
