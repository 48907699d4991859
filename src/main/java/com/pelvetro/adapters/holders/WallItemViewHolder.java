/*
 * Looks up every sub-view of a wall card once, in the constructor, and hands them out through
 * getters. Adapters such as PendingGroupPostsListAdapter can then fill or hide each section
 * without searching the view tree on every bind. The card has a header (avatar, title, date, id,
 * description, arrow), a review block, a wine block, a wine-with-restaurant block, image and video
 * blocks, a like line, an action bar and a divider. The holder keeps no data and no logic; callers
 * decide which sections show.
 */
package com.pelvetro.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.pelvetro.R;
import com.pelvetro.util.RatingView;

/**
 * Every field is assigned only in the constructor and read afterwards through its getter, so the
 * same view instances are returned across rebinds.
 */
public class WallItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Header views; PendingGroupPostsListAdapter sets avatar, arrow and description itself and
     * passes the title to WallAdapter.
     */
    private ImageView imageViewAvatar;
    private TextView textViewTitle;
    private TextView textViewDate;
    private TextView textViewId;
    private TextView textViewDescription;
    private ImageView imageViewArrow;

    /**
     * Views of the wine review block.
     */
    private RelativeLayout relativeLayoutReviewLayout;
    private CircularImageView circleImageViewReviewWineImage;
    private TextView textViewReviewWineTitle;
    private TextView textViewReviewWineSubTitle;
    private ImageView mImageViewWineType;
    private RatingView ratingViewReview;

    /**
     * Despite its name this field is a LinearLayout, matching the cast in the constructor and its
     * getter's return type.
     */
    private LinearLayout relativeLayoutWineLayout;
    private RatingView ratingViewWineLayoutRating;
    private TextView textViewWineLayoutTitle;
    private TextView textViewWineLayoutDate;
    private ImageView imageViewWineLayoutImage;

    /**
     * Views of the block that pairs a wine with a restaurant; their ids use the restaurant_layout
     * prefix instead of wall_item.
     */
    private RelativeLayout relativeLayoutWineWithRestaurantLayout;
    private ImageView imageViewWineWithRestaurantLayoutImage;
    private TextView textViewWineWithRestaurantLayoutTitle;
    private TextView textViewWineWithRestaurantLayoutDescription;
    private RatingView ratingViewWineWithRestaurantLayoutRatingWine;
    private RatingView ratingViewWineWithRestaurantLayoutRatingRestaurant;
    /**
     * Inner wine container of the restaurant block, distinct from relativeLayoutWineLayout above.
     */
    private LinearLayout mLinearLayoutWineLayout;

    /**
     * Media blocks: a single image, and a video layout with its thumbnail.
     */
    private ImageView imageViewImageLayout;
    private RelativeLayout relativeLayoutVideoLayout;
    private ImageView imageViewVideoLayoutThumbnail;

    private TextView textViewLike;

    /**
     * Action bar with like, comments and share entries; pending posts hide the whole bar.
     */
    private LinearLayout linearLayoutActionLayout;
    private LinearLayout linearLayoutActionLike;
    private LinearLayout linearLayoutActionComments;
    private LinearLayout linearLayoutActionShare;

    private ImageView imageViewActionLike;
    private TextView textViewActionComments;
    /**
     * Separator hidden by PendingGroupPostsListAdapter for pending posts.
     */
    private LinearLayout linearLayoutDivider;

    /**
     * Each cast must match the view type in the inflated layout, or construction fails with a
     * ClassCastException; an id absent from the layout leaves its field null.
     */
    public WallItemViewHolder(View itemView) {
        super(itemView);
        imageViewAvatar = (ImageView) itemView.findViewById(R.id.wall_item_avatar);
        textViewTitle = (TextView) itemView.findViewById(R.id.wall_item_title);
        textViewDate = (TextView) itemView.findViewById(R.id.wall_item_date);
        textViewId = (TextView) itemView.findViewById(R.id.wall_item_id);
        textViewDescription = (TextView) itemView.findViewById(R.id.wall_item_description);
        imageViewArrow = (ImageView) itemView.findViewById(R.id.wall_item_arrow);

        relativeLayoutReviewLayout = (RelativeLayout) itemView.findViewById(R.id.wall_item_wine_review_layout);
        circleImageViewReviewWineImage = (CircularImageView) itemView.findViewById(R.id.wall_item_wine_review_image);
        textViewReviewWineTitle = (TextView) itemView.findViewById(R.id.wall_item_wine_review_wine_title);
        textViewReviewWineSubTitle = (TextView) itemView.findViewById(R.id.wall_item_wine_review_wine_sub_title);
        mImageViewWineType = (ImageView) itemView.findViewById(R.id.wall_item_wine_type);
        ratingViewReview = (RatingView) itemView.findViewById(R.id.wall_item_wine_review_rating);

        // Cast to LinearLayout, so the layout element with this id must be a LinearLayout whatever
        // the field name says.
        relativeLayoutWineLayout = (LinearLayout) itemView.findViewById(R.id.wall_item_wine_layout);
        ratingViewWineLayoutRating = (RatingView) itemView.findViewById(R.id.wall_item_wine_layout_rating);
        textViewWineLayoutTitle = (TextView) itemView.findViewById(R.id.wall_item_wine_layout_title);
        textViewWineLayoutDate = (TextView) itemView.findViewById(R.id.wall_item_wine_layout_date);
        imageViewWineLayoutImage = (ImageView) itemView.findViewById(R.id.wall_item_wine_layout_image);

        // The restaurant block is looked up in the same item view, so its views must belong to the
        // card layout that was inflated.
        relativeLayoutWineWithRestaurantLayout = (RelativeLayout) itemView.findViewById(R.id.restaurant_layout);
        imageViewWineWithRestaurantLayoutImage = (ImageView) itemView.findViewById(R.id.restaurant_layout_image);
        textViewWineWithRestaurantLayoutTitle = (TextView) itemView.findViewById(R.id.restaurant_layout_title);
        textViewWineWithRestaurantLayoutDescription = (TextView) itemView.findViewById(R.id.restaurant_layout_description);
        ratingViewWineWithRestaurantLayoutRatingWine = (RatingView) itemView.findViewById(R.id.restaurant_layout_wine_rating);
        ratingViewWineWithRestaurantLayoutRatingRestaurant = (RatingView) itemView.findViewById(R.id.restaurant_layout_restaurant_rating);
        mLinearLayoutWineLayout = (LinearLayout) itemView.findViewById(R.id.restaurant_layout_wine_layout);

        imageViewImageLayout = (ImageView) itemView.findViewById(R.id.wall_item_image_layout);

        relativeLayoutVideoLayout = (RelativeLayout) itemView.findViewById(R.id.wall_item_video_layout);
        imageViewVideoLayoutThumbnail = (ImageView) itemView.findViewById(R.id.wall_item_video_layout_image);

        textViewLike = (TextView) itemView.findViewById(R.id.wall_item_text_view_like);

        linearLayoutActionLayout = (LinearLayout) itemView.findViewById(R.id.wall_item_action_buttons_layout);
        linearLayoutActionLike = (LinearLayout) itemView.findViewById(R.id.wall_item_action_like_layout);
        linearLayoutActionComments = (LinearLayout) itemView.findViewById(R.id.wall_item_action_comments_layout);
        linearLayoutActionShare = (LinearLayout) itemView.findViewById(R.id.wall_item_action_share_layout);

        imageViewActionLike = (ImageView) itemView.findViewById(R.id.wall_item_action_like_layout_image);
        textViewActionComments = (TextView) itemView.findViewById(R.id.wall_item_action_comments_layout_text);

        linearLayoutDivider = (LinearLayout) itemView.findViewById(R.id.wall_item_divider);
    }

    /**
     * Used by PendingGroupPostsListAdapter.setAvatar for both the picture and the profile click.
     */
    public ImageView getImageViewAvatar() {
        return imageViewAvatar;
    }

    /**
     * The arrow opens the pending-post popup in PendingGroupPostsListAdapter.
     */
    public ImageView getImageViewArrow() {
        return imageViewArrow;
    }

    public TextView getTextViewTitle() {
        return textViewTitle;
    }

    public TextView getTextViewDate() {
        return textViewDate;
    }

    public TextView getTextViewId() {
        return textViewId;
    }

    /**
     * In the pending list the description gets its own click listener, so code that reuses the
     * holder must reset it, as that adapter does when the preview is null.
     */
    public TextView getTextViewDescription() {
        return textViewDescription;
    }

    public RelativeLayout getRelativeLayoutReviewLayout() {
        return relativeLayoutReviewLayout;
    }

    public CircularImageView getCircleImageViewReviewWineImage() {
        return circleImageViewReviewWineImage;
    }

    public TextView getTextViewReviewWineTitle() {
        return textViewReviewWineTitle;
    }

    public TextView getTextViewReviewWineSubTitle() {
        return textViewReviewWineSubTitle;
    }

    public ImageView getImageViewWineType() {
        return mImageViewWineType;
    }

    public RatingView getRatingViewReview() {
        return ratingViewReview;
    }

    /**
     * Returns the LinearLayout wine block; callers must not expect a RelativeLayout from the name.
     */
    public LinearLayout getRelativeLayoutWineLayout() {
        return relativeLayoutWineLayout;
    }

    public RatingView getRatingViewWineLayoutRating() {
        return ratingViewWineLayoutRating;
    }

    public TextView getTextViewWineLayoutTitle() {
        return textViewWineLayoutTitle;
    }

    public TextView getTextViewWineLayoutDate() {
        return textViewWineLayoutDate;
    }

    public ImageView getImageViewWineLayoutImage() {
        return imageViewWineLayoutImage;
    }

    public RelativeLayout getRelativeLayoutWineWithRestaurantLayout() {
        return relativeLayoutWineWithRestaurantLayout;
    }

    public ImageView getImageViewWineWithRestaurantLayoutImage() {
        return imageViewWineWithRestaurantLayoutImage;
    }

    public TextView getTextViewWineWithRestaurantLayoutTitle() {
        return textViewWineWithRestaurantLayoutTitle;
    }

    public TextView getTextViewWineWithRestaurantLayoutDescription() {
        return textViewWineWithRestaurantLayoutDescription;
    }

    public RatingView getRatingViewWineWithRestaurantLayoutRatingWine() {
        return ratingViewWineWithRestaurantLayoutRatingWine;
    }

    public RatingView getRatingViewWineWithRestaurantLayoutRatingRestaurant() {
        return ratingViewWineWithRestaurantLayoutRatingRestaurant;
    }

    public ImageView getImageViewImageLayout() {
        return imageViewImageLayout;
    }

    public RelativeLayout getRelativeLayoutVideoLayout() {
        return relativeLayoutVideoLayout;
    }

    public ImageView getImageViewVideoLayoutThumbnail() {
        return imageViewVideoLayoutThumbnail;
    }

    public TextView getTextViewLike() {
        return textViewLike;
    }

    /**
     * Container of the action buttons, hidden as a unit for pending posts.
     */
    public LinearLayout getLinearLayoutActionLayout() {
        return linearLayoutActionLayout;
    }

    public LinearLayout getLinearLayoutActionLike() {
        return linearLayoutActionLike;
    }

    public LinearLayout getLinearLayoutActionComments() {
        return linearLayoutActionComments;
    }

    public LinearLayout getLinearLayoutActionShare() {
        return linearLayoutActionShare;
    }

    public ImageView getImageViewActionLike() {
        return imageViewActionLike;
    }

    public TextView getTextViewActionComments() {
        return textViewActionComments;
    }

    /**
     * The divider layout, hidden for pending posts alongside the action bar.
     */
    public LinearLayout getLinearLayoutDivider() {
        return linearLayoutDivider;
    }

    /**
     * Returns the restaurant block's inner wine layout, not the one from
     * getRelativeLayoutWineLayout.
     */
    public LinearLayout getLinearLayoutWineLayout() {
        return mLinearLayoutWineLayout;
    }
}
