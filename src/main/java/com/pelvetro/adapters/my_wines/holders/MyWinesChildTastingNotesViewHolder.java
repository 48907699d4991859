/*
 * Binds one tasting-note child row. It reuses the shared wine header binding from
 * MyWinesChildViewHolder, then fills the note's date, review text and share line from the item. A
 * tap on the body opens either the shared post or the post detail, depending on whether sharing
 * info is present. The holder's context must be a MainActivity for those taps to work.
 */
package com.pelvetro.adapters.my_wines.holders;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.adapters.WallAdapter;
import com.pelvetro.network.response.my_wines.MyWinesResponseCommentItem;
import com.pelvetro.network.response.my_wines.MyWinesResponseShareInfo;
import com.pelvetro.network.response.my_wines.MyWinesResponseTastingNotesItem;
import com.pelvetro.network.response.my_wines.MyWinesResponseWine;
import com.pelvetro.network.response.wallResponse.SharingInfo;

public class MyWinesChildTastingNotesViewHolder extends MyWinesChildViewHolder {

    private LinearLayout mLinearLayoutBodyLayout;
    private TextView mTextViewDate;
    private TextView mTextViewShareBlock;
    private TextView mTextViewDescription;

    public MyWinesChildTastingNotesViewHolder(View itemView, Context context) {
        super(itemView, context);
        mLinearLayoutBodyLayout = (LinearLayout) itemView.findViewById(R.id.my_wines_review_layout);
        mTextViewDate = (TextView) itemView.findViewById(R.id.my_wines_review_date);
        mTextViewShareBlock = (TextView) itemView.findViewById(R.id.my_wines_review_share);
        mTextViewDescription = (TextView) itemView.findViewById(R.id.my_wines_review_description);
    }

    public LinearLayout getLinearLayoutBodyLayout() {
        return mLinearLayoutBodyLayout;
    }

    public TextView getTextViewDate() {
        return mTextViewDate;
    }

    public TextView getTextViewShareBlock() {
        return mTextViewShareBlock;
    }

    public TextView getTextViewDescription() {
        return mTextViewDescription;
    }

    /**
     * The item must be non-null, since its getters are called at once. The date, description,
     * share line and body click listener are set on each bind, so a recycled holder keeps none of
     * these from its last item.
     */
    public void onBindChildViewHolder(final MyWinesResponseTastingNotesItem item) {
        MyWinesResponseWine myWinesResponseWine = item.getWine();
        // The wine header is bound only when the item carries a wine, and hidden otherwise so a
        // recycled row keeps no other wine. The date, review and share line are bound either way.
        getWineLayoutItem().setVisibility(myWinesResponseWine != null ? View.VISIBLE : View.GONE);
        if (myWinesResponseWine != null) {
            super.onBindChildViewHolder(myWinesResponseWine, item.getRating());
        }
        getTextViewDate().setText(WallAdapter.getDataByTimestamp(item.getTimestamp()));
        MyWinesResponseCommentItem comment = item.getComment();
        if (comment != null) {
            // A review with more text gets a trailing Read More marker and is run through the
            // wall's description styling; a complete review is shown as plain text.
            if (comment.isHasMore()) {
                getTextViewDescription().setText(WallAdapter.
                        getSpannableStringForDescription(comment.getShortReview()
                                + " Read More..."));
            } else {
                getTextViewDescription().setText(comment.getShortReview());
            }
        } else {
            getTextViewDescription().setText(null);
        }
        MyWinesResponseShareInfo sharingInfo = item.getSharingInfo();
        // With sharing info, the share line names the recommender and the tap opens the post as
        // shared, passing a SharingInfo built from that info. Without it, the line is hidden and
        // the tap opens the post detail by post id and review id.
        if (sharingInfo != null) {
            getTextViewShareBlock().setVisibility(View.VISIBLE);
            getTextViewShareBlock().setText(mContext.getString(R.string.my_wines_recommended_by, sharingInfo.getFullName()));
            getLinearLayoutBodyLayout().setOnClickListener(view ->
                    ((MainActivity) mContext).openSharedPost(item.getPostId(), new SharingInfo(sharingInfo), "key_post"));
        } else {
            getLinearLayoutBodyLayout().setOnClickListener(view ->
                    ((MainActivity) mContext).openPostDetail(item.getPostId(), item.getReviewId(), "key_post"));
            getTextViewShareBlock().setVisibility(View.GONE);
        }
    }
}
