/*
 * Confirms deletion of one comment on a post and sends the delete request through the hosting
 * MainActivity, showing its loading dialog. The dialog closes right after the request is queued
 * instead of waiting for the reply. The listener still refreshes the given PostFragment when the
 * response validates.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.fragment.postdetail.PostFragment;
import com.pelvetro.network.AppRequestManager;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.DeleteCommentRequest;
import com.pelvetro.util.ValidateResponse;

public class RemoveCommentDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;
    private final long mPostId;
    private final long commentId;
    /**
     * Optional; when it is null the delete is still sent, but no screen is refreshed.
     */
    private PostFragment mPostFragment;

    public RemoveCommentDialog(Context context, long postId, long commentId, PostFragment postFragment) {
        super(context);
        mContext = context;
        mPostId = postId;
        this.commentId = commentId;
        mPostFragment = postFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_remove_comment);

        findViewById(R.id.pop_up_remove_comment_button_cancel).setOnClickListener(this);
        findViewById(R.id.pop_up_remove_comment_button_join).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_up_remove_comment_button_cancel:
                dismiss();
                break;
            case R.id.pop_up_remove_comment_button_join:
                // The context must be a MainActivity or the cast throws; the null check covers
                // only a null context.
                MainActivity mainActivity = (MainActivity) mContext;

                if (mainActivity != null) {
                    mainActivity.showLoadingDialog();
                    DeleteCommentRequest request = new DeleteCommentRequest(mPostId, commentId);
                    AppRequestManager requestManager = mainActivity.getRequestManager();
                    requestManager.execute(request, new BaseErrorRequestListenerWithHideProgress<BaseResponseModelByApp>(mainActivity) {
                        @Override
                        public void onRequestSuccess(BaseResponseModelByApp response) {
                            super.onRequestSuccess(response);
                            // Base success handling runs before validation, and the refresh
                            // happens only for a valid response with a fragment present.
                            if (ValidateResponse.checkValidateResponse(response, mainActivity) && mPostFragment != null) {
                                mPostFragment.refresh();
                            }
                        }
                    });
                }
                // Runs on the confirm path whether or not a request was sent, so a null context
                // still closes the dialog.
                dismiss();
                break;
        }
    }
}
