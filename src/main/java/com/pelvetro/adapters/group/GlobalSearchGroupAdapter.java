/*
 * Shows group search results, each with a join, pending or leave button, and holds static join and
 * leave helpers that other code can call with a dialog to dismiss. A join request marks the item
 * as joined (adding one member) or as pending, depending on the server's answer. A delete request
 * clears both membership and pending, taking one member off only if the user was in the group.
 * After either request, the listener updates the single row when a position is known, or refreshes
 * the whole list when the position is -1. Taps on the avatar, name or count open the group or a
 * restricted-join dialog.
 */
package com.pelvetro.adapters.group;

import android.content.Context;
import android.view.View;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.dialog.BaseDialog;
import com.pelvetro.dialog.JoinRestrictedGroupDialog;
import com.pelvetro.data.models.GroupItemHolder;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.group.DeleteRequestToGroupRequest;
import com.pelvetro.network.requests.group.SendRequestToGroupRequest;
import com.pelvetro.network.response.GroupResponse;
import com.pelvetro.network.response.group.DeleteRequestToGroupResponse;
import com.pelvetro.network.response.group.SendRequestToGroupResponse;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.RecyclerViewRefreshListener;
import com.pelvetro.util.ValidateResponse;

import java.util.ArrayList;

public class GlobalSearchGroupAdapter extends CustomAdapterWithHeaderAndFooter<GroupItemHolder, GroupResponse.GroupResponseItem> {

    /**
     * This may be null; the static helpers then change the item but redraw no row.
     */
    private RecyclerViewRefreshListener listener;

    public GlobalSearchGroupAdapter(Context context, ArrayList<GroupResponse.GroupResponseItem> items, RecyclerViewRefreshListener listener) {
        super(context, items, GroupItemHolder.class, R.layout.default_group_item);
        this.listener = listener;
    }

    /**
     * Shows a loading progress dialog before sending the join request, so the context must be a
     * MainActivity. On a valid response with data, the item is changed in place, so whichever list
     * holds it sees the new state.
     */
    public static void setSendRequest(Context context, GroupResponse.GroupResponseItem item, RecyclerViewRefreshListener refreshListener, final int position, BaseDialog baseDialog) {
        final MainActivity activity = ((MainActivity) context);
        activity.showProgressDialog(activity.getString(R.string.loading));
        final SendRequestToGroupRequest sendRequestToGroupRequest = new SendRequestToGroupRequest(item.getGroupId());
        activity.getRequestManager().execute(sendRequestToGroupRequest, new BaseErrorRequestListenerWithHideProgress<SendRequestToGroupResponse>(activity) {
            @Override
            public void onRequestSuccess(SendRequestToGroupResponse response) {
                if (ValidateResponse.checkValidateResponse(response)) {
                    SendRequestToGroupResponse.SendRequestToGroupResponseItem responseItem = response.getData();
                    if (responseItem != null) {
                        // For example, a group with 10 members that answers GROUP_JOINED becomes
                        // in-group, not pending, with 11 members. An answer of GROUP_NOT_JOINED
                        // keeps the count at 10 and marks the request pending. Any other value
                        // changes no flags but still triggers the row update.
                        if (SendRequestToGroupRequest.GROUP_JOINED == responseItem.getGroupJoined()) {
                            item.setJoinPending(false);
                            item.setInGroup(true);
                            item.setMembersCount(item.getMembersCount() + 1);
                        } else if (SendRequestToGroupRequest.GROUP_NOT_JOINED == responseItem.getGroupJoined()) {
                            item.setJoinPending(true);
                            item.setInGroup(false);
                        }
                        // A position of -1 means no row index is known, so the whole list is
                        // refreshed instead of one row.
                        if (refreshListener != null && position != -1) {
                            refreshListener.updateItem(position);
                        } else {
                            if (refreshListener != null)
                                refreshListener.refresh();
                        }
                        // The dialog is dismissed only after a valid response with data; after an
                        // invalid one it stays open.
                        if (baseDialog != null)
                            baseDialog.dismiss();
                    }
                }

                // The superclass handler runs after the item and the row have been updated.
                super.onRequestSuccess(response);
            }
        });
    }

    /**
     * Cancels a pending join or leaves the group; both cases send the same delete request.
     */
    public static void setDeleteRequest(Context context, GroupResponse.GroupResponseItem item, RecyclerViewRefreshListener listener, final int position, BaseDialog baseDialog) {
        final MainActivity activity = ((MainActivity) context);
        activity.showProgressDialog(activity.getString(R.string.loading));
        final DeleteRequestToGroupRequest deleteRequestToGroupRequest = new DeleteRequestToGroupRequest(item.getGroupId());
        activity.getRequestManager().execute(deleteRequestToGroupRequest, new BaseErrorRequestListenerWithHideProgress<DeleteRequestToGroupResponse>(activity) {
            @Override
            public void onRequestSuccess(DeleteRequestToGroupResponse response) {
                if (ValidateResponse.checkValidateResponse(response)) {
                    DeleteRequestToGroupResponse.DeleteRequestToGroupResponseItem responseItem = response.getData();
                    // Only a response that reports the request as deleted changes the item;
                    // otherwise the item and the dialog stay as they were.
                    if (responseItem != null && responseItem.getDeleted()) {
                        // The count drops only for a real member. Leaving a group of 11 shows 10,
                        // while withdrawing a pending request keeps 11.
                        if (item.isInGroup()) {
                            item.setMembersCount(item.getMembersCount() - 1);
                        }
                        item.setInGroup(false);
                        item.setJoinPending(false);
                        if (listener != null && position != -1) {
                            listener.updateItem(position);
                        } else {
                            if (listener != null)
                                listener.refresh();
                        }
                        if (baseDialog != null) {
                            baseDialog.dismiss();
                        }
                    }
                }
                super.onRequestSuccess(response);
            }
        });
    }

    @Override
    protected void prepareHolder(GroupItemHolder holder, int position) {
        final GroupResponse.GroupResponseItem item = items.get(position);
        GroupsDetailProfileAdapter.setGroupHeader(holder, item, context);

        // Admins get no join or leave button in this list.
        if (item.isAdmin()) {
            holder.getmRelativeLayoutActiveButton().setVisibility(View.GONE);
        } else {
            holder.getmRelativeLayoutActiveButton().setVisibility(View.VISIBLE);
            // In-group is checked before pending, so an item with both flags shows leave. The
            // leave and pending rows both send the delete request; only the not-joined row sends a
            // join.
            if (item.isInGroup()) {
                holder.getmTextViewActiveButtonTitle().setText(context.getString(R.string.group_leave));
                holder.getmCircleImageViewActiveButtonBackground().setImageResource(R.drawable.shape_circular_grey);
                holder.getmRelativeLayoutActiveButton().setOnClickListener(setDeleteListener(position, item));
            } else if (item.isJoinPending()) {
                holder.getmTextViewActiveButtonTitle().setText(context.getString(R.string.group_pending));
                holder.getmCircleImageViewActiveButtonBackground().setImageResource(R.drawable.shape_circular_orange);
                holder.getmRelativeLayoutActiveButton().setOnClickListener(setDeleteListener(position, item));
            } else {
                holder.getmTextViewActiveButtonTitle().setText(context.getString(R.string.group_join));
                holder.getmCircleImageViewActiveButtonBackground().setImageResource(R.drawable.shape_circular_primary);
                holder.getmRelativeLayoutActiveButton().setOnClickListener(setSendListener(position, item));
            }
        }
        // One listener instance is shared by the avatar, the count and the name views.
        final View.OnClickListener openJoinDialog = openJoinDialog(position, item);
        holder.getmCircleImageViewAvatar().setOnClickListener(openJoinDialog);
        holder.getmTextViewCount().setOnClickListener(openJoinDialog);
        holder.getmTextViewName().setOnClickListener(openJoinDialog);
    }

    private View.OnClickListener openJoinDialog(final int position, final GroupResponse.GroupResponseItem item) {
        return (View v) -> {
            // Members and public groups open the group profile, and restricted groups open the
            // join dialog. Any other type does nothing on tap.
            if (item.isInGroup()) {
                ((MainActivity) context).openGroupProfile(item.getGroupId());
            } else if ("public".equals(item.getGroupType())) {
                ((MainActivity) context).openGroupProfile(item.getGroupId());
            } else if ("restricted".equals(item.getGroupType())) {
                new JoinRestrictedGroupDialog(context, item, listener, position).show();
            }
        };
    }

    private View.OnClickListener setDeleteListener(final int position, final GroupResponse.GroupResponseItem item) {
        return (View v) -> {
            setDeleteRequest(context, item, listener, position, null);
        };
    }

    private View.OnClickListener setSendListener(final int position, final GroupResponse.GroupResponseItem item) {
        return (View v) -> {
            setSendRequest(context, item, listener, position, null);
        };
    }
}
