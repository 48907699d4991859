/*
 * Full-screen action menu for one comment on a post. Edit opens the comment editor through
 * MainActivity, and remove opens a RemoveCommentDialog confirmation. Both get the post id, the
 * comment id and the post fragment. Any tap, including one on the backdrop, closes the menu.
 */
package com.pelvetro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.fragment.postdetail.PostFragment;

public class EditOrRemoveCommentDialog extends Dialog implements View.OnClickListener {

    /**
     * Ids, text and fragment are stored only to pass on unchanged to the editor or the removal
     * dialog.
     */
    private final long mPostId;
    private final long mCommentId;
    private final String mComment;
    private final Context mContext;
    private final PostFragment mPostFragment;

    public EditOrRemoveCommentDialog(Context context, long postId, long commentId, String comment, PostFragment postFragment) {
        super(context, R.style.EditOrRemoveDialog);

        mContext = context;
        mPostId = postId;
        mCommentId = commentId;
        mComment = comment;
        mPostFragment = postFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_edit_or_remove_comment);

        findViewById(R.id.edit_or_remove_comment_layout).setOnClickListener(this);
        findViewById(R.id.edit_or_remove_comment_edit).setOnClickListener(this);
        findViewById(R.id.edit_or_remove_comment_remove).setOnClickListener(this);

        // A match-parent window lets the backdrop layout cover the screen and catch outside taps.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_or_remove_comment_edit:
                ((MainActivity) mContext).openEditComment(mPostId, mCommentId, mComment, mPostFragment);
                break;

            case R.id.edit_or_remove_comment_remove:
                // Nothing is removed here; the confirmation dialog gets the same ids and fragment.
                new RemoveCommentDialog(mContext, mPostId, mCommentId, mPostFragment).show();
                break;
        }

        // Runs after every tap, including the backdrop, which matches no case.
        dismiss();
    }
}
