/*
 * Lists badge rows, each either a divider showing how many badges remain or a badge block. A badge
 * block shows a title, an optional date, the current badge and, when there is one, the next badge
 * to earn. Holders are recycled, so every bind sets the visibility of each toggled view both ways
 * instead of relying on layout defaults. The remaining count is fixed when the adapter is built.
 */
package com.pelvetro.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.network.response.BadgesResponse;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.Picasser;

import java.util.ArrayList;

public class BadgesAdapter extends CustomAdapterWithHeaderAndFooter<BadgesAdapter.BadgesAdapterViewHolder, BadgesResponse.Badge> {

    /**
     * Count written into every divider row; set in the constructor, and no method here changes it.
     */
    private int mRemainingCount;

    public BadgesAdapter(Context context,  ArrayList<BadgesResponse.Badge> data, int remainingCount) {
        super(context, data, BadgesAdapterViewHolder.class, R.layout.item_badges_holder);

        mRemainingCount = remainingCount;
    }

    @Override
    protected void prepareHolder(BadgesAdapterViewHolder holder, int position) {

        BadgesResponse.Badge badges = items.get(position);

        if (badges != null) {
            // A divider row hides the data layout and shows only the divider text, so a recycled
            // holder that last showed a badge does not keep that content visible.
            if (badges.isItIsDivider()) {
                holder.getLinearLayoutDataLayout().setVisibility(View.GONE);
                holder.getTextViewDivider().setVisibility(View.VISIBLE);

                // mRemainingCount fills the placeholder of the badges_remaining_badges string; a
                // count of 5, for example, puts 5 into that text.
                holder.getTextViewDivider().setText(context.getString(R.string.badges_remaining_badges, mRemainingCount));
            } else {
                holder.getLinearLayoutDataLayout().setVisibility(View.VISIBLE);
                holder.getTextViewDivider().setVisibility(View.GONE);

                holder.getTextViewBlockTitle().setText(badges.getTitle());

                long timestamp = badges.getTimestamp();
                // A timestamp of 0 means no date, so the date view is hidden; any other value is
                // formatted by WallAdapter.getDataByTimestamp.
                if (timestamp != 0L) {
                    holder.getTextViewBlockDate().setVisibility(View.VISIBLE);
                    holder.getTextViewBlockDate().setText(WallAdapter.getDataByTimestamp(timestamp));
                } else {
                    holder.getTextViewBlockDate().setVisibility(View.GONE);
                }

                BadgesResponse.BadgeItem currentBadgeItem = badges.getCurrentBadgeItem();
                BadgesResponse.BadgeItem nextBadgeItem = badges.getNextBadgeItem();

                // The next-badge parts are hidden first and reopened below only when both a
                // current and a next badge exist; this clears what a recycled row showed.
                holder.getImageViewNextIcon().setVisibility(View.GONE);
                holder.getLinearLayoutNextLayout().setVisibility(View.GONE);

                // Three cases: when current and next are both set, current fills the main slot and
                // next the next section; with current only, the next section stays hidden; with
                // next only, it fills the main slot and the next section stays hidden.
                if (currentBadgeItem != null) {
                    Picasser.show(context, currentBadgeItem.getUrl(), holder.getImageViewBadges());
                    holder.getTextViewBadgesTitle().setText(currentBadgeItem.getName());
                    holder.getTextViewBadgesDescription().setText(currentBadgeItem.getText());

                    if (nextBadgeItem != null) {
                        holder.getImageViewNextIcon().setVisibility(View.VISIBLE);
                        holder.getLinearLayoutNextLayout().setVisibility(View.VISIBLE);

                        Picasser.show(context, nextBadgeItem.getUrl(), holder.getImageViewNextBadges());
                        holder.getTextViewNextBadgesTitle().setText(nextBadgeItem.getName());
                        holder.getTextViewNextBadgesDescription().setText(nextBadgeItem.getText());
                    }
                } else if (nextBadgeItem != null) {
                    Picasser.show(context, nextBadgeItem.getUrl(), holder.getImageViewBadges());
                    holder.getTextViewBadgesTitle().setText(nextBadgeItem.getName());
                    holder.getTextViewBadgesDescription().setText(nextBadgeItem.getText());
                }
            }
        }
    }

    /**
     * Holds the views of both row shapes, divider and badge block, because one layout serves both
     * and visibility decides which part shows.
     */
    public static class BadgesAdapterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLinearLayoutDataLayout;
        private TextView mTextViewDivider;
        private TextView mTextViewBlockTitle, mTextViewBlockDate;

        private ImageView mImageViewBadges;
        private TextView mTextViewBadgesTitle, mTextViewBadgesDescription;

        private LinearLayout mLinearLayoutNextLayout;
        private ImageView mImageViewNextBadges;
        private TextView mTextViewNextBadgesTitle, mTextViewNextBadgesDescription;
        private ImageView mImageViewNextIcon;

        public BadgesAdapterViewHolder(View itemView) {
            super(itemView);

            mLinearLayoutDataLayout = itemView.findViewById(R.id.badges_item_data_layout);
            mTextViewDivider = itemView.findViewById(R.id.badges_item_divider_layout);
            mTextViewBlockTitle = itemView.findViewById(R.id.badges_item_block_title);
            mTextViewBlockDate = itemView.findViewById(R.id.badges_item_block_date);

            mImageViewBadges = itemView.findViewById(R.id.badges_item_image);
            mTextViewBadgesTitle = itemView.findViewById(R.id.badges_item_title);
            mTextViewBadgesDescription = itemView.findViewById(R.id.badges_item_description);

            mLinearLayoutNextLayout = itemView.findViewById(R.id.badges_item_next_layout);
            mImageViewNextBadges = itemView.findViewById(R.id.badges_item_next_image);
            mTextViewNextBadgesTitle = itemView.findViewById(R.id.badges_item_next_title);
            mTextViewNextBadgesDescription = itemView.findViewById(R.id.badges_item_next_description);
            mImageViewNextIcon = itemView.findViewById(R.id.badges_item_next_icon);
        }

        public LinearLayout getLinearLayoutDataLayout() {
            return mLinearLayoutDataLayout;
        }

        public TextView getTextViewDivider() {
            return mTextViewDivider;
        }

        public TextView getTextViewBlockTitle() {
            return mTextViewBlockTitle;
        }

        public TextView getTextViewBlockDate() {
            return mTextViewBlockDate;
        }

        public ImageView getImageViewBadges() {
            return mImageViewBadges;
        }

        public TextView getTextViewBadgesTitle() {
            return mTextViewBadgesTitle;
        }

        public TextView getTextViewBadgesDescription() {
            return mTextViewBadgesDescription;
        }

        public LinearLayout getLinearLayoutNextLayout() {
            return mLinearLayoutNextLayout;
        }

        public ImageView getImageViewNextBadges() {
            return mImageViewNextBadges;
        }

        public TextView getTextViewNextBadgesTitle() {
            return mTextViewNextBadgesTitle;
        }

        public TextView getTextViewNextBadgesDescription() {
            return mTextViewNextBadgesDescription;
        }

        public ImageView getImageViewNextIcon() {
            return mImageViewNextIcon;
        }
    }
}
