/*
 * Confirmation dialog for either removing a group or leaving it, chosen by whether the item is
 * marked as admin. The title and message follow that flag. Yes shows the activity's loading dialog
 * and sends a request for the item's group id: RemoveGroupRequest for admins,
 * DeleteRequestToGroupRequest otherwise. The dialog dismisses as soon as the request is sent. When
 * a response later passes ValidateResponse, onRemoveResult tells the list listener to delete the
 * row at the position given at construction.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvetro.R;
import com.pelvetro.activity.RetrofitBaseActivity;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.RemoveGroupRequest;
import com.pelvetro.network.requests.group.DeleteRequestToGroupRequest;
import com.pelvetro.network.response.GroupResponse;
import com.pelvetro.network.response.group.DeleteRequestToGroupResponse;
import com.pelvetro.util.RecyclerViewRefreshListener;
import com.pelvetro.util.ValidateResponse;

public class RemoveGroupDialog extends BaseDialog implements View.OnClickListener
{

    private final GroupResponse.GroupResponseItem groupItem;
    private RecyclerViewRefreshListener listener;
    /**
     * Row index in the caller's list. It is fixed when the dialog is created and passed unchanged
     * to deleteItem.
     */
    private int position;
    private Context context;

    public RemoveGroupDialog(Context context, GroupResponse.GroupResponseItem groupItem, RecyclerViewRefreshListener listener, int position) {
        super(context);
        this.context = context;
        this.groupItem = groupItem;
        this.listener = listener;
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_remove_or_leave_group);
        findViewById(R.id.pop_up_un_friend_button_yes).setOnClickListener(this);
        findViewById(R.id.pop_up_un_friend_button_cancel).setOnClickListener(this);

        // For an admin of a group named Reds, the title is the remove string and the message is
        // the remove text formatted with Reds. For a non-admin, both use the leave strings.
        boolean isAdmin = groupItem.isAdmin();
        ((TextView)findViewById(R.id.pop_up_un_friend_title))
                .setText((isAdmin) ? R.string.group_remove_or_leave_dialog_remove : R.string.group_remove_or_leave_dialog_leave);
        ((TextView)findViewById(R.id.pop_up_un_friend_message))
                .setText(context.getString((isAdmin) ? R.string.group_remove_or_leave_dialog_remove_group_text : R.string.group_remove_or_leave_dialog_leave_group_text, groupItem.getGroupName()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_up_un_friend_button_yes:
                {
                    // The context must be a RetrofitBaseActivity, because it provides both the
                    // loading dialog and the request manager.
                    RetrofitBaseActivity activity = (RetrofitBaseActivity) context;
                    activity.showLoadingDialog();
                    if (groupItem.isAdmin()) {
                        RemoveGroupRequest removeGroupRequest = new RemoveGroupRequest(groupItem.getGroupId());
                        // Both branches pass their response to onRemoveResult, so a
                        // DeleteRequestToGroupResponse is accepted there as a
                        // BaseResponseModelByApp.
                        activity.getRequestManager().execute(
                                removeGroupRequest, new BaseErrorRequestListenerWithHideProgress<BaseResponseModelByApp>(activity){
                                    @Override
                                    public void onRequestSuccess(BaseResponseModelByApp response) {
                                        super.onRequestSuccess(response);
                                        onRemoveResult(response);
                                    }
                                });
                    } else {
                        DeleteRequestToGroupRequest request = new DeleteRequestToGroupRequest(groupItem.getGroupId());
                        activity.getRequestManager().execute(
                                request, new BaseErrorRequestListenerWithHideProgress<DeleteRequestToGroupResponse>(activity) {
                                    @Override
                                    public void onRequestSuccess(DeleteRequestToGroupResponse response) {
                                        super.onRequestSuccess(response);
                                        onRemoveResult(response);
                                    }
                                });
                    }
                }
                // Dismisses without waiting for the response. The response is handled by the
                // callbacks above, which hold the activity and this dialog's fields.
                dismiss();
                break;
            case R.id.pop_up_un_friend_button_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing unless ValidateResponse accepts the response, and a null listener skips the row
     * removal. For example, with position 2 a valid response calls deleteItem(2).
     */
    private void onRemoveResult(BaseResponseModelByApp response) {
        if (ValidateResponse.checkValidateResponse(response, context)) {
            if (listener != null) {
                listener.deleteItem(position);
            }
            // The dialog was already dismissed on click, so this call finds it not showing.
            dismiss();
        }
    }
}
