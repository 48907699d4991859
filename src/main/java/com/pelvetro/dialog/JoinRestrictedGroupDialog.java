/*
 * Asks the user to confirm joining a restricted group, or to withdraw a join request that is
 * already pending. The title includes the group name when one is present, and the join button is
 * relabelled as pending while a request is outstanding. Pressing it hands the group, the refresh
 * listener, the item position and this dialog to GlobalSearchGroupAdapter, which sends or deletes
 * the request.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvetro.R;
import com.pelvetro.adapters.group.GlobalSearchGroupAdapter;
import com.pelvetro.network.response.GroupResponse;
import com.pelvetro.util.RecyclerViewRefreshListener;

/**
 * Join restricted group dialog.
 */
public class JoinRestrictedGroupDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private GroupResponse.GroupResponseItem group;
    private RecyclerViewRefreshListener listener;
    /**
     * Position of the group in the list it came from, passed unchanged to the request helpers
     * together with the listener.
     */
    private int position;

    public JoinRestrictedGroupDialog(Context context, GroupResponse.GroupResponseItem group, RecyclerViewRefreshListener listener,
                                     int position) {
        super(context);
        this.context = context;
        this.group = group;
        this.listener = listener;
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_join_restricted_group);

        String name = group.getGroupName();
        // A null or empty name falls back to the generic title string, which has no name
        // placeholder.
        if (!TextUtils.isEmpty(name)) {
            TextView message = (TextView) findViewById(R.id.pop_up_join_restricted_group_title);
            message.setText(context.getString(R.string.group_group_pop_up_join_restricted_group_title_with_name_group, name));
        } else {
            TextView message = (TextView) findViewById(R.id.pop_up_join_restricted_group_title);
            message.setText(context.getString(R.string.group_group_pop_up_join_restricted_group_title));
        }

        findViewById(R.id.pop_up_join_restricted_group_button_cancel).setOnClickListener(this);
        Button buttonJoin = (Button) findViewById(R.id.pop_up_join_restricted_group_button_join);
        if (group.isJoinPending()) {
            buttonJoin.setText(context.getString(R.string.group_pending));
        }
        buttonJoin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_up_join_restricted_group_button_cancel:
                dismiss();
                break;
            case R.id.pop_up_join_restricted_group_button_join:
                // The pending flag is read again at click time, so the action follows the group
                // object's current state rather than the label chosen in onCreate.
                if (group.isJoinPending()) {
                    GlobalSearchGroupAdapter.setDeleteRequest(context, group, listener, position, this);
                } else {
                    GlobalSearchGroupAdapter.setSendRequest(context, group, listener, position, this);
                }
                break;
        }
    }
}
