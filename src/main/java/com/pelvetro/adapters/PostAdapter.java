/*
 * Binds the comments of one post into rows showing the author's avatar, name, formatted date and
 * text. Tapping the avatar or the name opens that user's profile through MainActivity. Rows for
 * the current user's own comments show an edit button that opens EditOrRemoveCommentDialog with
 * the post id, comment id, comment text and the owning PostFragment. Rows for other comments hide
 * that button.
 */
package com.pelvetro.adapters;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.data.models.Comment;
import com.pelvetro.dialog.EditOrRemoveCommentDialog;
import com.pelvetro.fragment.postdetail.PostFragment;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.Picasser;

import java.util.ArrayList;

public class PostAdapter extends CustomAdapterWithHeaderAndFooter<PostAdapter.PostViewHolder, Comment> {

    private PostFragment mPostFragment;
    /**
     * Post these comments belong to; it is passed to the edit dialog together with each comment's
     * id.
     */
    private long mPostId;

    public PostAdapter(MainActivity mainActivity, ArrayList<Comment> comments, long postId, PostFragment fragment) {
        super(mainActivity, comments, PostViewHolder.class, R.layout.item_comment);
        mPostId = postId;
        mPostFragment = fragment;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void prepareHolder(PostViewHolder holder, int position) {
        Comment comment = items.get(position);
        final long commentId = comment.getCommentId();
        holder.textViewTitle.setText(comment.getFullName());
        String avatarUrl = comment.getPhoto();
        // A null URL clears the avatar and cancels a pending load of the row's earlier author.
        Picasser.show(context, avatarUrl, holder.imageViewAvatar);
        final long userId = comment.getUserId();
        holder.imageViewAvatar.setOnClickListener(openUser(userId));
        holder.textViewTitle.setOnClickListener(openUser(userId));
        // Dates use WallAdapter's timestamp formatter, so comment dates are formatted the same way
        // as wall dates.
        holder.textViewDate.setText(WallAdapter.getDataByTimestamp(comment.getTimestamp()));
        // The trailing space is part of both the text shown and the text handed to the edit
        // dialog.
        String commentText = comment.getComment() + " ";
        holder.textViewDescription.setText(commentText);
        // Both branches set the visibility and the click listener because RecyclerView reuses
        // holders; without the else branch, a row reused for another user's comment would keep the
        // edit button and its old dialog target.
        if (comment.isMyComment()) {
            holder.mImageButtonEdit.setVisibility(View.VISIBLE);
            holder.mImageButtonEdit.setOnClickListener(v -> new EditOrRemoveCommentDialog(context, mPostId, commentId, commentText, mPostFragment).show());
        } else {
            holder.mImageButtonEdit.setVisibility(View.GONE);
            holder.mImageButtonEdit.setOnClickListener(null);
        }
    }

    /**
     * The cast relies on context being the MainActivity passed to the constructor.
     */
    private View.OnClickListener openUser(long userId) {
        return v -> ((MainActivity) context).openProfile(userId, true);
    }

    public static class PostViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageViewAvatar;
        private TextView textViewTitle;
        private TextView textViewDate;
        private TextView textViewDescription;
        private ImageButton mImageButtonEdit;
        private TextView textViewId;

        public PostViewHolder(View itemView) {
            super(itemView);

            imageViewAvatar = itemView.findViewById(R.id.comment_item_avatar);
            textViewTitle = itemView.findViewById(R.id.comment_item_title);
            textViewDate = itemView.findViewById(R.id.comment_item_date);
            textViewDescription = itemView.findViewById(R.id.comment_item_description_text);
            mImageButtonEdit = itemView.findViewById(R.id.comment_item_description_edit);
            textViewId = itemView.findViewById(R.id.comment_item_id);
        }
    }
}
