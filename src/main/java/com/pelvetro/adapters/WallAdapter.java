/*
 * Binds one wall feed card (a plain post, a shared post, a tasting note or a broadcast) for each
 * list item. prepareHolder fills the header (title, date, avatar, option arrow), then the
 * description, the like, comment and share bars, and finally the body with a review, place, wine,
 * image or video block. Most helpers are static and take the holder, model, context and refresh
 * listener as parameters. All cards share one popup layout, mFrameLayoutBackground, whose
 * Edit/Remove/Report items are rewired to the tapped card on each arrow click. Taps that open
 * content are gated by network availability and checkInGroup, and server calls go through the
 * activity's request manager.
 */
package com.pelvetro.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.activity.RetrofitBaseActivity;
import com.pelvetro.adapters.holders.WallItemViewHolder;
import com.pelvetro.dialog.JoinRestrictedGroupDialog;
import com.pelvetro.dialog.MessageDialog;
import com.pelvetro.dialog.RemovePostDialog;
import com.pelvetro.dialog.RemoveTastingNoteDialog;
import com.pelvetro.dialog.ImageDialog;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.data.models.NearestPlacesItem;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.fragment.BaseFragment;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.LikeRequest;
import com.pelvetro.network.requests.RemovePostRequest;
import com.pelvetro.network.requests.RemoveSharingPostRequest;
import com.pelvetro.network.requests.ReportRequest;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.network.response.GroupResponse;
import com.pelvetro.network.response.LikeResponse;
import com.pelvetro.network.response.group.RemovePostResponse;
import com.pelvetro.network.response.wallResponse.ImageBody;
import com.pelvetro.network.response.wallResponse.SharingInfo;
import com.pelvetro.network.response.wallResponse.VideoBody;
import com.pelvetro.network.response.wallResponse.WallResponseBody;
import com.pelvetro.network.response.wallResponse.WallResponseData;
import com.pelvetro.network.response.wallResponse.WithUser;
import com.pelvetro.util.ColorPicker;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.DrawablePicker;
import com.pelvetro.util.ImageViewCropper;
import com.pelvetro.util.Logger;
import com.pelvetro.util.NetUtils;
import com.pelvetro.util.Picasser;
import com.pelvetro.util.RecyclerViewRefreshListener;
import com.pelvetro.util.TitleClickableSpan;
import com.pelvetro.util.ValidateResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Adapter class for Wall.
 */
public class WallAdapter
        extends CustomAdapterWithHeaderAndFooter<WallItemViewHolder, WallResponseData>
{

    /**
     * Length of "Read More..." without its leading space: STRING_READ_MORE is 13 characters, so
     * the last 12 characters of a description that ends with it get the gray italic style.
     */
    private static final int LENGTH_READ_MORE = 12;

    /**
     * One formatter shared by every date call, with pattern day number, full month name and
     * four-digit year in the default locale.
     */
    private static final SimpleDateFormat simpleDateFormat =
            new SimpleDateFormat("d MMMM yyyy", Locale.getDefault());

    /**
     * Keys passed to MainActivity.openPost (KEY_POST, KEY_COMMENT) and to TitleClickableSpan
     * (KEY_PROFILE, KEY_GROUP, KEY_LIST) to choose what a tap opens.
     */
    public static final String KEY_POST = "key_post";
    public static final String KEY_COMMENT = "key_comment";
    public static final String KEY_SCROLL_TO_COMMENT = "key_comment_scroll";
    public static final String KEY_PROFILE = "key_profile";
    public static final String KEY_GROUP = "key_group";
    public static final String KEY_LIST = "key_list";

    /**
     * Fragments appended to the card title in setTitle. The lengths of STRING_BY, STRING_WITH,
     * STRING_AND and STRING_OTHER are used directly as span offsets, so editing their text moves
     * the clickable ranges with it.
     */
    public static final String STRING_SHARED_A_POST = " shared a post ";
    public static final String STRING_SHARED_A_POST_FROM = " shared a post from ";
    public static final String STRING_SHARED_A_POST_BY = " shared a post by ";
    public static final String STRING_SHARED_A_TASTING_NOTE = " shared a tasting note ";
    public static final String STRING_BY_WITHOUT_START_SPACE = "by ";
    public static final String STRING_BY = " by ";
    public static final String STRING_WITH = " with ";
    public static final String STRING_AND = " and ";
    public static final String STRING_OTHER = " other";
    public static final String STRING_READ_MORE = " Read More...";

    /**
     * The single popup menu layout shared by every card; setOptionMenu shows it and fills it for
     * whichever card's arrow was tapped.
     */
    private final RelativeLayout mFrameLayoutBackground;
    /**
     * Resolved once in the constructor from the primary color resource and used for every bold,
     * colored title span.
     */
    private int mTitleColor;
    /**
     * Passed to setOptionMenu for every card; when true, the owner/admin menu also offers Report.
     */
    private boolean mGroupAdmin;

    private MainActivity mMainActivity;

    /**
     * Receives refresh and deleteItem calls after removals and is handed to dialogs and title
     * spans.
     */
    private RecyclerViewRefreshListener listener;

    /**
     * @see #WallAdapter(MainActivity, ArrayList, RelativeLayout, BaseFragment, boolean)
     */
    public WallAdapter(MainActivity mainActivity, ArrayList<WallResponseData> items,
                       RelativeLayout frameLayoutBackground, BaseFragment listener)
    {
        // Delegates with groupAdmin set to false, so the option menu adds Report only for posts
        // whose type is "group".
        this(mainActivity, items, frameLayoutBackground, listener, false);
    }

    /**
     * Create an instance of {@link WallAdapter}.
     *
     * @param mainActivity              the MainActivity for communication with server and context
     * @param items                     list of models for this list
     * @param frameLayoutBackground     {@link RelativeLayout} for background
     * @param recyclerViewRefreshListener hlper listener for "refresh" and "delete" operations
     * @param groupAdmin                flag which define - the owner of the group post or simple user
     */
    public WallAdapter(MainActivity mainActivity,
                       ArrayList<WallResponseData> items,
                       RelativeLayout frameLayoutBackground,
                       BaseFragment recyclerViewRefreshListener,
                       boolean groupAdmin)
    {
        super(mainActivity, items, WallItemViewHolder.class, R.layout.item_wall_card_view);

        mFrameLayoutBackground = frameLayoutBackground;
        mMainActivity = mainActivity;
        // The fragment must implement RecyclerViewRefreshListener; otherwise this cast throws
        // ClassCastException when the adapter is created.
        listener = (RecyclerViewRefreshListener) recyclerViewRefreshListener;
        mGroupAdmin = groupAdmin;
        // Read here, once, from the context that the superclass stores, instead of on every bind.
        mTitleColor = ColorPicker.getColorResource(context, R.color.primary);
        // Tapping the popup's background hides it, which closes the menu without choosing an item.
        mFrameLayoutBackground.setOnClickListener(v -> disableEditLayout(frameLayoutBackground));
    }


    /**
     * Method for setting body of post card.
     *
     * @param holder   {@link WallItemViewHolder} container of views from one item of list
     * @param model    {@link WallResponseData} model of data for binding to views from {@see holder}
     * @param context  Context for this operation
     * @param listener RecyclerViewRefreshListener
     */
    public static void setBody(final WallItemViewHolder holder, WallResponseData model, Context context,
                               RecyclerViewRefreshListener listener) {
        // Only one body block is shown, chosen in this order: review (non-zero rating), place,
        // wine, image, video. The image and video cases are reached only when there is no place
        // and no wine.
        final WallResponseBody wallResponseBody = model.getBody();

        // All five blocks are hidden first so a recycled holder does not keep a block from the
        // item it showed before.
        holder.getRelativeLayoutReviewLayout().setVisibility(View.GONE);
        holder.getImageViewImageLayout().setVisibility(View.GONE);
        holder.getRelativeLayoutWineLayout().setVisibility(View.GONE);
        holder.getRelativeLayoutWineWithRestaurantLayout().setVisibility(View.GONE);
        holder.getRelativeLayoutVideoLayout().setVisibility(View.GONE);

        // The wine is read once and shared by the review, place and wine branches below.
        WineResponseItem wineResponseItem = model.getWine();
        // A review rating of 0 means the post is not a tasting note, so the card falls through to
        // the place, wine or media checks.
        if (wallResponseBody != null && wallResponseBody.getReviewRating() != 0) {
            holder.getRelativeLayoutReviewLayout().setVisibility(View.VISIBLE);
            holder.getRatingViewReview().setRating(wallResponseBody.getReviewRating());
            // The review block's wine image, titles, type icon and click listener are filled only
            // when a wine is attached.
            if (wineResponseItem != null) {
                String imageUrl = wineResponseItem.getImage();
                // A missing image URL shows the bundled wine picture instead of loading from the
                // network.
                if (imageUrl != null) {
                    Picasser.show(context, imageUrl, holder.getCircleImageViewReviewWineImage());
                } else {
                    holder.getCircleImageViewReviewWineImage().
                            setImageDrawable(DrawablePicker.getDrawableResources(context, R.drawable.im_wine));
                }
                // Title text is built by getWineTitle, e.g. year "2015", name "Merlot", subtype
                // "Reserve" gives "2015 Merlot, Reserve".
                holder.getTextViewReviewWineTitle().setText(
                        getWineTitle(wineResponseItem.getStringYear(context),
                                     wineResponseItem.getWineName(),
                                     wineResponseItem.getWineSubtypeName()));
                holder.getTextViewReviewWineSubTitle().setText(
                        getWineSubTitle(wineResponseItem.getAreaName(),
                                        wineResponseItem.getMainViewGrape()));
                setWineType(wineResponseItem.getWineTypeName(), holder.getImageViewWineType(), context);
                // Opens the wine rating screen only when checkInGroup allows access; for a
                // restricted group it shows the join dialog instead.
                holder.getRelativeLayoutReviewLayout().setOnClickListener(v -> {
                    MainActivity mainActivity = (MainActivity) context;
                    if (checkInGroup(model, mainActivity, listener)) {
                        mainActivity.openRatingWine(wineResponseItem.getWineId());
                    }
                });
            }
        } else {
            // Place branch: a place with an optional wine shows the combined wine-with-restaurant
            // block.
            NearestPlacesItem.WpInfo place = model.getPlace();
            if (place != null) {
                holder.getRelativeLayoutWineWithRestaurantLayout().setVisibility(View.VISIBLE);
                // Tapping the block opens the restaurant details by the place id from the model.
                holder.getRelativeLayoutWineWithRestaurantLayout().setOnClickListener(v -> {
                    MainActivity mainActivity = (MainActivity) context;
                    if (checkInGroup(model, mainActivity, listener)) {
                        mainActivity.openRestaurantDetailsByPlaceId(place.getgPlaceId());
                    }
                });
                holder.getTextViewWineWithRestaurantLayoutTitle()
                        .setText(place.getPlaceName());
                holder.getTextViewWineWithRestaurantLayoutDescription()
                        .setText(place.getFormattedAddress());
                holder.getRatingViewWineWithRestaurantLayoutRatingRestaurant()
                        .setRating(place.getPlaceRating());
                // The wine row and the wine image both open the wine rating screen, but only if a
                // wine is attached and the group check passes.
                holder.getLinearLayoutWineLayout().setOnClickListener(v -> {
                    MainActivity mainActivity = (MainActivity) context;
                    if (checkInGroup(model, mainActivity, listener) && wineResponseItem != null) {
                        mainActivity.openRatingWine(wineResponseItem.getWineId());
                    }
                });
                holder.getImageViewWineWithRestaurantLayoutImage().setOnClickListener(v -> {
                    MainActivity mainActivity = (MainActivity) context;
                    if (checkInGroup(model, mainActivity, listener) && wineResponseItem != null) {
                        mainActivity.openRatingWine(wineResponseItem.getWineId());
                    }
                });
                // With no wine, the wine rating view is set to its no-rating state instead of
                // showing a value.
                if (wineResponseItem != null) {
                    holder.getRatingViewWineWithRestaurantLayoutRatingWine()
                            .setRating(wineResponseItem.getOverallRating());
                    String imageUrlWineRating = wineResponseItem.getImage();
                    if (imageUrlWineRating != null) {
                        Picasser.show(context, imageUrlWineRating, holder.getImageViewWineWithRestaurantLayoutImage());
                    } else {
                        // Falls back to the no-image picture when the wine has no image URL.
                        holder.getImageViewWineWithRestaurantLayoutImage().
                                setImageDrawable(DrawablePicker.getDrawableResources(context, R.drawable.im_no_image));
                    }
                } else {
                    holder.getRatingViewWineWithRestaurantLayoutRatingWine()
                            .setNoRating();
                }
            } else if (wineResponseItem != null) {
                // Wine-only branch: the image view starts hidden and is made visible only when the
                // wine has an image URL.
                holder.getRelativeLayoutWineLayout().setVisibility(View.VISIBLE);
                holder.getImageViewWineLayoutImage().setVisibility(View.GONE);
                holder.getTextViewWineLayoutTitle().setText(wineResponseItem.getWineName());
                holder.getTextViewWineLayoutDate()
                        .setText(String.valueOf(wineResponseItem.getStringYear(context)));
                holder.getRatingViewWineLayoutRating().setRating(wineResponseItem.getOverallRating());
                String imageUrlWineRating = wineResponseItem.getImage();
                if (imageUrlWineRating != null) {
                    holder.getImageViewWineLayoutImage().setVisibility(View.VISIBLE);

                    // Reset to full width before any crop, so a recycled holder does not keep an
                    // earlier crop size. The image is cropped only when both dimensions are known.
                    // If the cropper returns null, the current layout params stay.
                    holder.getImageViewWineLayoutImage().setLayoutParams(
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                          LinearLayout.LayoutParams.WRAP_CONTENT));
                    // A zero width or height means the size is unknown, so the view keeps the
                    // full-width, wrap-content params set just above.
                    if (wineResponseItem.getImageWidth() != 0 && wineResponseItem.getImageHeight() != 0) {
                        // The cropper returns a Bundle holding the target width and height, read
                        // back with ImageViewCropper.getWidth and getHeight.
                        Bundle bundle = ImageViewCropper.getCropImageViewSize(context,
                                                                              wineResponseItem.getImageWidth(),
                                                                              wineResponseItem.getImageHeight());
                        if (bundle != null) {
                            holder.getImageViewWineLayoutImage().setLayoutParams(
                                    new LinearLayout.LayoutParams(ImageViewCropper.getWidth(bundle),
                                                                  ImageViewCropper.getHeight(bundle)));
                        }
                    }
                    Picasser.show(context, imageUrlWineRating, holder.getImageViewWineLayoutImage());
                }
                // Tapping anywhere on the wine block opens the wine rating screen after the group
                // check.
                holder.getRelativeLayoutWineLayout().setOnClickListener(v -> {
                    MainActivity mainActivity = (MainActivity) context;
                    if (checkInGroup(model, mainActivity, listener)) {
                        mainActivity.openRatingWine(wineResponseItem.getWineId());

                    }
                });
            } else if (wallResponseBody != null) {
                // Media branch: an image body takes precedence over a video body when both are
                // present.
                final ImageBody imageBody = wallResponseBody.getImageBody();
                final VideoBody videoBody = wallResponseBody.getVideoBody();
                if (imageBody != null) {
                    holder.getImageViewImageLayout().setVisibility(View.VISIBLE);

                    // Reset to full width on each bind so a recycled view does not keep the crop
                    // size of an earlier image; these are RelativeLayout params, unlike the
                    // LinearLayout params of the wine image.
                    holder.getImageViewImageLayout().setLayoutParams(
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                            RelativeLayout.LayoutParams.WRAP_CONTENT));
                    // Cropping runs only when both dimensions are non-zero; a null Bundle leaves
                    // the full-width params in place.
                    if (imageBody.getWidth() != 0 && imageBody.getHeight() != 0) {
                        final Bundle bundle = ImageViewCropper.getCropImageViewSize(context, imageBody.getWidth(),
                                                                            imageBody.getHeight());
                        if (bundle != null) {
                            holder.getImageViewImageLayout().setLayoutParams(
                                    new RelativeLayout.LayoutParams(ImageViewCropper.getWidth(bundle),
                                                                    ImageViewCropper.getHeight(bundle)));
                        }
                    }
                    Picasser.show(context, imageBody.getLink(), holder.getImageViewImageLayout());
                    // Opens the full-size image dialog with the same link, but only when online
                    // and the group check passes.
                    holder.getImageViewImageLayout().setOnClickListener(v -> {
                        if (NetUtils.isNetworkAvailable(context) &&
                                checkInGroup(model, (MainActivity) context, listener)) {
                            new ImageDialog(context, imageBody.getLink()).show();
                        }
                    });

                } else if (videoBody != null) {
                    holder.getRelativeLayoutVideoLayout().setVisibility(View.VISIBLE);
                    // Only the thumbnail is loaded here; playback starts from the click below.
                    Picasser.show(context, videoBody.getImage(), holder.getImageViewVideoLayoutThumbnail());
                    holder.getImageViewVideoLayoutThumbnail().setOnClickListener(v -> {
                        if (NetUtils.isNetworkAvailable(context) &&
                                checkInGroup(model, (MainActivity) context, listener)) {
                            // Tries the YouTube app scheme with the video id first; NEW_TASK is
                            // set on that intent.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("vnd.youtube://" + videoBody.getVideoId()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // If no app handles the YouTube scheme, ActivityNotFoundException
                                // is caught and the video's web URL is opened with a plain
                                // ACTION_VIEW intent.
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                                                 Uri.parse(videoBody.getUrl())));
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Method for setting wine type icon in review
     *
     * @param imageViewWineType Image View for type icon
     * @param context           Context for this operation
     * @param wineType          name of the wine type
     */
    public static void setWineType(String wineType,
                                   ImageView imageViewWineType,
                                   Context context) {
        // Default icon for null, empty or unknown types.
        int wineTypeIconLocal = R.drawable.ic_wine_type_other;
        if (!TextUtils.isEmpty(wineType)) {
            // The name is lowercased and then matched exactly; both the short form ("red") and the
            // long form ("red wine") are accepted, and any other spelling gets the default icon.
            switch (wineType.toLowerCase()) {
                case "red":
                case "red wine":
                    wineTypeIconLocal = R.drawable.ic_wine_type_red;
                    break;
                case "white":
                case "white wine":
                    wineTypeIconLocal = R.drawable.ic_wine_type_white;
                    break;
                case "sparkling":
                case "sparkling wine":
                    wineTypeIconLocal = R.drawable.ic_wine_type_sparkling;
                    break;
                case "rose":
                case "rose wine":
                    wineTypeIconLocal = R.drawable.ic_wine_type_rose;
                    break;
                default:
                    break;
            }
        }

        // The chosen drawable is set in every case, so a recycled view never keeps the previous
        // type icon.
        imageViewWineType.setImageDrawable(DrawablePicker.getDrawableResources(context, wineTypeIconLocal));
    }

    /**
     * Method for setting option menu in header
     *
     * @param imageViewArrow       Image View for arrow for call option menu
     * @param model                model for this item
     * @param context              context fo this holder
     * @param frameLayoutBackground a background view for setting listeners on this layout
     * @param deleteListener       RecyclerViewRefreshListener
     * @param pos                  position of item
     * @param groupAdmin           is this user an admin of the group
     */
    public static void setOptionMenu(ImageView imageViewArrow,
                                     final WallResponseData model,
                                     final Context context,
                                     final RelativeLayout frameLayoutBackground,
                                     final RecyclerViewRefreshListener deleteListener, final int pos,
                                     final boolean groupAdmin) {
        Logger.i(WallAdapter.class, model.toString());
        // The arrow starts hidden; a broadcast that is neither mine nor admin-owned nor shared to
        // me keeps it hidden.
        imageViewArrow.setVisibility(View.GONE);

        // These three items live in the shared popup, not in the card, so each arrow click must
        // reset and rebind them for this card's model.
        final TextView textViewEdit = frameLayoutBackground.findViewById(R.id.edit_popup_layout_text_view_edit);
        final TextView textViewRemove = frameLayoutBackground.findViewById(R.id.edit_popup_layout_text_view_remove);
        final TextView textViewReport = frameLayoutBackground.findViewById(R.id.edit_popup_layout_text_view_report);

        final SharingInfo sharingInfo = model.getSharingInfo();
        if (!model.isMyProfile() && !model.isAdmin()) {
            if (sharingInfo != null && sharingInfo.isSharedToMe()) {
                imageViewArrow.setVisibility(View.VISIBLE);
                imageViewArrow.setOnClickListener(moreClick -> {
                    // All items are hidden on each click because an earlier click on another card
                    // may have left a different set visible.
                    textViewEdit.setVisibility(View.GONE);
                    textViewRemove.setVisibility(View.GONE);
                    textViewReport.setVisibility(View.GONE);

                    // Without network the click only hides the items and the popup stays closed.
                    if (NetUtils.isNetworkAvailable(context)) {
                        frameLayoutBackground.setVisibility(View.VISIBLE);
                        textViewRemove.setVisibility(View.VISIBLE);
                        // Remove here deletes the share, so the dialog gets the SharingInfo rather
                        // than a post id and position.
                        textViewRemove.setOnClickListener(itemClick -> {
                            disableEditLayout(frameLayoutBackground);
                            RemovePostDialog dialog = new RemovePostDialog(context, sharingInfo, deleteListener);
                            dialog.show();
                        });
                        // Broadcasts cannot be reported, so Report stays hidden for them.
                        if (!model.isBroadcast()) {
                            textViewReport.setVisibility(View.VISIBLE);
                            textViewReport.setOnClickListener(itemClick -> {
                                disableEditLayout(frameLayoutBackground);
                                showReportDialog(context, model.getPostId());
                            });
                        }
                    }
                });
            } else if (!model.isBroadcast()) {
                // Another user's post not shared to me: Report is the only action.
                imageViewArrow.setVisibility(View.VISIBLE);
                imageViewArrow.setOnClickListener(moreClick -> {
                    textViewEdit.setVisibility(View.GONE);
                    textViewRemove.setVisibility(View.GONE);
                    textViewReport.setVisibility(View.GONE);

                    if (NetUtils.isNetworkAvailable(context)) {
                        frameLayoutBackground.setVisibility(View.VISIBLE);
                        textViewReport.setVisibility(View.VISIBLE);
                        textViewReport.setOnClickListener(itemClick -> {
                            disableEditLayout(frameLayoutBackground);
                            showReportDialog(context, model.getPostId());
                        });
                    }
                });
            }
        } else {
            imageViewArrow.setVisibility(View.VISIBLE);
            imageViewArrow.setOnClickListener(moreClick -> {
                textViewEdit.setVisibility(View.GONE);
                textViewRemove.setVisibility(View.GONE);
                textViewReport.setVisibility(View.GONE);

                if (NetUtils.isNetworkAvailable(context)) {
                    frameLayoutBackground.setVisibility(View.VISIBLE);
                    textViewEdit.setVisibility(View.VISIBLE);
                    textViewRemove.setVisibility(View.VISIBLE);

                    // A post with a non-zero review rating is a tasting note, so Edit opens the
                    // review editor with the wine, review id, text and rating; any other post
                    // opens the generic post editor.
                    textViewEdit.setOnClickListener(itemClick -> {
                        disableEditLayout(frameLayoutBackground);
                        WallResponseBody tempBody = model.getBody();
                        if (tempBody != null && tempBody.getReviewRating() != 0) {
                            ((MainActivity) context).openWineReviewWithItem(
                                    model.getWine(),
                                    model.getReviewId(),
                                    model.getContent(),
                                    tempBody.getReviewRating());
                        } else {
                            ((MainActivity) context).openEditPost(model.getPostId());
                        }
                    });

                    textViewRemove.setOnClickListener(itemClick -> {
                        disableEditLayout(frameLayoutBackground);
                        WallResponseBody tempBody = model.getBody();
                        // Tasting notes are removed through RemoveTastingNoteDialog, which needs
                        // the wine name; if the wine is null, nothing opens after the popup
                        // closes.
                        if (tempBody != null && tempBody.getReviewRating() != 0) {
                            WineResponseItem wine = model.getWine();
                            if (wine != null) {
                                RemoveTastingNoteDialog dialog =
                                        new RemoveTastingNoteDialog(context, model.getPostId(),
                                                                    deleteListener, pos, wine.getWineName());
                                dialog.show();
                            }
                        } else {
                            // Plain posts use RemovePostDialog with the adapter position, so the
                            // listener can remove that one row.
                            RemovePostDialog dialog = new RemovePostDialog(context, model.getPostId(),
                                                                           deleteListener, pos);
                            dialog.show();

                        }
                    });
                    if (!model.isMyProfile()) { // if this is my post I can't report from this post
                        // Admins of the group list, or any post whose type is "group", may report;
                        // getPostType must not be null here, since equals is called on it.
                        if (groupAdmin || model.getPostType().equals("group")) {
                            textViewReport.setVisibility(View.VISIBLE);
                            textViewReport.setOnClickListener(itemClick -> {
                                disableEditLayout(frameLayoutBackground);
                                showReportDialog(context, model.getPostId());
                            });
                        }
                    }
                }
            });

        }
    }

    /**
     * Show the report dialog
     * @param context activity context
     * @param postId id of the post
     */
    private static void showReportDialog(final Context context, final long postId) {
        // A list dialog whose rows come from the report_dialog_items array; the tapped row index
        // picks the report type.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(context.getResources().
                                 getStringArray(R.array.report_dialog_items), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ReportRequest request = null;
                        // Index 0 is spam, 1 is offensive, 2 is disagree; any other index leaves
                        // the request null, so nothing is sent and the dialog just closes.
                        switch (i) {
                            case 0:
                                request = new ReportRequest(postId, ReportRequest.TYPE_SPAM);
                                break;
                            case 1:
                                request = new ReportRequest(postId, ReportRequest.TYPE_OFFENSIVE);
                                break;
                            case 2:
                                request = new ReportRequest(postId, ReportRequest.TYPE_DISAGREE);
                                break;
                        }
                        // The loading dialog is shown before the request, and the listener's
                        // super.onRequestSuccess runs after the success message.
                        if (request != null) {
                            ((MainActivity) context).showLoadingDialog();
                            ((MainActivity) context).getRequestManager().execute(request,
                                                                                 new BaseErrorRequestListenerWithHideProgress<BaseResponseModelByApp>((RetrofitBaseActivity) context) {
                                                                                     @Override
                                                                                     public void onRequestSuccess(BaseResponseModelByApp responseModelByApp) {
                                                                                         // The success message appears only when the response
                                                                                         // passes validation; the check may itself display an
                                                                                         // error message.
                                                                                         if (ValidateResponse.
                                                                                                 checkValidateResponseCreateMessage(responseModelByApp, context)) {
                                                                                             new MessageDialog(context, context.getString(R.string.app_name),
                                                                                                               context.getString(R.string.report_dialog_message_successfully)).
                                                                                                     show();
                                                                                         }
                                                                                         // Called whether validation passed or not, so the
                                                                                         // superclass success handling always runs.
                                                                                         super.onRequestSuccess(responseModelByApp);
                                                                                     }
                                                                                 });
                        }
                        // Dismissed right after sending, without waiting for the server response.
                        dialogInterface.dismiss();
                    }
                }).setTitle(context.getString(R.string.report_dialog_title)).create().show();
    }

    /**
     * Method for removing share post
     *
     * @param context      Context for this operation
     * @param sharingInfo  {@link SharingInfo} for deleting this post
     * @param deleteListener DeleteListener
     */
    public static void removeSharingPost(final Context context, final SharingInfo sharingInfo,
                                         final RecyclerViewRefreshListener deleteListener) {
        ((RetrofitBaseActivity) context).showProgressDialog(((RetrofitBaseActivity) context).
                getString(R.string.loading));
        // Deletes the share record by its shared id, not the underlying post.
        RemoveSharingPostRequest removeSharingPostRequest =
                new RemoveSharingPostRequest(sharingInfo.getSharedId());
        ((RetrofitBaseActivity) context).getRequestManager().execute(removeSharingPostRequest,
                                                                     new BaseErrorRequestListenerWithHideProgress<BaseResponseModelByApp>((RetrofitBaseActivity) context) {
                                                                         @Override
                                                                         public void onRequestSuccess(BaseResponseModelByApp responseModelByApp) {
                                                                             // The superclass handler runs first, before the
                                                                             // response is validated.
                                                                             super.onRequestSuccess(responseModelByApp);
                                                                             if (ValidateResponse.checkValidateResponse(responseModelByApp, context)) {
                                                                                 // With a listener the whole list is reloaded;
                                                                                 // without one (e.g. on a single-post screen) the
                                                                                 // activity goes back.
                                                                                 if (deleteListener != null) {
                                                                                     deleteListener.refresh();
                                                                                 } else {
                                                                                     ((MainActivity) context).onBackPressed();
                                                                                 }
                                                                             }
                                                                         }
                                                                     });
    }


    /**
     * Method for removing a post
     *
     * @param mainActivity main activity
     * @param postId       id of post that going to be removed
     * @param deleteListener DeleteListener
     * @param pos          position of the item
     */
    public static void removePost(final MainActivity mainActivity,
                                  final long postId,
                                  final RecyclerViewRefreshListener deleteListener,
                                  final int pos) {

        // Shows the loading dialog before the request, while removeSharingPost uses
        // showProgressDialog with a loading text.
        mainActivity.showLoadingDialog();
        RemovePostRequest removeSharingPostRequest = new RemovePostRequest(postId);
        mainActivity.getRequestManager().execute(removeSharingPostRequest,
                                                                     new BaseErrorRequestListenerWithHideProgress<RemovePostResponse>(mainActivity) {
            @Override
            public void onRequestSuccess(RemovePostResponse responseModelByApp) {
                super.onRequestSuccess(responseModelByApp);
                // Validated without a context argument, unlike the other server calls in this
                // class.
                if (ValidateResponse.checkValidateResponse(responseModelByApp)) {
                    // With a listener only the row at pos is removed; without one the activity
                    // goes back.
                    if (deleteListener != null) {
                        deleteListener.deleteItem(pos);
                    } else {
                        mainActivity.onBackPressed();
                    }
                }
            }
        });
    }

    /**
     * Method for setting data
     *
     * @param holder a holder for getting access to date {@link TextView}
     * @param model {@link WallResponseData} model for this item
     */
    public static void setData(WallItemViewHolder holder, WallResponseData model) {
        // The model timestamp is in seconds; getDataByTimestamp turns it into the formatted date.
        holder.getTextViewDate().setText(getDataByTimestamp(model.getTimestamp()));
    }

    /**
     * Hook for showing the post id; does nothing.
     *
     * @param holder       holder of this item
     * @param model        model for this item
     */
    @SuppressLint("SetTextI18n")
    public static void setPostId(WallItemViewHolder holder, WallResponseData model) {
    }

    /**
     * Method for setting avatar in header
     *
     * @param holder       a holder for getting access to the avatar view
     * @param model        model for this item
     * @param mainActivity activity
     */
    public static void setAvatar(WallItemViewHolder holder, WallResponseData model, MainActivity mainActivity) {
        // Chooses both the avatar image and the avatar click target from the sharing info and post
        // type.
        SharingInfo sharingInfo = model.getSharingInfo();
        // Broadcasts always use the launcher icon and clear the avatar click listener, which a
        // recycled card may still hold.
        if (model.isBroadcast()) {
            holder.getImageViewAvatar().setImageDrawable(DrawablePicker.getDrawableResources(mainActivity,
                    R.mipmap.ic_launcher));
            holder.getImageViewAvatar().setOnClickListener(null);
        } else {
            // isNeedHideAvatar picks the error placeholder: a person silhouette for user photos, a
            // generic picture for group icons.
            boolean isNeedHideAvatar = false;
            String userAvatar = null;
            // For a share, the sharer's photo and profile are used unless it is a via-with share
            // of a group post, which shows the group instead.
            if (sharingInfo != null) {
                if (sharingInfo.isViaWith() && "group".equals(model.getPostType())) {
                    userAvatar = setGroupAvatar(holder, model, mainActivity);
                } else {
                    isNeedHideAvatar = true;
                    userAvatar = sharingInfo.getPhoto();
                    // Opens the sharer's profile, not the original author's.
                    holder.getImageViewAvatar().setOnClickListener(v -> {
                        if (NetUtils.isNetworkAvailable(mainActivity)) {
                            mainActivity.openProfile(sharingInfo.getUserId(), true);
                        }
                    });
                }
            } else if ("user".equals(model.getPostType())) {
                // Personal post: the author's photo, with a tap opening the author's profile.
                isNeedHideAvatar = true;
                userAvatar = model.getPhoto();
                holder.getImageViewAvatar().setOnClickListener(v -> {
                    if (NetUtils.isNetworkAvailable(mainActivity)) {
                        mainActivity.openProfile(model.getUserId(), true);
                    }
                });
            } else if ("group".equals(model.getPostType())) {
                // Group post: the group icon, with a tap that opens the group only under the
                // access rule in setGroupAvatar.
                userAvatar = setGroupAvatar(holder, model, mainActivity);
            }

            int placeholderAvatar;
            // The placeholder is used only by showAndError when the URL fails to load.
            if (isNeedHideAvatar) {
                placeholderAvatar = R.drawable.im_no_avatar;
            } else {
                placeholderAvatar = R.drawable.im_no_image;
            }
            // A null URL skips loading and shows the no-avatar picture directly, whether or not
            // the post is a group post.
            if (userAvatar != null) {
                Picasser.showAndError(mainActivity,
                                      userAvatar,
                                      placeholderAvatar,
                                      holder.getImageViewAvatar());
            } else {
                holder.getImageViewAvatar().setImageDrawable(DrawablePicker.getDrawableResources(mainActivity,
                        R.drawable.im_no_avatar));
            }
        }
    }


    /**
     * Method for setting avatar of the group
     *
     * @param holder       {@link WallItemViewHolder} model of view for bind
     * @param model        {@link WallResponseData} model of group for setting avatar
     * @param mainActivity MainActivity
     * @return avatar link
     */
    private static String setGroupAvatar(WallItemViewHolder holder, WallResponseData model, MainActivity mainActivity) {
        // Returns the group icon URL for setAvatar to load, and installs the group click listener
        // on the avatar as a side effect.
        String userAvatar = model.getGroupIcon();
        holder.getImageViewAvatar().setOnClickListener(v -> {
            if (NetUtils.isNetworkAvailable(mainActivity)) {
                // Members and viewers of public groups open the group profile; for other groups
                // the tap does nothing.
                if (model.isInGroup() || "public".equals(model.getGroupType())) {
                    mainActivity.openGroupProfile(model.getGroupId());
                }
            }
        });
        return userAvatar;
    }

    /**
     * Hides the shared popup; a null layout is ignored.
     */
    private static void disableEditLayout(RelativeLayout frameLayoutBackground) {
        if (frameLayoutBackground != null)
            frameLayoutBackground.setVisibility(View.GONE);
    }

    /**
     * Methods for setting title of the card view
     *
     * @param textView               {@link TextView} for setting title
     * @param model                  {@link WallResponseData} model for getting information for title
     * @param titleColor             {@link Integer} color of the subtitle inside title
     * @param mainActivity           {@link MainActivity} fro getting context
     * @param clickableRecyclerAdapter {@link RecyclerViewRefreshListener} adapter of the recyclerView
     */
    public static void setTitle(final TextView textView, final WallResponseData model,
                                int titleColor, final MainActivity mainActivity,
                                final RecyclerViewRefreshListener clickableRecyclerAdapter) {
        // Builds the title text and records each part's length, then adds clickable, bold, colored
        // spans at offsets computed from those lengths. Example: sharer "Ann" and author "Bob",
        // user post: "Ann shared a post by Bob", Ann at 0..3, Bob at 21..24.
        StringBuilder stringBuilder = new StringBuilder();
        final SharingInfo sharingInfo = model.getSharingInfo();
        boolean sharedMyPostByMe;
        int extraSharedBySymbols;
        String sharedBy;
        int endSharedBy;
        // Sharing prefix only for ordinary shares: via-with shares and broadcasts start directly
        // with the group or author name.
        if (sharingInfo != null && !sharingInfo.isViaWith() && !model.isBroadcast()) {
            sharedBy = sharingInfo.getFullName();
            stringBuilder.append(sharedBy);
            // True when the sharer is also the post's author; then the author name and the " by "
            // before it are left out.
            sharedMyPostByMe = model.getUserId() == sharingInfo.getUserId();

            // A review id of 0 marks a plain post; a non-zero id means a tasting note.
            if (model.getReviewId() == 0L) {
                // Group posts read "X shared a post from <group> by <author>", so the group name
                // follows without its own "by".
                if ("group".equals(model.getPostType())) {
                    stringBuilder.append(STRING_SHARED_A_POST_FROM);
                } else if (sharedMyPostByMe) {
                    stringBuilder.append(STRING_SHARED_A_POST);
                } else {
                    stringBuilder.append(STRING_SHARED_A_POST_BY);
                }
            } else {
                stringBuilder.append(STRING_SHARED_A_TASTING_NOTE);
                // "by " is added only when an author name follows, i.e. the sharer is not the
                // author.
                if (!sharedMyPostByMe) {
                    stringBuilder.append(STRING_BY_WITHOUT_START_SPACE);
                }
            }
            // The sharer name starts at offset 0, so its length is also its end offset.
            endSharedBy = sharedBy.length();
            // length of the "shared a ..." phrase after the name
            extraSharedBySymbols = stringBuilder.toString().length() - endSharedBy;
        } else {
            sharedBy = null;
            endSharedBy = 0;
            sharedMyPostByMe = false;
            extraSharedBySymbols = 0;
        }

        // The group name, when present, comes after the sharing prefix, e.g. "Ann shared a post
        // from Wine Club by Bob".
        final String parentName = model.getGroupName();
        int extraParentSymbols;
        int parentLength;
        if (!TextUtils.isEmpty(parentName)) {
            stringBuilder.append(parentName);

            // " by " separates the group from the author only when the author name will follow.
            if (!sharedMyPostByMe) {
                stringBuilder.append(STRING_BY);
                extraParentSymbols = STRING_BY.length();
            } else {
                extraParentSymbols = 0;
            }
            // Example: "Wine Club" has length 9; with a 3-letter sharer and the 20-character "
            // shared a post from ", it spans 23..32 and Bob starts at 23 + 9 + 4 = 36.
            parentLength = parentName.length();
        } else {
            extraParentSymbols = 0;
            parentLength = 0;
        }

        int childLength;
        // The author name is skipped when sharer and author are the same person, and childLength
        // stays 0.
        if (!sharedMyPostByMe) {
            String childName;
            // Broadcast titles show the app name instead of a user name, and it is not clickable.
            if (model.isBroadcast()) {
                childName = mainActivity.getString(R.string.app_name);
            } else {
                childName = model.getFullName();
            }
            childLength = childName.length();
            stringBuilder.append(childName);
        } else {
            childLength = 0;
        }

        final WallResponseBody wallResponseBody = model.getBody();
        ArrayList<WithUser> withUsers;
        String sharedWithParent;
        int sharedWithParentLength;
        String sharedWithChild;
        int sharedWithChildLength;
        long userId;
        // Only the first tagged user is named; the rest are summarised as a count.
        if (wallResponseBody != null
                && (withUsers = (ArrayList<WithUser>) wallResponseBody.getWith()) != null
                && withUsers.size() > 0) {
            // The first tagged user's id is kept so its span opens that profile.
            WithUser withUser = withUsers.get(0);
            sharedWithParent = withUser.getFullName();
            sharedWithParentLength = sharedWithParent.length();
            userId = withUser.getUserId();
            stringBuilder.append(STRING_WITH).append(sharedWithParent);

            // For three tagged users: " and 2 other"; the clickable range covers "2 other", i.e. 1
            // + 6 = 7 characters.
            if (withUsers.size() > 1) {
                sharedWithChild = String.valueOf(withUsers.size() - 1);
                // the count together with the trailing " other"
                sharedWithChildLength = sharedWithChild.length() + STRING_OTHER.length();
                stringBuilder.append(STRING_AND).append(sharedWithChild).append(STRING_OTHER);
            } else {
                sharedWithChild = null;
                sharedWithChildLength = 0;
            }
        } else {
            sharedWithChild = null;
            sharedWithChildLength = 0;
            userId = 0L;
            sharedWithParent = null;
            sharedWithParentLength = 0;
        }

        // Span offsets below depend on the append order above; a part added or moved there must
        // also change these offsets.
        SpannableString spannableString = new SpannableString(stringBuilder);
        // Sharer span: 0..endSharedBy, opening the sharer's profile.
        if (!TextUtils.isEmpty(sharedBy)) {
            spannableString = setSpannableColorAndType(spannableString, 0, endSharedBy, titleColor,
                    KEY_PROFILE, sharingInfo.getUserId(), mainActivity);
        }
        // The group name starts right after the sharer name and its "shared a ..." phrase; both
        // are 0 for an unshared post.
        int startParent = endSharedBy + extraSharedBySymbols;
        if (!TextUtils.isEmpty(parentName)) {
            // The group span receives the whole model and the refresh listener, not just an id.
            spannableString = setSpannableColorAndType(spannableString, startParent, startParent + parentLength,
                    titleColor, KEY_GROUP, model, mainActivity, clickableRecyclerAdapter);
        }
        // The author starts after the group name and, when added, " by ".
        int startChild = startParent + parentLength + extraParentSymbols;
        // Broadcasts get style only; other authors get a span that opens their profile.
        if (model.isBroadcast()) {
            spannableString = setSpannableColor(spannableString, startChild, startChild + childLength, titleColor);
        } else {
            spannableString = setSpannableColorAndType(spannableString, startChild, startChild + childLength,
                    titleColor, KEY_PROFILE, model.getUserId(), mainActivity);
        }
        if (!TextUtils.isEmpty(sharedWithParent)) {
            // Example continuing from Bob ending at 39: " with " is 6 characters, so "Cy" spans
            // 45..47.
            int startSharedWithParent = startChild + childLength + STRING_WITH.length();
            int endSharedWithParent = startSharedWithParent + sharedWithParentLength;
            spannableString = setSpannableColorAndType(spannableString, startSharedWithParent, endSharedWithParent,
                    titleColor, KEY_PROFILE, userId, mainActivity);
            if (!TextUtils.isEmpty(sharedWithChild)) {
                // Continuing: " and " is 5 characters, so "2 other" spans 52..59 and opens the
                // post's list under KEY_LIST with the post id.
                int startSharedWithChild = endSharedWithParent + STRING_AND.length();
                spannableString = setSpannableColorAndType(spannableString, startSharedWithChild,
                        startSharedWithChild + sharedWithChildLength, titleColor, KEY_LIST,
                        model.getPostId(), mainActivity);
            }
        }
        textView.setText(spannableString);
        // Without LinkMovementMethod the clickable spans would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Bold plus title color with no click target; used for the broadcast app name.
     */
    private static SpannableString setSpannableColor(SpannableString spannableString, int start, int end,
                                                     int titleColor) {
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(titleColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Adds a TitleClickableSpan that opens by key and id, then bold and title color over the same
     * range.
     */
    private static SpannableString setSpannableColorAndType(SpannableString spannableString, int start, int end,
                                                            int titleColor, String key, long id,
                                                            MainActivity mainActivity) {
        spannableString.setSpan(new TitleClickableSpan(key, id, mainActivity),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(titleColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Variant for group names whose clickable span gets the full model and the refresh listener.
     */
    private static SpannableString setSpannableColorAndType(SpannableString spannableString, int start, int end,
                                                            int titleColor, String key, WallResponseData model,
                                                            MainActivity mainActivity,
                                                            RecyclerViewRefreshListener clickableRecyclerAdapter) {
        spannableString.setSpan(new TitleClickableSpan(key, model, mainActivity, clickableRecyclerAdapter),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(titleColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Method for getting date from timestamp
     *
     * @param timestamp timestamp in seconds
     * @return date from this timestamp
     */
    public static String getDataByTimestamp(long timestamp) {
        // Seconds are multiplied by 1000 to get milliseconds for Date; the long literal keeps the
        // product in long arithmetic.
        return String.valueOf(simpleDateFormat.format(new Date(timestamp * 1000L)));
    }

    /**
     * Method for checking if user is in group and showing joinGroupDialog if group are restricted.
     *
     * @param model        {@link WallResponseData} model for this card
     * @param mainActivity {@link MainActivity} for showing the dialog
     * @param listener     RecyclerViewRefreshListener
     * @return true - is user is in group, false is user isn't in group
     */
    private static boolean checkInGroup(WallResponseData model, MainActivity mainActivity,
                                        RecyclerViewRefreshListener listener) {
        // Personal posts, broadcasts, groups the user belongs to and public groups are open to
        // everyone.
        if ("user".equals(model.getPostType()) || // if this post for personal profile - skip this check
                "broadcast".equals(model.getPostType()) || // if this post is broadcast - skip this check
                model.isInGroup() || "public".equals(model.getGroupType())) { // if this post in public or one of user group
            return true;
        }

        // A restricted group shows the join dialog and the action is blocked; any other group type
        // is blocked with no dialog.
        if ("restricted".equals(model.getGroupType())) {
            JoinRestrictedGroupDialog joinRestrictedGroupDialog =
                    new JoinRestrictedGroupDialog(mainActivity, new GroupResponse.GroupResponseItem(model), listener, -1);
            joinRestrictedGroupDialog.show();
        }
        // Callers skip their action on false.
        return false;
    }

    /**
     * Method for setting title for like action
     *
     * @param numberOfLikes number of likes
     * @param holder        {@link WallItemViewHolder} for getting access to
     *                      {@link WallItemViewHolder#getTextViewLike()}
     * @param context       {@link Context} for super methods
     */
    public static void setLikeTitle(int numberOfLikes, final WallItemViewHolder holder, final Context context,
                                    final long id, boolean liked) {
        // A null context leaves the view unchanged.
        if (context != null) {
            TextView textViewLike = holder.getTextViewLike();
            // The count is hidden when it is 0, or when it is 1 and that like is the user's own;
            // e.g. 1 like by someone else shows the singular text, 3 likes show the plural.
            if (numberOfLikes > 1 || (numberOfLikes == 1 && !liked)) {
                textViewLike.setText(context.getString(numberOfLikes > 1 ?
                        R.string.wall_tab_like_list_count_liked_users :
                        R.string.wall_tab_like_list_count_liked_user, numberOfLikes));
                textViewLike.setVisibility(View.VISIBLE);
                // Tapping the count opens the list of users who liked this post, id being the post
                // id.
                textViewLike.setOnClickListener(v -> {
                    if (NetUtils.isNetworkAvailable(context, true)) {
                        ((MainActivity) context).openLikeList(id);
                    }
                });
            } else {
                // The listener is cleared too, so a hidden, recycled view cannot open a stale
                // list.
                textViewLike.setVisibility(View.GONE);
                textViewLike.setOnClickListener(null);
            }
        }
    }

    /**
     * Method for setting icon for like action
     *
     * @param imageViewActionLike ImageView for setting icon
     * @param isUserLiked         flag for selction which icon will be set
     */
    public static void setLikeIcon(ImageView imageViewActionLike, boolean isUserLiked) {
        // Filled icon when the current user has liked the post, outline icon otherwise.
        int iconId = R.drawable.wall_like;
        if (isUserLiked) {
            iconId = R.drawable.wall_liked;
        }
        imageViewActionLike.setImageResource(iconId);
    }

    /**
     * Zero comments shows the plain action label; one uses the singular formatted string; any
     * other count uses the plural one.
     */
    public static void setCommentTitle(TextView textViewActionComments, int comments, Context context) {
        String title;
        int stringId;
        if (comments == 0) {
            textViewActionComments.setText(context.getString(R.string.wall_tab_action_button_comment));
        } else {
            stringId = comments == 1 ? R.string.wall_tab_action_button_comment_with_param :
                    R.string.wall_tab_action_button_comments_with_param;
            title = context.getString(stringId, comments);
            textViewActionComments.setText(title);
        }
    }

    /**
     * Makes the trailing "read more" text of the description gray and italic.
     */
    public static SpannableString getSpannableStringForDescription(String description) {
        // The description must end with "Read More..." and be at least LENGTH_READ_MORE characters
        // long, or the span start is negative.
        SpannableString spannableString = new SpannableString(description);
        int length = description.length();
        // Example: a 40-character description styles characters 28..40.
        int start = length - LENGTH_READ_MORE;
        spannableString.setSpan(new StyleSpan(Typeface.ITALIC), start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Joins year and name with a space, then appends ", subtype" only when the subtype is not
     * empty.
     */
    public static String getWineTitle(String year, String wineName, String subtypeName) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(year);
        stringBuilder.append(" ");
        stringBuilder.append(wineName);
        if (!TextUtils.isEmpty(subtypeName)) {
            stringBuilder.append(", ").append(subtypeName);
        }
        return stringBuilder.toString();
    }

    /**
     * Joins area and grape with ", " only when both are present; gives an empty string when
     * neither is.
     */
    public static String getWineSubTitle(String areaName, String mainViewGrape) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(areaName)) {
            stringBuilder.append(areaName);
        }
        if (!TextUtils.isEmpty(mainViewGrape)) {
            if (!TextUtils.isEmpty(areaName)) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(mainViewGrape);
        }
        return stringBuilder.toString();
    }

    /**
     * Binds one card from items at the given position; each step reads the same model, and setBody
     * gets the adapter's refresh listener for its group checks.
     */
    @Override
    protected void prepareHolder(WallItemViewHolder holder, int position) {
        WallResponseData wallResponseData = items.get(position);

        // Top block with Avatar, Menu (if exist) and main user info
        setHeader(holder, wallResponseData, position, mGroupAdmin);

        // Tasting note|post text content
        setDescription(holder.getTextViewDescription(), wallResponseData);

        // Tasting note|post "likes"/users screen and "like"/"unlike" buttons bar
        setLikeButton(holder, wallResponseData);

        // Tasting note|post "comments" and "comment" button bar
        setCommentButton(holder, wallResponseData);

        // Tasting note|post share button bar
        setShareButton(holder, wallResponseData);

        // Tasting note|post body - image || wine info etc
        setBody(holder, wallResponseData, context, listener);

    }

    /**
     * Fills the top block of the card: title, date, the post id hook, avatar and option arrow, all
     * from the same model.
     */
    @SuppressLint("SetTextI18n")
    private void setHeader(WallItemViewHolder holder, WallResponseData wallResponseData, int position, boolean groupAdmin) {

        // Main user info block at top - bold full user name, sharing info, group info (if exist),
        // third user (if exist), etc at single line
        setTitle(holder.getTextViewTitle(), wallResponseData, mTitleColor, mMainActivity, listener);

        // Small block with the post date
        setData(holder, wallResponseData);

        // Post id block
        setPostId(holder, wallResponseData);

        // Avatar icon
        setAvatar(holder, wallResponseData, mMainActivity);

        // Small down arrow icon at top right corner, which called menu
        setOptionMenu(holder.getImageViewArrow(), wallResponseData, context, mFrameLayoutBackground,
                listener, position, groupAdmin);
    }

    @SuppressLint("SetTextI18n")
    private void setDescription(TextView textViewDescription, final WallResponseData wallResponseData) {
        // Uses the server preview text, not the full content.
        String message = wallResponseData.getContentPreview();
        if (message != null) {
            // When more text exists on the server, " Read More..." is appended and its last 12
            // characters are styled gray italic.
            if (wallResponseData.isHasMore()) {
                message += WallAdapter.STRING_READ_MORE;
                SpannableString spannableStringMessage = WallAdapter.getSpannableStringForDescription(message);
                textViewDescription.setText(spannableStringMessage);
            } else {
                // A trailing space is added to the preview when there is no more text.
                message += " ";
                textViewDescription.setText(message);
            }
        } else {
            // A null preview shows a single space.
            textViewDescription.setText(" ");
        }
        // Tapping the description opens the full post, after the network and group checks.
        textViewDescription.setOnClickListener(v -> {
            if (NetUtils.isNetworkAvailable(context) && checkInGroup(wallResponseData, (MainActivity) context, listener)) {
                mMainActivity.openPost(wallResponseData, WallAdapter.KEY_POST);
            }
        });
    }

    private void setLikeButton(WallItemViewHolder holder, WallResponseData wallResponseData) {

        // Tasting note|post "likes"/users screen
        setLikeTitle(wallResponseData.getLikes(), holder, context, wallResponseData.getPostId(),
                wallResponseData.isUserLiked());

        // Tasting note|post button "like"/"unlike" - for marking (un)favorite tasting note|post
        setLikeIcon(holder.getImageViewActionLike(), wallResponseData.isUserLiked());
        // A fresh listener is set on each bind so it captures this holder and this model.
        holder.getLinearLayoutActionLike().setOnClickListener(getLikeListener(holder, wallResponseData));
    }

    /**
     * Toggles the like on the server. During the request the button's listener is removed so
     * repeated taps cannot send duplicate requests; success, failure and no-network each put it
     * back.
     */
    private View.OnClickListener getLikeListener(WallItemViewHolder holder, WallResponseData wallResponseData) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check is called with true as second argument, and a blocked group
                // access returns before anything is shown or sent.
                if (!NetUtils.isNetworkAvailable(context, true)
                        || !checkInGroup(wallResponseData, (MainActivity) context, listener)) {
                    return;
                }
                ((MainActivity) context).showLoadingDialog();
                // Removed before sending; each callback below must reinstall it or the button
                // stays dead.
                holder.getLinearLayoutActionLike().setOnClickListener(null);
                // The current state is captured so the request and the UI update both use its
                // inverse.
                final boolean userLiked = wallResponseData.isUserLiked();
                final long wallPostId = wallResponseData.getPostId();
                LikeRequest likeRequest = new LikeRequest(wallPostId, !userLiked);
                ((RetrofitBaseActivity) context).getRequestManager().execute(likeRequest,
                        new BaseErrorRequestListenerWithHideProgress<LikeResponse>((MainActivity) context) {
                            @Override
                            public void onRequestSuccess(LikeResponse responseModelByApp) {
                                // The model and the views change only after the server accepts the
                                // request; on a failed check they keep their old state.
                                if (ValidateResponse.checkValidateResponse(responseModelByApp, context)) {
                                    // The count shown is the server's new like count, not a local
                                    // plus or minus one.
                                    int liked = responseModelByApp.getData().getLiked();
                                    setLikeTitle(liked,
                                            holder, context, wallResponseData.getPostId(), !userLiked);
                                    setLikeIcon(holder.getImageViewActionLike(), !userLiked);
                                    // The model is updated too, so rebinding this row later shows
                                    // the new state.
                                    wallResponseData.setUserLiked(!userLiked);
                                    wallResponseData.setLikes(liked);
                                }
                                // Reinstalled whether or not validation passed, before the
                                // superclass handler runs.
                                holder.getLinearLayoutActionLike().setOnClickListener(getLikeListener(holder, wallResponseData));
                                super.onRequestSuccess(responseModelByApp);
                            }

                            @Override
                            public void onRequestFailure(int code, ErrorResponse errorResponse) {
                                // A failed request reinstalls the listener and leaves the like
                                // state unchanged.
                                holder.getLinearLayoutActionLike().setOnClickListener(getLikeListener(holder, wallResponseData));
                                super.onRequestFailure(code, errorResponse);
                            }

                            @Override
                            public void onNoNetwork() {
                                holder.getLinearLayoutActionLike().setOnClickListener(getLikeListener(holder, wallResponseData));
                                super.onNoNetwork();
                            }
                        });

            }
        };
    }

    private void setCommentButton(WallItemViewHolder holder, WallResponseData wallResponseData) {

        // Tasting note|post "comments" and "comment" button bar
        setCommentTitle(holder.getTextViewActionComments(), wallResponseData.getComments(), context);
        // Tapping the comments bar opens the post with KEY_COMMENT after the network and group
        // checks.
        holder.getLinearLayoutActionComments().setOnClickListener(v -> {
            if (NetUtils.isNetworkAvailable(context) &&
                    checkInGroup(wallResponseData, (MainActivity) context, listener)) {
                mMainActivity.openPost(wallResponseData, WallAdapter.KEY_COMMENT);
            }
        });
    }

    private void setShareButton(WallItemViewHolder holder, WallResponseData wallResponseData) {

        // Tasting note|post share button bar
        if (wallResponseData.isBroadcast()) {
            // Broadcasts cannot be shared, so the bar is hidden; the next branch makes it visible
            // again for recycled non-broadcast rows.
            holder.getLinearLayoutActionShare().setVisibility(View.GONE);
        } else {
            holder.getLinearLayoutActionShare().setVisibility(View.VISIBLE);
            // Opens the share screen with the post id and the author's user id.
            holder.getLinearLayoutActionShare().setOnClickListener(v -> {
                if (NetUtils.isNetworkAvailable(context) &&
                        checkInGroup(wallResponseData, (MainActivity) context, listener)) {
                    mMainActivity.openSharePost(wallResponseData.getPostId(),
                            wallResponseData.getUserId());
                }
            });
        }
    }
}
