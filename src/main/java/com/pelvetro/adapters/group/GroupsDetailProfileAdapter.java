/*
 * Lists the groups shown on a profile and supplies the group row header that the search adapter
 * also uses. Every row opens the group wall or a restricted-join dialog on tap. On the user's own
 * profile a row also shows a delete or leave button that opens a removal dialog, a mute toggle
 * when the mute state is known, and a highlight background. Muting sends a request with the
 * current state and flips the item's muted flag after a valid response. The toggle is disabled
 * while that request is in flight.
 */
package com.pelvetro.adapters.group;

import android.content.Context;
import android.view.View;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.dialog.RemoveGroupDialog;
import com.pelvetro.dialog.JoinRestrictedGroupDialog;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.data.models.BaseResponseModelData;
import com.pelvetro.data.models.GroupItemHolder;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.MutedGroupRequest;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.network.response.GroupResponse;
import com.pelvetro.util.ColorPicker;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.DrawablePicker;
import com.pelvetro.util.Picasser;
import com.pelvetro.util.RecyclerViewRefreshListener;
import com.pelvetro.util.ValidateResponse;

import java.util.ArrayList;

public class GroupsDetailProfileAdapter extends CustomAdapterWithHeaderAndFooter<GroupItemHolder, BaseResponseModelData> {

    private RecyclerViewRefreshListener listener;
    /**
     * Decides whether the delete button, the mute toggle and the highlight are bound.
     */
    private boolean mIsMyProfile;

    public GroupsDetailProfileAdapter(MainActivity context, ArrayList<BaseResponseModelData> items, RecyclerViewRefreshListener listener, boolean isMyProfile) {
        super(context, items, GroupItemHolder.class, R.layout.default_group_item);
        this.listener = listener;
        this.mIsMyProfile = isMyProfile;
    }

    /**
     * Fills the avatar, name, member count and lock icon, and GlobalSearchGroupAdapter uses it
     * too, so both lists show the same header. A null icon URI shows the no-avatar drawable, and a
     * null name shows empty text.
     */
    public static void setGroupHeader(GroupItemHolder holder, GroupResponse.GroupResponseItem item, Context context) {
        final String uri = item.getGroupIcon();
        if (uri != null) {
            Picasser.show(context, uri, holder.getmCircleImageViewAvatar());
        } else {
            holder.getmCircleImageViewAvatar().setImageDrawable(DrawablePicker.getDrawableResources(context, R.drawable.im_no_avatar));
        }
        holder.getmTextViewName().setText(item.getGroupName() != null ? item.getGroupName() : "");
        int count = item.getMembersCount();
        // A count of 2 or more picks the plural string and anything lower, 0 included, picks the
        // singular. Both strings get the count, so 1 uses the member form and 5 the members form.
        holder.getmTextViewCount().setText(context.getString(count >= 2 ? R.string.group_item_members : R.string.group_item_member, count));
        // The lock shows for every group type other than "public", a null type included.
        holder.getmCircleImageViewAvatarLock().setVisibility("public".equals(item.getGroupType()) ? View.GONE : View.VISIBLE);
    }

    public static View.OnClickListener setOpenGroupWallListener(final GroupResponse.GroupResponseItem item, final Context context, RecyclerViewRefreshListener listener) {
        return (View v) -> {

            String type = item.getGroupType();
            if (item.isInGroup() || "public".equals(type)) {
                ((MainActivity) context).openGroupProfile(item.getGroupId());
            } else if ("restricted".equals(type)) {
                // The restricted-join dialog receives -1 as the row position.
                new JoinRestrictedGroupDialog(context, item, listener, -1).show();
            }
        };
    }

    @Override
    protected void prepareHolder(GroupItemHolder holder, int position) {
        try {
            // Items are held as the base data type and cast here; an item that is not a group
            // throws and is caught below.
            final GroupResponse.GroupResponseItem item = (GroupResponse.GroupResponseItem) items.get(position);
            setGroupHeader(holder, item, context);
            holder.getmLayout().setOnClickListener(setOpenGroupWallListener(item, context, listener));
            if (mIsMyProfile) {
                holder.getmRelativeLayoutDeleteButton().setVisibility(View.VISIBLE);
                holder.getmTextViewDeleteButtonTitle().setText(item.isAdmin() ? R.string.group_item_delete : R.string.group_leave);
                holder.getmRelativeLayoutDeleteButton().setOnClickListener((View v) -> new RemoveGroupDialog(context, item, listener, position).show());

                // Muted is a Boolean; null means the state is unknown, so the toggle is hidden.
                Boolean status = item.isMuted();
                if (status != null) {
                    holder.getmRelativeLayoutActiveButton().setVisibility(View.VISIBLE);
                    // A muted group shows grey and an unmuted one shows the primary colour.
                    holder.getmCircleImageViewActiveButtonBackground().setImageResource(status ? R.drawable.shape_circular_grey : R.drawable.shape_circular_primary);
                    holder.getmRelativeLayoutActiveButton().setOnClickListener(getMuteListener(holder, item, status, listener, position));
                } else {
                    holder.getmRelativeLayoutActiveButton().setVisibility(View.GONE);
                }
                holder.getmLayout().setBackgroundColor(ColorPicker.getColorResource(context, item.isHighlight() ? R.color.semi_transparent_red : android.R.color.white));
            }
        } catch (Exception e) {
            // Any exception, including a failed cast, is printed, and the row stays as far as it
            // was bound.
            e.printStackTrace();
        }
    }

    /**
     * The listener captures the mute state at bind time and sends it unchanged. After a success
     * the item holds the opposite value, so the next bind creates a listener with the new state.
     */
    private View.OnClickListener getMuteListener(final GroupItemHolder holder, final GroupResponse.GroupResponseItem item, final Boolean status, final RecyclerViewRefreshListener listener, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the click listener blocks repeat taps until the request ends. Each path
                // that does not reach the flip below puts a fresh listener back.
                holder.getmRelativeLayoutActiveButton().setOnClickListener(null);
                final MainActivity activity = (MainActivity) context;
                if (activity != null) {
                    activity.showProgressDialog(activity.getString(R.string.loading));
                    MutedGroupRequest request = new MutedGroupRequest(item.getGroupId(), status);
                    activity.getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress<BaseResponseModelByApp>(activity) {
                        @Override
                        public void onRequestSuccess(BaseResponseModelByApp responseModel) {
                            super.onRequestSuccess(responseModel);
                            if (ValidateResponse.checkValidateResponse(responseModel)) {
                                // For example, a status of true is stored as FALSE and a status of
                                // false as TRUE.
                                item.setMuted(status ? Boolean.FALSE : Boolean.TRUE);
                                if (listener != null)
                                    listener.updateItem(position);
                            } else {
                                // An invalid response puts back a listener with the same state, so
                                // the user can try again.
                                holder.getmRelativeLayoutActiveButton().setOnClickListener(getMuteListener(holder, item, status, listener, position));
                            }
                        }

                        @Override
                        public void onRequestFailure(int statusCode, ErrorResponse error) {
                            super.onRequestFailure(statusCode, error);
                            holder.getmRelativeLayoutActiveButton().setOnClickListener(getMuteListener(holder, item, status, listener, position));
                        }

                        @Override
                        public void onNoNetwork() {
                            super.onNoNetwork();
                            holder.getmRelativeLayoutActiveButton().setOnClickListener(getMuteListener(holder, item, status, listener, position));
                        }
                    });
                }
            }
        };
    }

    /**
     * The new flag only affects rows bound after the change.
     */
    public void setIsMyProfile(boolean isMine) {
        mIsMyProfile = isMine;
    }
}
