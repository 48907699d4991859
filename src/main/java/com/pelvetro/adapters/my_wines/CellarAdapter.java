/*
 * Binds each tasting-note item into a cellar review row, showing the date formatted from its
 * timestamp, its rating and a short review text. Tapping the row opens that post's detail in the
 * host activity. The holder class and row layout come from the arguments passed to the base
 * constructor, and prepareHolder fills one holder for one position.
 */
package com.pelvetro.adapters.my_wines;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.adapters.WallAdapter;
import com.pelvetro.adapters.my_wines.holders.MyWinesCellarItemHolder;
import com.pelvetro.network.response.my_wines.MyWinesResponseCommentItem;
import com.pelvetro.network.response.my_wines.MyWinesResponseTastingNotesItem;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;

import java.util.ArrayList;

public class CellarAdapter extends CustomAdapterWithHeaderAndFooter<MyWinesCellarItemHolder, MyWinesResponseTastingNotesItem> {

    public CellarAdapter(Context context, ArrayList<MyWinesResponseTastingNotesItem> list) {
        super(context, list, MyWinesCellarItemHolder.class, R.layout.item_cellar_review);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void prepareHolder(MyWinesCellarItemHolder holder, int position) {
        final MyWinesResponseTastingNotesItem item = items.get(position);
        holder.getTextViewDate().setText(WallAdapter.getDataByTimestamp(item.getTimestamp()));
        holder.getRatingView().setRating(item.getRating());
        MyWinesResponseCommentItem comment = item.getComment();
        // The description is set only when the comment exists and has a non-empty short review.
        // Otherwise the description view is cleared.
        if (comment != null && !TextUtils.isEmpty(comment.getShortReview())) {
            // When the comment reports more text, " Read More..." is appended and the combined
            // string goes through WallAdapter.getSpannableStringForDescription; otherwise the
            // short review is shown unchanged.
            if (comment.isHasMore()) {
                holder.getTextViewDescription().setText(WallAdapter.getSpannableStringForDescription((comment.getShortReview() + " " + "Read More...")));
            } else {
                holder.getTextViewDescription().setText(comment.getShortReview());
            }
        } else {
            holder.getTextViewDescription().setText("");
        }
        // The context is cast to MainActivity, so this adapter must be created with that activity
        // as its context; the click passes the item's post id and review id together with the
        // "key_post" key.
        holder.getRelativeLayout().setOnClickListener(view -> ((MainActivity) context).openPostDetail(item.getPostId(), item.getReviewId(), "key_post"));
    }
}
