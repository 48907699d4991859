/*
 * Confirmation dialog for removing a wall post, built either from a post id and list position or
 * from a SharingInfo. Remove hands the work to WallAdapter, using removeSharingPost when a
 * SharingInfo was given and removePost otherwise, and then dismisses. Cancel only dismisses.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.adapters.WallAdapter;
import com.pelvetro.network.response.wallResponse.SharingInfo;
import com.pelvetro.util.RecyclerViewRefreshListener;

public class RemovePostDialog extends BaseDialog implements View.OnClickListener{
    private final RecyclerViewRefreshListener mListener;
    private long mPostId;
    private final Context mContext;
    private int mPosition;
    private SharingInfo sharingInfo;

    public RemovePostDialog(Context context, long postId, RecyclerViewRefreshListener listener, int position) {
        super(context);
        mContext = context;
        mPostId = postId;
        mListener = listener;
        mPosition = position;
    }

    /**
     * Leaves mPostId and mPosition at 0. With a non-null sharingInfo, the remove path never reads
     * them.
     */
    public RemovePostDialog(Context context, SharingInfo sharingInfo, RecyclerViewRefreshListener listener) {
        super(context);
        mContext = context;
        this.sharingInfo = sharingInfo;
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_remove_post);
        findViewById(R.id.pop_up_remove_post_button_cancel).setOnClickListener(this);
        findViewById(R.id.pop_up_remove_post_button_remove).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_up_remove_post_button_cancel:
                dismiss();
                break;
            case R.id.pop_up_remove_post_button_remove:
                // The context must be a MainActivity for this cast. The dialog dismisses whether
                // or not a removal was started.
                MainActivity act = (MainActivity) mContext;
                if (act != null) {
                    if (sharingInfo == null)
                        WallAdapter.removePost(act, mPostId, mListener, mPosition);
                    else
                        WallAdapter.removeSharingPost(act, sharingInfo, mListener);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

}
