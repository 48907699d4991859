/*
 * Full-screen options menu for one group, opened from a GroupWallFragment. The friendship-request
 * and pending-post options each push a fragment built from the stored group id onto the hosting
 * MainActivity. The settings option hands off to the fragment's showSettingsDialog. Every tap the
 * dialog listens to, including a tap on the outer layout, ends in dismiss.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.fragment.group.FriendRequestsFragment;
import com.pelvetro.fragment.group.GroupWallFragment;
import com.pelvetro.fragment.group.PendingGroupPostsListFragment;

public class GroupSettingsDialog extends BaseDialog implements View.OnClickListener{
    private Context mContext;
    private final long mGroupId;
    private final GroupWallFragment settingsListener;

    public GroupSettingsDialog(Context context, long groupId, GroupWallFragment listener) {
        super(context, R.style.EditOrRemoveDialog);
        mContext = context;
        mGroupId = groupId;
        settingsListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_settings_group);
        setCanceledOnTouchOutside(true);

        // Copies the current attributes first, so the style's other window settings are kept and
        // only width and height are widened to fill the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        // The outer layout has no case in onClick, so a tap on it falls straight through to
        // dismiss.
        findViewById(R.id.settings_group_pop_up_layout).setOnClickListener(this);
        findViewById(R.id.settings_group_pop_up_friendship_request).setOnClickListener(this);
        findViewById(R.id.settings_group_pop_up_pending_group_post).setOnClickListener(this);
        findViewById(R.id.settings_group_pop_up_settings).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both fragment cases cast the context to MainActivity, so this dialog needs a
            // MainActivity as its context.
            case R.id.settings_group_pop_up_friendship_request:
                ((MainActivity)mContext).addFragment(FriendRequestsFragment.newInstance(mGroupId));
                break;
            case R.id.settings_group_pop_up_pending_group_post:
                ((MainActivity)mContext).addFragment(PendingGroupPostsListFragment.newInstance(mGroupId));
                break;
            case R.id.settings_group_pop_up_settings:
                settingsListener.showSettingsDialog();
                break;
        }
        dismiss();
    }
}
