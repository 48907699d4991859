/*
 * Lets the user pick wine types, a price range and dishes for a restaurant, then searches for
 * matching wines. onViewCreated takes one of three paths set by the factories: use counters from a
 * parcelled helper or wait for its callback, build a new helper that loads the place and then the
 * counters, or redraw from the fragment's fields. bindWineCounters turns the counters into rows
 * and the red, white and other flags, which row taps toggle and which gate the submit button.
 * Submit runs the search on a new thread and posts the UI result back through the handler.
 */
package com.pelvetro.fragment.restaurant_details;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvetro.R;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.dialog.MessageDialog;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.WineSelectionHelper;
import com.pelvetro.network.response.SearchWineResponse;
import com.pelvetro.network.response.place.PlaceByIdDetailResponseData;
import com.pelvetro.util.AnalyticsManager;
import com.pelvetro.util.ColorPicker;
import com.pelvetro.util.DrawablePicker;
import com.pelvetro.util.Picasser;
import com.pelvetro.util.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

public class WineSelectionFragment extends BaseFragment2 implements
    View.OnClickListener,
    RestaurantDetailsListener,
    WineCountersListener {

  private ImageView headerImage;
  private TextView mTextViewRestaurantName;

  /**
   * Null until loaded; bindWineCounters treats null as a load failure.
   */
  private SearchWineResponse.WineCounters wineCounters;

  private RelativeLayout redsLayout;
  private RelativeLayout whiteLayout;
  private RelativeLayout otherLayout;

  private ImageView redDoneImage;
  private ImageView whiteDoneImage;
  private ImageView otherDoneImage;

  private TextView redsText;
  private TextView whiteText;
  private TextView otherText;

  private RangeSeekBar priceSeekBar;
  /**
   * Toggled on the UI thread and read by searchWines on a worker thread; volatile makes the writes
   * visible there.
   */
  private volatile boolean redSelected;
  private volatile boolean whiteSelected;

  private volatile boolean otherSelected;
  private LinearLayout foodMatchTitleLayout;

  private LinearLayout mLinearLayoutFoodMatch;

  private Button submitButton;

  /**
   * Dish names read in onActivityResult; null until the user picks, and passed unchanged to the
   * search and the analytics.
   */
  private ArrayList<String> mSelectedDishesList;

  /**
   * True until counters are bound once; after that onViewCreated redraws from the kept fields
   * instead of loading again.
   */
  private boolean needsDbLoad;
  private String restaurantId;
  private String restaurantName;
  private String restaurantAvatar;
  private String mCurrency;
  /**
   * Created only on the id-only path, where it first loads place details and then the counters.
   */
  private RestaurantDetailsSaveToDbHelper dbHelper;

  /**
   * True when the fragment was built with full place data, so name and avatar come from the
   * arguments instead of a place load.
   */
  private boolean hasPlaceData;

  /**
   * The helper is parcelled into the arguments so onViewCreated can read its state or register for
   * its callback; the two flags are set on the instance, not in the bundle.
   */
  public static WineSelectionFragment newInstance(PlaceByIdDetailResponseData selectedRestaurant,
      RestaurantDetailsSaveToDbHelper saveToDbHelper) {
    Bundle args = new Bundle(5);
    args.putString("key_restaurant_avatar", selectedRestaurant.getImage());
    args.putString("key_restaurant_name", selectedRestaurant.getPlaceName());
    args.putString("key_restaurant_id", selectedRestaurant.getGooglePlaceId());
    args.putParcelable("key_restaurant_save_to_db_helper", saveToDbHelper);
    args.putString("key_currency", selectedRestaurant.getCurrency());

    WineSelectionFragment fragment = new WineSelectionFragment();
    fragment.setArguments(args);
    fragment.setNeedsDbLoad(true);
    fragment.setHasPlaceData(true);
    return fragment;
  }

  /**
   * Carries only an id and currency, so onViewCreated loads the place and the counters itself.
   */
  public static WineSelectionFragment newInstanceById(String restaurantId, String currency) {
    Bundle args = new Bundle(2);
    args.putString("key_restaurant_id", restaurantId);
    args.putString("key_currency", currency);
    WineSelectionFragment fragment = new WineSelectionFragment();
    fragment.setArguments(args);
    fragment.setNeedsDbLoad(true);
    fragment.setHasPlaceData(false);
    return fragment;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.frgm_restaurant_details_wine_selection_process_range_seek_bar, container, false);

    headerImage = (ImageView) mRootView.findViewById(R.id.restaurant_details_header_image);

    mTextViewRestaurantName = (TextView) mRootView.findViewById(
        R.id.restaurant_details_pick_wine_process_restaurant_name);

    redsLayout = (RelativeLayout) mRootView.findViewById(R.id.selection_result_reds_layout);
    whiteLayout = (RelativeLayout) mRootView.findViewById(R.id.selection_result_white_layout);
    otherLayout = (RelativeLayout) mRootView.findViewById(R.id.selection_result_other_layout);

    redDoneImage = (ImageView) mRootView.findViewById(
        R.id.restaurant_details_pick_red_wine_process_wine_done_img);
    whiteDoneImage = (ImageView) mRootView.findViewById(
        R.id.restaurant_details_pick_white_wine_process_wine_done_img);
    otherDoneImage = (ImageView) mRootView.findViewById(
        R.id.restaurant_details_pick_other_wine_process_wine_done_img);

    redsText = (TextView) mRootView.findViewById(R.id.restaurant_details_reds_text);
    whiteText = (TextView) mRootView.findViewById(R.id.restaurant_details_white_text);
    otherText = (TextView) mRootView.findViewById(R.id.restaurant_details_other_text);

    priceSeekBar = (RangeSeekBar) mRootView.findViewById(R.id.seek_price);

    foodMatchTitleLayout = (LinearLayout) mRootView.findViewById(
        R.id.restaurant_details_food_match_layout_title_text);
    mLinearLayoutFoodMatch = (LinearLayout) mRootView.findViewById(
        R.id.restaurant_details_food_match_layout_custom_layout);
    submitButton = (Button) mRootView.findViewById(R.id.button_submit);

    // Wine type rows get their listener later in setupWineTypeRow, and only when their count is
    // positive.
    mRootView.findViewById(R.id.restaurant_details_food_match_layout).setOnClickListener(this);
    submitButton.setOnClickListener(this);

    return mRootView;
  }

  @Override public void onResume() {
    super.onResume();
    getMainActivity().applyViewFlags(new String[] { "back_button", "title_activity_center_hack" },
        getString(R.string.pick_wine));

    // Recomputes the button from flags that may be kept from an earlier view.
    updateSubmitButton();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Dismissed later by bindWineCounters on success or by showLoadError.
    getMainActivity().showLoadingDialog();
    Bundle arg = getArguments();
    if (arg != null) {
      restaurantId = getArguments().getString("key_restaurant_id");
      mCurrency = arg.getString("key_currency");
      // An empty or missing currency falls back to the logged-in user's currency, which also
      // labels the price seek bar.
      if (TextUtils.isEmpty(mCurrency)) {
        mCurrency = AppLoginManager.getUserCurrency();
      }
      priceSeekBar.setCurrency(mCurrency);

      if (needsDbLoad) {
        if (hasPlaceData) {
          restaurantName = arg.getString("key_restaurant_name");
          restaurantAvatar = arg.getString("key_restaurant_avatar");

          showRestaurantHeader();

          RestaurantDetailsSaveToDbHelper saveToDbHelper =
              arg.getParcelable("key_restaurant_save_to_db_helper");
          // A helper that already failed shows the error, a finished one hands over its counters,
          // and one still running reports through this fragment's listener methods later.
          if (saveToDbHelper != null) {
            if (saveToDbHelper.isLoadFailed()) {
              showLoadError();
            } else if (saveToDbHelper.isDataReady()) {
              wineCounters = saveToDbHelper.getWineCounters();
              bindWineCounters(true);
            } else {
              saveToDbHelper.setCallback(this);
            }
          }
        } else {
          // Saved data is removed first; the place load then calls onPlaceLoaded, which starts the
          // counter load.
          dbHelper = new RestaurantDetailsSaveToDbHelper(getMainActivity(), restaurantId);
          dbHelper.removeSavedData();
          dbHelper.loadPlaceDetails(this);
        }
      } else {
        // Passing false reapplies the user's earlier row choices instead of resetting them.
        showRestaurantHeader();
        bindWineCounters(false);
      }
      // Runs on every path, so dishes picked earlier are shown again.
      setFoodMatchLayout();
    }

    // The back button belongs to the activity, so this fragment sets its click listener each time
    // its view is created.
    getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
  }

  private void showRestaurantHeader() {
    mTextViewRestaurantName.setText(restaurantName);

    // An empty or null avatar shows the placeholder drawable.
    if (!TextUtils.isEmpty(restaurantAvatar)) {
      Picasser.show(getBaseActivity(), restaurantAvatar, headerImage);
    } else {
      headerImage.setImageDrawable(
          DrawablePicker.getDrawableResources(getMainActivity(), R.drawable.im_no_image));
    }
  }

  /**
   * With switchCheck true every row with items starts selected and the flags take that result;
   * with false the existing flags are reapplied to the icons. Null counters go to the error path.
   */
  private void bindWineCounters(boolean switchCheck) {
    if (wineCounters != null) {
      int redCount = wineCounters.getRed();
      int whiteCount = wineCounters.getWhite();
      int otherCount = wineCounters.getOther();

      // A count of 1 picks the singular string and any other value, 0 included, the plural; e.g. 1
      // red uses wine_type_count_red, 3 reds wine_type_count_reds.
      redsText.setText(getMainActivity().getResources()
          .getString(redCount == 1 ? R.string.wine_type_count_red : R.string.wine_type_count_reds,
              redCount));
      whiteText.setText(getMainActivity().getResources()
          .getString(whiteCount == 1 ? R.string.wine_type_count_white
              : R.string.wine_type_count_whites, whiteCount));
      otherText.setText(getMainActivity().getResources()
          .getString(otherCount == 1 ? R.string.wine_type_count_other
              : R.string.wine_type_count_others, otherCount));

      if (switchCheck) {
        redSelected = setupWineTypeRow(redCount, redsLayout, redDoneImage, redsText, null);
        whiteSelected = setupWineTypeRow(whiteCount, whiteLayout, whiteDoneImage, whiteText, null);
        otherSelected = setupWineTypeRow(otherCount, otherLayout, otherDoneImage, otherText, null);
      } else {
        setupWineTypeRow(redCount, redsLayout, redDoneImage, redsText, redSelected);
        setupWineTypeRow(whiteCount, whiteLayout, whiteDoneImage, whiteText, whiteSelected);
        setupWineTypeRow(otherCount, otherLayout, otherDoneImage, otherText, otherSelected);
      }

      // From now on a recreated view takes the redraw path in onViewCreated.
      setNeedsDbLoad(false);

      updateSubmitButton();

      getMainActivity().dismissProgressDialog();
    } else {
      showLoadError();
    }
  }

  /**
   * Dismisses the progress, leaves this screen through back, then shows the error message.
   */
  private void showLoadError() {
    getMainActivity().dismissProgressDialog();
    getMainActivity().onBackPressed();
    new MessageDialog(getMainActivity(), getMainActivity().getString(R.string.app_name),
        getMainActivity().getString(R.string.restaurant_details_error_load_data)).show();
  }

  /**
   * A row with items gets the click listener, shows checkState or checked when it is null, and
   * returns true; an empty row gets no listener, an unchecked dimmed icon and faded text, and
   * returns false. The result is used only when bindWineCounters passes switchCheck true.
   */
  private boolean setupWineTypeRow(int itemCount, RelativeLayout layout, ImageView doneImage,
      TextView text, Boolean checkState) {
    if (itemCount > 0) {
      layout.setOnClickListener(this);
      if (checkState != null) {
        setCheckIcon(doneImage, checkState);
      } else {
        setCheckIcon(doneImage, true);
      }
      return true;
    } else {
      setCheckIcon(doneImage, false);
      // The drawable here is the unchecked one just set by setCheckIcon; the filter multiplies it
      // with semi-transparent white.
      doneImage.getDrawable()
          .setColorFilter(ColorPicker.getColorResource(getMainActivity(), R.color.semi_transparent_white),
              PorterDuff.Mode.MULTIPLY);
      text.setTextColor(ColorPicker.getColorResource(getMainActivity(), R.color.primary_transparent));
      return false;
    }
  }

  /**
   * A null image is ignored; true shows the checked-box drawable, false the plain one.
   */
  private void setCheckIcon(ImageView actionImage, boolean state) {
    if (actionImage != null) {
      actionImage.setImageDrawable(DrawablePicker.getDrawableResources(getMainActivity(),
          state ? R.drawable.ic_friend_item_add_friend_with_check_box
              : R.drawable.ic_friend_item_add_friend));
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_button:
        getMainActivity().onBackPressed();
        break;
      case R.id.selection_result_reds_layout:
        // Only rows with items have this listener, so an empty type can never be toggled on.
        redSelected = !redSelected;
        setCheckIcon(redDoneImage, redSelected);
        updateSubmitButton();
        break;
      case R.id.selection_result_white_layout:
        whiteSelected = !whiteSelected;
        setCheckIcon(whiteDoneImage, whiteSelected);
        updateSubmitButton();
        break;
      case R.id.selection_result_other_layout:
        otherSelected = !otherSelected;
        setCheckIcon(otherDoneImage, otherSelected);
        updateSubmitButton();
        break;
      case R.id.button_submit:
        getBaseActivity().showLoadingDialog();
        // The search blocks, so it runs off the UI thread; searchWines posts every UI change back
        // to the handler.
        new Thread(this::searchWines).start();
        break;
      case R.id.restaurant_details_food_match_layout:
        // Passes the current dish list, which may be null, along with this fragment.
        getMainActivity().openAddFoodToSelection(mSelectedDishesList, this);
        break;
      default:
        break;
    }
  }

  /**
   * Runs on the worker thread, reading the flags, the seek bar's selected min and max cast to
   * Integer, and the dish list. A null or empty result posts the no-match dialog and dismisses the
   * progress; otherwise analytics are sent from this thread and the result screen opens on the
   * handler with a copy of the list.
   */
  private void searchWines() {
    List<WineResponseItem> wines;
    wines = WineSelectionHelper.getSelectionWines(redSelected, whiteSelected, otherSelected,
        (Integer) priceSeekBar.getSelectedMinValue(), (Integer) priceSeekBar.getSelectedMaxValue(),
        mSelectedDishesList);
    if (wines != null && wines.size() > 0) {
      sendSelectionAnalytics();

      getHandler().post(() -> getMainActivity().openWineSelectionResult(new ArrayList<>(wines),
          restaurantName, restaurantId, mSelectedDishesList, mCurrency));
    } else {
      getHandler().post(() -> {
        getBaseActivity().dismissProgressDialog();
        new MessageDialog(getMainActivity(), getMainActivity().getString(R.string.app_name),
            getMainActivity().getString(R.string.no_match_results)).show();
      });
    }
  }

  /**
   * Joins the selected types in red, white, other order with ", "; e.g. red and other give "Red,
   * Other". With none selected types would stay null, but submit is disabled in that state.
   */
  private void sendSelectionAnalytics() {
    String types = null;
    if (redSelected) {
      types = "Red";
    }
    if (whiteSelected) {
      if (types == null) {
        types = "White";
      } else {
        types += ", White";
      }
    }
    if (otherSelected) {
      if (types == null) {
        types = "Other";
      } else {
        types += ", Other";
      }
    }
    AnalyticsManager.eventTop5(restaurantId,
        String.valueOf(((Integer) priceSeekBar.getSelectedMinValue()).intValue()),
        String.valueOf(((Integer) priceSeekBar.getSelectedMaxValue()).intValue()), types,
        mSelectedDishesList);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Needs request code 567, RESULT_OK and non-null data; the extra itself may still be null,
    // which setFoodMatchLayout treats as no selection.
    if (requestCode == 567
        && Activity.RESULT_OK == resultCode
        && data != null) {
      mSelectedDishesList = data.getStringArrayListExtra("key_selected_dishes_list");
      setFoodMatchLayout();
    }
  }

  /**
   * Rebuilds the dish rows from scratch each time; does nothing before onCreateView has found both
   * layouts.
   */
  private void setFoodMatchLayout() {
    if (foodMatchTitleLayout != null && mLinearLayoutFoodMatch != null) {
      mLinearLayoutFoodMatch.removeAllViews();
      if (mSelectedDishesList != null) {
        // the title is only shown while fewer than four dishes are selected
        boolean fewItems = (mSelectedDishesList.size() < 4);
        // E.g. three dishes keep the title, four hide it; a null list shows the title with no
        // rows.
        foodMatchTitleLayout.setVisibility(fewItems ? View.VISIBLE : View.GONE);
        for (String food : mSelectedDishesList) {
          RelativeLayout childLayout =
              (RelativeLayout) View.inflate(mLinearLayoutFoodMatch.getContext(), R.layout.default_food_to_selection_item, null);
          TextView title = (TextView) childLayout.findViewById(R.id.default_food_to_selection_title);
          title.setText(food);
          View selected = childLayout.findViewById(R.id.default_food_to_selection_select);
          // The selection marker is hidden and no listener is set, so these rows only display the
          // dish names.
          selected.setVisibility(View.GONE);
          mLinearLayoutFoodMatch.addView(childLayout);
        }
      } else {
        foodMatchTitleLayout.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Helper callback once counters arrive; rows start out all selected.
   */
  @Override public void onWineCountersLoaded(SearchWineResponse.WineCounters wineCounters) {
    this.wineCounters = wineCounters;
    bindWineCounters(true);
  }

  @Override public void onWineCountersLoadFailed() {
    showLoadError();
  }

  public void setHasPlaceData(boolean hasPlaceData) {
    this.hasPlaceData = hasPlaceData;
  }

  /**
   * Called on the id-only path once place details load: fills the header, then starts the counter
   * load with this fragment as the callback.
   */
  @Override public void onPlaceLoaded(PlaceByIdDetailResponseData place) {
    restaurantName = place.getPlaceName();
    restaurantAvatar = place.getImage();

    showRestaurantHeader();

    if (dbHelper != null) {
      dbHelper.setCallback(this);
      dbHelper.loadData();
    }
  }

  public void setNeedsDbLoad(boolean needsDbLoad) {
    this.needsDbLoad = needsDbLoad;
  }

  /**
   * Treated as a failure: a call from the helper shows the load error and leaves the screen.
   */
  @Override public void hideProgress() {
    showLoadError();
  }

  /**
   * Enabled while at least one type is selected.
   */
  private void updateSubmitButton() {
    submitButton.setEnabled(redSelected || whiteSelected || otherSelected);
  }
}
