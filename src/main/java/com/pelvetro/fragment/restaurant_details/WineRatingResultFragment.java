/*
 * Shows a wine's header and a rating slider from 50 to 100, then saves either a tasting note or,
 * in seller mode, a cellar entry with bottle count, drinking years and price. The factory methods
 * put the wine and any existing review or cellar values into the arguments. onCreate copies them
 * into fields, the view callbacks fill the form, and onClick sends submit down the review path
 * (saveRating, then submitReview or updateReview) or the cellar path (validateAndSaveCellar, then
 * saveCellar). The rating text box and the seek bar are kept in step by applyRatingInput and
 * onProgressChanged, with the rating equal to the progress plus 50. Friends tagged through
 * onActivityResult go out as a comma-separated id list with either kind of save.
 */
package com.pelvetro.fragment.restaurant_details;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.pelvetro.R;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.data.models.FriendResponseItem;
import com.pelvetro.data.models.UsersWineReviewV2;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.dialog.AddWineRatingResultDialog;
import com.pelvetro.dialog.DeleteCellarDialog2;
import com.pelvetro.dialog.TastingNotesDialog;
import com.pelvetro.dialog.UpdateTastingNoteDialog;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.fragment.picker.TagFriendsFragment;
import com.pelvetro.fragment.rating.RatingWineContainerFragment;
import com.pelvetro.fragment.rating.SetWineRatingDescriptionHelper;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.WineReviewFromRestaurantRequest;
import com.pelvetro.network.requests.wine.WineAddToCellarRequest;
import com.pelvetro.network.requests.wine.WineEditCellarRequest;
import com.pelvetro.network.requests.wine.WineEditReviewRequest;
import com.pelvetro.network.response.BadgesResponse;
import com.pelvetro.network.response.WineReviewResponse;
import com.pelvetro.network.response.wine.WineAddToCellarResponse;
import com.pelvetro.network.response.wine.WineEditCellarResponse;
import com.pelvetro.util.AnalyticsManager;
import com.pelvetro.util.CheckOnZero;
import com.pelvetro.util.ColorPicker;
import com.pelvetro.util.CustomThumbForSeekBar;
import com.pelvetro.util.DrawablePicker;
import com.pelvetro.util.NetUtils;
import com.pelvetro.util.Picasser;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.Toaster;
import com.pelvetro.util.UiUtils;
import com.pelvetro.util.ValidateResponse;
import com.pelvetro.util.Validation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class WineRatingResultFragment extends BaseFragment2
    implements DialogInterface.OnDismissListener, TextWatcher, View.OnClickListener,
    SeekBar.OnSeekBarChangeListener, TextView.OnEditorActionListener {

  /**
   * Argument keys used only inside this class; onCreate reads each one back with the same key.
   */
  private static final String WINE_NAME = "WINE_NAME";
  private static final String WINE_REGION_NAME = "WINE_REGION_NAME";
  private static final String WINE_TYPE = "WINE_TYPE";
  private static final String WINE_IMAGE = "WINE_IMAGE";
  private static final String WINE_COUNTRY = "WINE_COUNTRY";
  private static final String WINE_ID = "WINE_ID";
  private static final String KEY_IS_SELLER = "key_is_seller";
  private static final String WINE_COUNTRY_FLAG = "WINE_COUNTRY_FLAG";
  private static final String WINE_FROM_TOP_5 = "wine_from_top_5";
  private static final String WINE_FROM_PLACE_ID = "wine_from_place_id";
  private static final String WINE_RESPONSE_ITEM = "wine_response_item";

  /**
   * Public keys for the year, area and subtype strings, written only by the plain newInstance
   * factory.
   */
  public static final String ARGUMENT_WINE_YEAR = "wine_year";
  public static final String ARGUMENT_AREA_NAME = "wine_area_name";
  public static final String ARGUMENT_SUB_NAME = "wine_sub_name";

  private static final String EXTRA_REVIEW_ID = "wine_review_id";
  private static final String EXTRA_REVIEW_TEXT = "wine_review_text";
  private static final String EXTRA_REVIEW_RATING = "wine_review_rating";

  private static final String EXTRA_CELLAR_ID = "wine_cellar_id";
  private static final String EXTRA_CELLAR_BOTTLES = "wine_cellar_bottles";
  private static final String EXTRA_CELLAR_YEAR_FROM = "wine_cellar_year_from";
  private static final String EXTRA_CELLAR_YEAR_TO = "wine_cellar_year_to";
  private static final String EXTRA_CELLAR_PRICE = "wine_cellar_price";

  /**
   * Read only on the plain-argument path in onCreate and passed on to analytics after an online
   * review succeeds.
   */
  private boolean isFromTop5;
  /**
   * Zero means there is no existing review, so saveRating creates one; a non-zero id makes it send
   * an edit request instead.
   */
  private long reviewId;
  private String reviewText;
  /**
   * Kept on the 50 to 100 scale; 0 or 50 both make onResume show the default position.
   */
  private int reviewRating;

  /**
   * Zero means a new cellar entry, so saveCellar sends an add request; a non-zero id sends an edit
   * request.
   */
  private long mCellarId;
  private int cellarBottles;
  private int cellarYearFrom;
  private int cellarYearTo;
  /**
   * Boxed so that null can mean no price was given, unlike the int cellar fields, where 0 means
   * unset.
   */
  private Integer cellarPrice;
  private String wineName, wineYear, wineAreaName, wineSubName, wineImage, countryFlag, mPlaceId, wineType;
  private long mWineId;
  private EditText commentEditText;
  private EditText ratingEditText;
  private TextView ratingResultTextView;
  private Button submitButton;
  private EditText bottlesEditText;
  private EditText drinkFromEditText;
  private EditText drinkToEditText;
  private EditText priceEditText;
  /**
   * Stays null until friends are tagged; it is keyed by user id, so each friend appears once.
   */
  private Map<Long, FriendResponseItem> friendsById;
  private SeekBar ratingSeekBar;
  private CircularImageView wineImageView;
  private CircularImageView countryFlagImageView;
  private TextView mTextViewWineHeader, mTextViewWineType;
  private ImageView wineTypeImageView;
  /**
   * Kept in a field so the dialog's own continue listener can reach the same instance to dismiss
   * it.
   */
  private DeleteCellarDialog2 cellarCreatedDialog;
  /**
   * Picks between the cellar form (true) and the plain review form (false) in initViews,
   * onViewCreated and onClick.
   */
  private boolean isSeller;

  /**
   * Builds the fragment from separate wine fields instead of a WineResponseItem; it is never in
   * seller mode and is the only factory that carries the top-5 flag and the place id.
   */
  public static WineRatingResultFragment newInstance(String wineName, String wineRegionName,
      String wineType, String wineImage, String wineCountry, long wineId, String countryFlag,
      String year, String areaName, String subTypeName, boolean isFromTop5, String placeId) {
    WineRatingResultFragment fragment = new WineRatingResultFragment();
    Bundle args = new Bundle();
    args.putString(WINE_NAME, wineName);
    args.putString(WINE_REGION_NAME, wineRegionName);
    args.putString(WINE_TYPE, wineType);
    args.putString(WINE_IMAGE, wineImage);
    args.putString(WINE_COUNTRY, wineCountry);
    args.putLong(WINE_ID, wineId);
    args.putBoolean(KEY_IS_SELLER, false);
    args.putString(WINE_COUNTRY_FLAG, countryFlag);
    args.putString(ARGUMENT_WINE_YEAR, year);
    args.putString(ARGUMENT_AREA_NAME, areaName);
    args.putString(ARGUMENT_SUB_NAME, subTypeName);
    args.putBoolean(WINE_FROM_TOP_5, isFromTop5);
    args.putString(WINE_FROM_PLACE_ID, placeId);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Opens a new review for the wine; no review or cellar extras are set, so both ids read back as
   * 0.
   */
  public static WineRatingResultFragment newInstanceFromWine(WineResponseItem wine) {
    WineRatingResultFragment fragment = new WineRatingResultFragment();
    Bundle args = new Bundle(2);
    args.putParcelable(WINE_RESPONSE_ITEM, wine);
    args.putBoolean(KEY_IS_SELLER, false);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Opens an existing review for editing; reviewRating is expected on the 50 to 100 scale used by
   * onResume.
   */
  public static WineRatingResultFragment newInstanceWithReview(WineResponseItem wine, long reviewId,
      String reviewText, int reviewRating) {
    WineRatingResultFragment fragment = new WineRatingResultFragment();
    Bundle args = new Bundle(5);
    args.putParcelable(WINE_RESPONSE_ITEM, wine);
    args.putLong(EXTRA_REVIEW_ID, reviewId);
    args.putString(EXTRA_REVIEW_TEXT, reviewText);
    args.putInt(EXTRA_REVIEW_RATING, reviewRating);
    args.putBoolean(KEY_IS_SELLER, false);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Seller mode without cellar extras, so mCellarId reads back as 0 and submit adds a new cellar
   * entry.
   */
  public static WineRatingResultFragment newInstanceForSeller(WineResponseItem wine) {

    WineRatingResultFragment fragment = new WineRatingResultFragment();
    Bundle args = new Bundle(2);
    args.putParcelable(WINE_RESPONSE_ITEM, wine);
    args.putBoolean(KEY_IS_SELLER, true);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Seller mode for editing an existing cellar entry; price goes in as a Serializable so that a
   * null Integer survives the trip.
   */
  public static WineRatingResultFragment newInstanceWithCellar(WineResponseItem wine,
      long cellarId, int bottles, int yearFrom, int yearTo, Integer price) {
    WineRatingResultFragment fragment = new WineRatingResultFragment();
    Bundle args = new Bundle(7);
    args.putParcelable(WINE_RESPONSE_ITEM, wine);
    args.putLong(EXTRA_CELLAR_ID, cellarId);
    args.putInt(EXTRA_CELLAR_BOTTLES, bottles);
    args.putInt(EXTRA_CELLAR_YEAR_FROM, yearFrom);
    args.putInt(EXTRA_CELLAR_YEAR_TO, yearTo);
    args.putSerializable(EXTRA_CELLAR_PRICE, price);
    args.putBoolean(KEY_IS_SELLER, true);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Measures the view with an unspecified spec so it takes its natural size, lays it out at the
   * origin and draws it into a new ARGB bitmap of exactly that size. The view must measure to a
   * non-zero width and height, because Bitmap.createBitmap rejects zero sizes.
   */
  public static Bitmap getViewBitmap(View view) {
    view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    view.draw(canvas);
    return bitmap;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    if (arguments == null) {
      return;
    }

    // Read before the wine branch because both argument layouts carry this flag.
    isSeller = arguments.getBoolean(KEY_IS_SELLER, false);
    // A parcelable wine means one of the WineResponseItem factories was used; otherwise the
    // separate string arguments from newInstance are read.
    WineResponseItem wine = arguments.getParcelable(WINE_RESPONSE_ITEM);
    if (wine != null) {
      mWineId = wine.getWineId();
      wineName = wine.getWineName();
      wineYear = wine.getStringYear(getMainActivity());
      wineImage = wine.getImage();
      countryFlag = wine.getCountryFlag();
      wineType = wine.getWineTypeName();
      wineAreaName = wine.getAreaName();
      wineSubName = wine.getWineSubtypeName();

      // The review id and text are read only here, so the plain newInstance path always starts
      // with reviewId 0.
      reviewId = arguments.getLong(EXTRA_REVIEW_ID, 0);
      reviewText = arguments.getString(EXTRA_REVIEW_TEXT);
    } else {
      mWineId = arguments.getLong(WINE_ID);
      wineName = arguments.getString(WINE_NAME);
      wineImage = arguments.getString(WINE_IMAGE);
      wineType = arguments.getString(WINE_TYPE);
      wineYear = arguments.getString(ARGUMENT_WINE_YEAR);
      countryFlag = arguments.getString(WINE_COUNTRY_FLAG);
      wineAreaName = arguments.getString(ARGUMENT_AREA_NAME);
      wineSubName = arguments.getString(ARGUMENT_SUB_NAME);
      // Only newInstance writes these two, so they keep their defaults on the parcelable path.
      isFromTop5 = arguments.getBoolean(WINE_FROM_TOP_5, false);
      mPlaceId = arguments.getString(WINE_FROM_PLACE_ID);
    }
    // Read for both layouts; onPause also writes it back here, so a recreated fragment gets the
    // last slider value.
    reviewRating = arguments.getInt(EXTRA_REVIEW_RATING, 0);

    // Cellar values are read only in seller mode, and their fields are used only in that mode.
    // Missing extras give 0, or null for the price, which onViewCreated treats as unset.
    if (isSeller) {
      mCellarId = arguments.getLong(EXTRA_CELLAR_ID, 0);
      cellarBottles = arguments.getInt(EXTRA_CELLAR_BOTTLES, 0);
      cellarYearFrom = arguments.getInt(EXTRA_CELLAR_YEAR_FROM, 0);
      cellarYearTo = arguments.getInt(EXTRA_CELLAR_YEAR_TO, 0);
      cellarPrice = (Integer) arguments.getSerializable(EXTRA_CELLAR_PRICE);
    }

    // Lowercased so that updateWineTypeView can match "Red", "RED WINE" and similar values against
    // its fixed lowercase names.
    if (wineType != null) {
      wineType = wineType.toLowerCase();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.frgm_wine_rating_result_v2, container, false);
    initViews();
    submitButton.setOnClickListener(this);
    mRootView.findViewById(R.id.rating_result_fragment_enter_button).setOnClickListener(this);
    mRootView.findViewById(R.id.rating_result_rating_help_linear_layout)
        .setOnClickListener(this);
    mRootView.findViewById(R.id.rating_result_share_linear_layout).setOnClickListener(this);
    // The activity's shared back button is pointed at this fragment so that a tap hides the
    // keyboard before going back.
    getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);

    getMainActivity().applyViewFlags(
        new String[]{"back_button", "title_activity_center_hack"},
        getString(R.string.wine_rating_result_my_review));
    return mRootView;
  }

  /**
   * Looks up the views that the other callbacks use, so it must run before onViewCreated and
   * onResume touch them.
   */
  private void initViews() {
    wineTypeImageView =
        (ImageView) mRootView.findViewById(R.id.rating_result_v2_wine_type_image);
    mTextViewWineHeader =
        (TextView) mRootView.findViewById(R.id.rating_result_fragment_wine_details_wine_name);
    mTextViewWineType =
        (TextView) mRootView.findViewById(R.id.rating_result_fragment_wine_details_wine_type);
    commentEditText =
        (EditText) mRootView.findViewById(R.id.wine_rating_comment_edit_text);
    wineImageView =
        (CircularImageView) mRootView.findViewById(R.id.rating_result_fragment_circular_image);
    countryFlagImageView =
        (CircularImageView) mRootView.findViewById(R.id.wine_result_details_circular_image_flag);
    ratingEditText =
        (EditText) mRootView.findViewById(R.id.review_relative_layout_edit_text);
    ratingSeekBar = (SeekBar) mRootView.findViewById(R.id.review_diagramm_seek_bar);
    ratingResultTextView = (TextView) mRootView
        .findViewById(R.id.rating_result_rating_result_v2_text);
    submitButton = (Button) mRootView.findViewById(R.id.rating_result_2_submit_button);
    // The four cellar inputs are looked up only in seller mode; otherwise they stay null, and
    // every later use of them is inside an isSeller branch.
    if (isSeller) {
      mRootView.findViewById(R.id.rating_result_fragment_layout_from_rating_result)
          .setVisibility(View.VISIBLE);
      bottlesEditText =
          (EditText) mRootView.findViewById(R.id.wine_rating_bottle_layout_edit_text);
      drinkFromEditText =
          (EditText) mRootView.findViewById(R.id.wine_rating_drink_in_start_layout_edit_text);
      drinkToEditText =
          (EditText) mRootView.findViewById(R.id.wine_rating_drink_in_end_layout_edit_text);
      priceEditText =
          (EditText) mRootView.findViewById(R.id.wine_rating_price_layout_edit_text);
    }
  }

  /**
   * Fills the header, images and form from the fields set in onCreate.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    updateWineTypeView();
    String wineHeader =
        RatingWineContainerFragment.getWineHeader(wineName, wineSubName, wineYear, wineAreaName);
    if (!TextUtils.isEmpty(wineHeader)) {
      mTextViewWineHeader.setText(wineHeader);
    }
    if (!TextUtils.isEmpty(wineImage)) {
      Picasser.showAndError(getBaseActivity(), wineImage, R.drawable.im_wine, wineImageView);
    } else {
      wineImageView.setImageDrawable(
          DrawablePicker.getDrawableResources(getMainActivity(), R.drawable.im_wine));
    }
    if (!TextUtils.isEmpty(countryFlag)) {
      Picasser.show(getBaseActivity(), countryFlag, countryFlagImageView);
    } else {
      countryFlagImageView.setImageDrawable(
          DrawablePicker.getDrawableResources(getMainActivity(), R.drawable.im_no_image));
    }
    // A stored value of 0 leaves its box empty, so the hint shows instead of "0".
    if (isSeller) {
      if (cellarBottles != 0) {
        bottlesEditText.setText(String.valueOf(cellarBottles));
      }
      if (cellarYearFrom != 0) {
        drinkFromEditText.setText(String.valueOf(cellarYearFrom));
      }
      if (cellarYearTo != 0) {
        drinkToEditText.setText(String.valueOf(cellarYearTo));
      }
      if (cellarPrice != null) {
        priceEditText.setText(String.valueOf(cellarPrice));
      }
      // An existing cellar entry changes the comment hint; editing either a review or a cellar
      // entry also relabels submit as update below.
      if (mCellarId != 0) {
        commentEditText.setHint(getMainActivity().getString(R.string.wine_cellar_new_hint));
      }
    } else {
      if (!TextUtils.isEmpty(reviewText)) {
        commentEditText.setText(reviewText);
      }
    }
    if (reviewId != 0 || mCellarId != 0) {
      submitButton
          .setText(getMainActivity().getString(R.string.update));
    }
  }

  /**
   * Listeners are attached here and removed in onPause, so text and slider changes only take
   * effect while the fragment is resumed.
   */
  @Override
  public void onResume() {
    super.onResume();
    ratingEditText.setOnEditorActionListener(this);
    ratingEditText.addTextChangedListener(this);
    ratingSeekBar.setOnSeekBarChangeListener(this);

    // For example, reviewRating 87 sets the text to "87" and the progress to 37 and shows the
    // description for 87. Because the text listener is already attached, setText also runs
    // applyRatingInput, which sets the same progress.
    if (reviewRating != 0 && reviewRating != 50) {
      ratingEditText.setText(String.valueOf(reviewRating));
      int rating = reviewRating - 50;
      ratingSeekBar.setProgress(rating);
      // Called by hand because setProgress does not notify when the value does not change, and the
      // thumb bitmap and description must still be drawn. Passing true also copies the rating into
      // the text box.
      onProgressChanged(ratingSeekBar, rating, true);
      updateRatingDescription(reviewRating);
    } else {
      // 0 and 50 both show the slider at its start, and the text box becomes "50" through the
      // manual onProgressChanged call.
      ratingSeekBar.setProgress(0);
      onProgressChanged(ratingSeekBar, 0, true);
      updateRatingDescription(50);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Detaching first stops the progress read below, or later background changes, from running the
    // callbacks while paused.
    ratingEditText.setOnEditorActionListener(null);
    ratingEditText.removeTextChangedListener(this);
    ratingSeekBar.setOnSeekBarChangeListener(null);
    reviewRating = ratingSeekBar.getProgress() + 50;
    Bundle arguments = getArguments();
    if (arguments != null && ratingSeekBar != null) {
      // Saves the current rating, as progress plus 50, into the field that onResume reads and
      // back into the arguments, so it is also used when the fragment is created again.
      arguments.putInt(EXTRA_REVIEW_RATING, reviewRating);
    }
  }

  /**
   * Shows the description for a rating on the 50 to 100 scale. It does nothing when the helper
   * returns an empty string or before the view exists, because onProgressChanged can call it
   * early.
   */
  private void updateRatingDescription(int rating) {
    String range = SetWineRatingDescriptionHelper.getRangeByRating(getBaseActivity(), rating);
    if (TextUtils.isEmpty(range) || ratingResultTextView == null) {
      return;
    }
    ratingResultTextView.setText(range);
  }

  /**
   * Red gets the red badge with white text, white gets the white badge, and any other type gets
   * the white badge with the other label. An empty type leaves the layout's defaults.
   */
  private void updateWineTypeView() {
    if (!TextUtils.isEmpty(wineType)) {
      if ("red".equals(wineType) || "red wine".equals(wineType)) {
        wineTypeImageView.setImageResource(R.drawable.shape_wine_result_red_button_with_border);
        mTextViewWineType
            .setTextColor(ColorPicker.getColorResource(getBaseActivity(), R.color.color_white));
        mTextViewWineType.setText(getBaseActivity().getString(R.string.wine_rating_result_red));
      } else if ("white".equals(wineType) || "white wine".equals(wineType)) {
        wineTypeImageView.setImageResource(R.drawable.shape_wine_result_white_button_with_border);
        mTextViewWineType
            .setTextColor(ColorPicker.getColorResource(getBaseActivity(), R.color.primary));
        mTextViewWineType.setText(getBaseActivity().getString(R.string.wine_rating_result_white));
      } else {
        wineTypeImageView.setImageResource(R.drawable.shape_wine_result_white_button_with_border);
        mTextViewWineType
            .setTextColor(ColorPicker.getColorResource(getBaseActivity(), R.color.primary));
        mTextViewWineType.setText(getBaseActivity().getString(R.string.wine_rating_result_other));
      }
    }
  }

  /**
   * Null checks let this run before the views exist, for example when the back button is used
   * early.
   */
  @Override
  public void hideKeyboard() {
    super.hideKeyboard();
    if (ratingEditText != null) {
      UiUtils.hideKeyboard(getMainActivity(), ratingEditText);
    }
    if (commentEditText != null) {
      UiUtils.hideKeyboard(getMainActivity(), commentEditText);
    }
  }

  /**
   * The submit case shows the loading dialog first; each path later hides it, directly or through
   * its request listener.
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.back_button:
        hideKeyboard();
        getMainActivity().onBackPressed();
        break;
      case R.id.rating_result_2_submit_button:
        getMainActivity().showLoadingDialog();
        if (isSeller) {
          validateAndSaveCellar();
        } else {
          // A rating of exactly 50 is the slider's starting value, so the user must confirm it
          // before a review is saved.
          if (getRatingValue() == 50) {
            confirmDefaultRating();
          } else {
            saveRating();
          }
        }
        break;
      case R.id.rating_result_fragment_enter_button:
        onEnterPressed();
        break;
      case R.id.rating_result_rating_help_linear_layout:
        // Opens the rating help screen with the current rating and this fragment; setReviewRating
        // is the public way to store a rating chosen there.
        getMainActivity().addFragment(
            WineRatingFragment.newInstance(getRatingValue(), this));
        break;
      // The friend picker opens only online, and it receives the current selection so that earlier
      // tags are kept.
      case R.id.rating_result_share_linear_layout:
        if (NetUtils.isNetworkAvailable(getMainActivity())) {
          TagFriendsFragment tagFriendsFragment =
              TagFriendsFragment.newInstance(this, friendsById);
          getMainActivity().addFragment(tagFriendsFragment);
        } else {
          showNoInternetToast();
        }
        break;
    }
  }

  /**
   * Focus is cleared before the input is checked so that the text box no longer has the cursor
   * while its value is corrected.
   */
  private void onEnterPressed() {
    hideKeyboard();
    if (ratingEditText != null) {
      ratingEditText.clearFocus();
    }
    applyRatingInput(true, false);
  }

  /**
   * Brings the seek bar in line with the typed rating. correctRating also rewrites out-of-range
   * text; isTextChanged marks calls that come from typing, which must not rewrite the text. When
   * this rewrites the text, the new afterTextChanged call passes false for both flags and does not
   * rewrite it again. setProgress reports fromUser false to onProgressChanged, so that path never
   * writes the text back either.
   */
  private void applyRatingInput(boolean correctRating, boolean isTextChanged) {
    String ratingString = ratingEditText.getText().toString();
    if (!TextUtils.isEmpty(ratingString)) {
      // Only the Enter or Done path passes the text through CheckOnZero and writes it back; while
      // typing, the text is left as entered.
      if (!isTextChanged) {
        ratingString = CheckOnZero.check(ratingString);
        ratingEditText.setText(ratingString);
      }
      // Up to three characters are applied to the slider. For example, "87" gives progress 37, "7"
      // gives progress 0 and becomes "50" on Enter, and "120" gives progress 50 and becomes "100"
      // on Enter.
      if (ratingString.length() <= 3) {
        int rating = Integer.valueOf(ratingString);
        if (rating >= 50 && rating <= 100) {
          ratingSeekBar.setProgress(rating - 50);
        } else if (rating < 50) {
          ratingSeekBar.setProgress(0);
          if (correctRating) {
            ratingEditText.setText(String.valueOf(50));
          }
        } else if (rating > 100) {
          ratingSeekBar.setProgress(50);
          if (correctRating) {
            ratingEditText.setText(String.valueOf(100));
          }
        }
      } else {
        // Four or more characters are replaced with "100" only on Enter, along with a toast; while
        // typing, nothing changes until the text is short enough again.
        if (!isTextChanged) {
          ratingEditText.setText(String.valueOf(100));
          Toaster.showLong(getMainActivity(),
              getMainActivity().getString(R.string.wine_cellar_rating_count));
        }
      }
    }
  }

  /**
   * Online, the review is sent at once. Offline, it is queued as a JSON array in Prefs, and the
   * screen closes in either case.
   */
  private void submitReview(UsersWineReviewV2 review) {
    if (NetUtils.isNetworkAvailable(getBaseActivity())) {
      submitReviewOnline(review);
    } else {
      showNoInternetToast();
      try {
        ArrayList<UsersWineReviewV2> usersWineReviewV2List = new ArrayList<>();
        ObjectMapper responseMapper = new ObjectMapper();
        // Unknown properties are ignored so that a queue stored with extra fields still reads
        // back.
        responseMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        String value;
        // With an existing queue, the review is added only if no queued entry has the same wine
        // id, so a second offline review of the same wine is dropped and the first one stays.
        // Without a queue, a new one-element array is started.
        if (Prefs.isContains("REVIEWS_ARRAY_IS")) {
          ArrayList<UsersWineReviewV2> reviews =
              responseMapper.readValue(Prefs.getString("REVIEWS_ARRAY_IS"),
                  TypeFactory.defaultInstance()
                      .constructCollectionType(ArrayList.class, UsersWineReviewV2.class));
          // store the review offline only once per wine
          boolean isAlreadySaved = false;
          for (int i = 0; i < reviews.size(); i++) {
            if (reviews.get(i).getWineId() == mWineId) {
              isAlreadySaved = true;
              break;
            }
          }
          if (!isAlreadySaved) {
            reviews.add(review);
          }
          value = responseMapper.writeValueAsString(reviews);
        } else {
          usersWineReviewV2List.add(review);
          value = responseMapper.writeValueAsString(usersWineReviewV2List);
        }
        Prefs.save("REVIEWS_ARRAY_IS", value);
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        // Runs after success or an IOException, so the screen closes and progress is hidden even
        // when the review could not be stored.
        getMainActivity().onBackPressed();
        getMainActivity().dismissProgressDialog();
      }
    }
  }

  /**
   * Sends the edited text and the current rating for the existing reviewId. A valid response
   * closes the screen and shows a toast and the updated-note popup.
   */
  private void updateReview() {
    if (NetUtils.isNetworkAvailable(getMainActivity())) {

      getMainActivity().showLoadingDialog();
      WineEditReviewRequest request = new WineEditReviewRequest(reviewId, mWineId,
          commentEditText.getText().toString(), getRatingValue());
      getMainActivity().getRequestManager()
          .execute(request, new BaseErrorRequestListenerWithHideProgress<BaseResponseModelByApp>(
              getMainActivity()) {

            @Override
            public void onRequestSuccess(BaseResponseModelByApp baseResponseModelByApp) {
              super.onRequestSuccess(baseResponseModelByApp);
              if (ValidateResponse
                  .checkValidateResponseCreateMessage(baseResponseModelByApp, getMainActivity())) {
                getMainActivity().onBackPressed();
                Toaster.showLong(getMainActivity(),
                    getMainActivity().getString(R.string.wine_review_updated));
                showPopupMessage(
                    WineRatingResultFragment.this.getResources().getString(R.string.pop_updated_tasting_note));
              }
            }
          });
    } else {
      getMainActivity().dismissProgressDialog();
      showNoInternetToast();
    }
  }

  /**
   * Runs only in seller mode. It checks the cellar form and then saves directly or asks to confirm
   * a default rating. Every failure shows an error or toast and ends with the progress dialog
   * hidden.
   */
  private void validateAndSaveCellar() {
    String errorMessage = getMainActivity().getString(R.string.form_validations_empty);
    boolean result;
    //for reset error
    bottlesEditText.setError(null);
    drinkFromEditText.setError(null);
    drinkToEditText.setError(null);
    priceEditText.setError(null);
    // The non-short-circuit & makes all three checks run, so every empty field gets its own error
    // mark, not only the first.
    result = Validation.validateEmptyWithEditText(bottlesEditText, errorMessage)
        & Validation.validateEmptyWithEditText(drinkFromEditText, errorMessage)
        & Validation.validateEmptyWithEditText(drinkToEditText, errorMessage);
    if (result) {
      String yearsInStart = drinkFromEditText.getText().toString();
      String yearsInEnd = drinkToEditText.getText().toString();
      // Both years must have exactly four digits, and the end cannot come before the start. For
      // example, 2020 to 2025 passes, while 2025 to 2020 or 20 to 2025 shows the years error.
      if (yearsInStart.length() == 4 && yearsInEnd.length() == 4) {
        int iStart = Integer.valueOf(yearsInStart);
        final int iEnd = Integer.valueOf(yearsInEnd);
        if (iEnd >= iStart) {
          String reviewComment = commentEditText.getText().toString();
          final int rating;
          // With a comment, the slider rating is sent as it is. Without one, a rating of 50 is
          // sent as 0, so an untouched slider means no rating; 51 and up are kept.
          if (!TextUtils.isEmpty(reviewComment)) {
            rating = getRatingValue();
          } else {
            if (getRatingValue() >= 51) {
              rating = getRatingValue();
            } else {
              rating = 0;
            }
          }
          String bottles = bottlesEditText.getText().toString();
          // The bottle count has already passed the empty check above, so it is normalized and
          // written back before its length is checked.
          bottles = CheckOnZero.check(bottles);
          bottlesEditText.setText(bottles);
          String price = priceEditText.getText().toString();
          // Price is optional. When it is given, it is normalized and must be at most seven
          // characters, for example "1234567" passes and "12345678" stops here.
          if (!TextUtils.isEmpty(price)) {
            price = CheckOnZero.check(price);
            priceEditText.setText(price);
            if (price.length() > 7) {
              priceEditText.setError(getMainActivity().getString(R.string.wine_cellar_price_count));
              Toaster.showLong(getMainActivity(),
                  getMainActivity().getString(R.string.wine_cellar_price_count));
              getMainActivity().dismissProgressDialog();
              return;
            }
          }
          final String finalBottles = bottles;
          final String finalPrice = price;
          // At most four characters of bottles are accepted, so Integer.valueOf in saveCellar gets
          // a short, non-empty string.
          if (bottles.length() <= 4) {
            // Saves at once when there is no comment or the rating is not 50. A comment with the
            // default 50 first asks for confirmation, like the review path.
            if (TextUtils.isEmpty(reviewComment) || rating != 50) {
              saveCellar(iStart, iEnd, rating, reviewComment, bottles, price);
              // Returns without hiding progress because the request is now running. Every other
              // path, including the one that shows the dialog, falls through to dismissProgressDialog
              // below; the dialog's continue handler shows progress again.
              return;
            } else {
              final AddWineRatingResultDialog confirmRatingDialog =
                  new AddWineRatingResultDialog(getContext());
              confirmRatingDialog.show();
              confirmRatingDialog.setContinueClickListener((view) -> onCellarConfirmed(
                  confirmRatingDialog, iStart, iEnd, rating, reviewComment, finalBottles,
                  finalPrice, view));
            }
          } else {
            bottlesEditText.setError(getMainActivity().getString(R.string.wine_cellar_bottle_count));
            Toaster.showLong(getMainActivity(),
                getMainActivity().getString(R.string.wine_cellar_bottle_count));
          }
        } else {
          Toaster.showLong(getMainActivity(),
              getMainActivity().getString(R.string.wine_cellar_years_error));
        }
      } else {
        Toaster.showLong(getMainActivity(),
            getMainActivity().getString(R.string.wine_cellar_years_error));
      }
    }
    getMainActivity().dismissProgressDialog();
  }

  /**
   * Runs from the confirmation dialog's continue button. It shows progress again, since
   * validateAndSaveCellar hid it before returning, and then saves with the values captured
   * earlier.
   */
  private void onCellarConfirmed(AddWineRatingResultDialog confirmRatingDialog, int iStart,
      int iEnd, int rating, String reviewComment, String bottles, String price, View view) {
    getMainActivity().showLoadingDialog();
    confirmRatingDialog.dismiss();
    saveCellar(iStart, iEnd, rating, reviewComment, bottles, price);
  }

  /**
   * A non-zero mCellarId sends an edit request and otherwise an add request. Both carry the same
   * fields, including the tagged friend ids, and bottles must already be a valid integer string.
   */
  private void saveCellar(int yearFrom, int yearTo, int rating, String reviewComment,
      final String bottles, final String price) {
    if (mCellarId != 0) {
      WineEditCellarRequest wineEditCellarRequest =
          new WineEditCellarRequest(mCellarId, mWineId, price, Integer.valueOf(bottles),
              yearFrom, yearTo, rating, reviewComment, getFriendIdsString());
      getMainActivity().getRequestManager().execute(wineEditCellarRequest,
          new BaseErrorRequestListenerWithHideProgress(getMainActivity()) {

            @Override
            public void onRequestSuccess(Object data) {
              WineEditCellarResponse response = (WineEditCellarResponse) data;
              handleEditCellarResponse(response);
            }

            // After a valid response, the screen closes only when data is present. An updated flag
            // shows the updated toast and popup; otherwise the server's message is shown.
            public void handleEditCellarResponse(WineEditCellarResponse response) {
              if (ValidateResponse
                  .checkValidateResponseCreateMessage(response, getMainActivity())) {
                WineEditCellarResponse.WineEditCellarData cellarData = response.getData();
                if (cellarData != null) {
                  getMainActivity().onBackPressed();
                  boolean isUpdated = cellarData.isUpdated();
                  if (isUpdated) {
                    Toaster.showLong(getMainActivity(),
                        getMainActivity().getString(R.string.wine_cellar_updated));
                    showPopupMessage(WineRatingResultFragment.this.getResources().getString(R.string.pop_updated_cellar_note));
                  } else {
                    Toaster.showLong(getMainActivity(), response.getMessage());
                  }
                }
              }
              super.onRequestSuccess(response);
            }
          });
    } else {
      // The add request is the same as the edit request without the cellar id.
      WineAddToCellarRequest wineAddToCellarRequest =
          new WineAddToCellarRequest(mWineId, price, Integer.valueOf(bottles),
              yearFrom, yearTo, rating, reviewComment, getFriendIdsString());
      getMainActivity().getRequestManager().execute(wineAddToCellarRequest,
          new BaseErrorRequestListenerWithHideProgress(getMainActivity()) {

            @Override
            public void onRequestSuccess(Object data) {
              WineAddToCellarResponse response = (WineAddToCellarResponse) data;
              handleAddToCellarResponse(response);
            }

            // After a valid response, it logs the analytics event and closes the screen. A badge
            // dialog, if the response has a badge, takes the place of the cellar-created dialog.
            public void handleAddToCellarResponse(WineAddToCellarResponse response) {
              if (ValidateResponse
                  .checkValidateResponseCreateMessage(response, getMainActivity())) {
                AnalyticsManager.eventWineCellar();
                getMainActivity().onBackPressed();
                if (!showBadge(response.getBadgeItem())) {
                  cellarCreatedDialog = new DeleteCellarDialog2(getMainActivity(),
                      getMainActivity().getString(R.string.wine_cellar_created, wineName));
                  cellarCreatedDialog.show();
                  cellarCreatedDialog.setContinueListener(this::dismissCellarCreatedDialog);
                }
              }
              super.onRequestSuccess(response);
            }

            private void dismissCellarCreatedDialog(View view) {
              cellarCreatedDialog.dismiss();
            }
          });
    }
  }

  /**
   * Hides the progress that onClick showed, because nothing is sent until the user confirms the
   * dialog.
   */
  private void confirmDefaultRating() {
    getMainActivity().dismissProgressDialog();
    final AddWineRatingResultDialog confirmRatingDialog =
        new AddWineRatingResultDialog(getContext());
    confirmRatingDialog.show();
    confirmRatingDialog
        .setContinueClickListener((view) -> onDefaultRatingConfirmed(confirmRatingDialog, view));
  }

  /**
   * Shows progress again, closes the dialog and saves the review with the slider still at 50.
   */
  private void onDefaultRatingConfirmed(AddWineRatingResultDialog dialog, View view) {
    getMainActivity().showLoadingDialog();
    dialog.dismiss();
    saveRating();
  }

  /**
   * Shows a message dialog whose continue button only closes it.
   */
  private void showPopupMessage(String text) {
    UpdateTastingNoteDialog popup = new UpdateTastingNoteDialog(getContext(), text);
    popup.show();
    popup.setContinueClickListener((view) -> dismissPopup(popup, view));
  }

  private static void dismissPopup(UpdateTastingNoteDialog popup, View view) {
    popup.dismiss();
  }

  /**
   * reviewId decides the path: 0 builds a new review from the slider, comment and wine id, and any
   * other value sends an edit request.
   */
  private void saveRating() {
    if (reviewId == 0) {
      UsersWineReviewV2 review = new UsersWineReviewV2();
      review.setRating(getRatingValue());
      review.setComment(commentEditText.getText().toString());
      review.setWineId(mWineId);
      submitReview(review);
    } else {
      updateReview();
    }
  }

  /**
   * Turns seek bar progress into the 50 to 100 rating scale, for example progress 0 gives 50 and
   * progress 37 gives 87.
   */
  private int getRatingValue() {
    return ratingSeekBar.getProgress() + 50;
  }

  /**
   * The request takes a JSON array of wines, so the single review is serialized and wrapped in
   * brackets to make a one-element array. With no tagged friends, the friend parameter is null,
   * not an empty string.
   */
  private void submitReviewOnline(UsersWineReviewV2 review) {
    getMainActivity().showLoadingDialog();
    String friendIdsString = getFriendIdsString();
    try {
      String winesParam = "[" + new ObjectMapper().writeValueAsString(review) + "]";
      WineReviewFromRestaurantRequest reviewRequest =
          new WineReviewFromRestaurantRequest(winesParam,
              TextUtils.isEmpty(friendIdsString) ? null : friendIdsString);
      getBaseActivity().getRequestManager()
          .execute(reviewRequest, new BaseErrorRequestListenerWithHideProgress(getBaseActivity()) {

            @Override
            public void onRequestSuccess(Object data) {
              WineReviewResponse response = (WineReviewResponse) data;
              handleReviewResponse(response);
            }

                // super runs first here, unlike the cellar listeners, which call it after their
                // own handling. A valid response shows any badge, logs analytics with the top-5
                // flag and place id, and closes the screen.
                public void handleReviewResponse(WineReviewResponse response) {
                    super.onRequestSuccess(response);
                    if (ValidateResponse
                            .checkValidateResponseCreateMessage(response, getMainActivity())) {
                        showBadge(response.getBadgeItem());
                        AnalyticsManager.eventWineTestingNote(isFromTop5, mPlaceId);
                        getMainActivity().onBackPressed();
                        Toaster.showLong(getBaseActivity(),
                                getMainActivity().getString(R.string.wine_review_created));
                    }
                }
          });
    } catch (JsonProcessingException e) {
      // When serialization fails, no request is sent, so the progress shown above is hidden here
      // and the screen stays open.
      e.printStackTrace();
      getMainActivity().dismissProgressDialog();
    }
  }

  /**
   * Joins the tagged user ids with commas in the TreeMap's ascending key order; for example, ids
   * 12, 5 and 30 give "5,12,30". With no friends, or no map yet, it returns an empty string.
   */
  private String getFriendIdsString() {
    StringBuilder friendsIds = new StringBuilder();
    if (friendsById != null) {
      Set<Map.Entry<Long, FriendResponseItem>> entrySet = friendsById.entrySet();
      Iterator<Map.Entry<Long, FriendResponseItem>> iterator = entrySet.iterator();
      while (iterator.hasNext()) {
        friendsIds.append(iterator.next().getKey());
        if (iterator.hasNext()) {
          friendsIds.append(",");
        }
      }
    }
    return friendsIds.toString();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only results for this request code that carry data are used; a result without the friends
    // list leaves the current selection as it is.
    if (requestCode == 124 && data != null) {
      ArrayList<FriendResponseItem> taggedFriends =
          data.getParcelableArrayListExtra("friends_map");
      if (taggedFriends != null) {
        setTaggedFriends(taggedFriends);
      }
    }
  }

  /**
   * Shows the badge dialog when there is a badge and returns whether it did, so the add-to-cellar
   * path can skip its own created dialog.
   */
  private boolean showBadge(BadgesResponse.BadgeItem badgeItem) {
    if (badgeItem != null) {
      TastingNotesDialog alertDialog =
          new TastingNotesDialog(getBaseActivity(), badgeItem.getUrl(), badgeItem.getText());
      alertDialog.show();
      return true;
    }
    return false;
  }

  /**
   * Closes the screen whenever a dialog that uses this fragment as its dismiss listener is closed.
   */
  @Override
  public void onDismiss(DialogInterface dialog) {
    getMainActivity().onBackPressed();
  }

  /**
   * Replaces any earlier selection with a new map; if two friends share a user id, the later one
   * wins.
   */
  private void setTaggedFriends(ArrayList<FriendResponseItem> taggedFriends) {
    friendsById = new TreeMap<>();
    for (int i = 0; i < taggedFriends.size(); i++) {
      FriendResponseItem friend = taggedFriends.get(i);
      friendsById.put(friend.getUserId(), friend);
    }
  }

  /**
   * The keyboard's Done action does the same as the enter button; returning true stops the default
   * handling, other actions return false and are handled as usual.
   */
  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      onEnterPressed();
      return true;
    }
    return false;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  /**
   * Only non-empty text is applied, so clearing the box leaves the slider where it is instead of
   * moving it.
   */
  @Override
  public void afterTextChanged(Editable s) {
    if (s != null) {
      String text = s.toString();
      if (text.length() >= 1) {
        applyRatingInput(false, true);
      }
    }
  }

  private void showNoInternetToast() {
    Toaster.showLong(getMainActivity(), R.string.no_internet_connection);
  }

  /**
   * Expects a rating on the 50 to 100 scale, because onResume subtracts 50 to get the progress.
   */
  public void setReviewRating(int rating) {
    Bundle arguments = getArguments();
    // The value reaches the screen only when onCreate reads the arguments again.
    if (arguments != null) {
      arguments.putInt(EXTRA_REVIEW_RATING, rating);
    }
  }

  /**
   * A new thumb view showing the rating is drawn to a bitmap on every change and set as the seek
   * bar thumb. The description is updated too, and only user-driven changes copy the rating into
   * the text box, which stops the text and the slider from updating each other in a loop.
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    CustomThumbForSeekBar thumbCellarLayout = new CustomThumbForSeekBar(getBaseActivity());
    int rating = progress + 50;
    thumbCellarLayout.setRating(rating);
    Bitmap bitmap = getViewBitmap(thumbCellarLayout);
    ratingSeekBar.setThumb(new BitmapDrawable(getResources(), bitmap));
    updateRatingDescription(rating);
    if (fromUser) {
      if (ratingEditText != null) {
        ratingEditText.setText(String.valueOf(rating));
      }
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }
}
