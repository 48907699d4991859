/*
 * Shows a ranked list of wines for one restaurant, with a numbered caret beside it that follows
 * the rank of the first fully visible wine. onCreate reads the arguments set by newInstance, and
 * onCreateView makes the views and handlers. onViewCreated sizes the caret scale, fills the
 * adapter and wires up scroll, gesture and touch handling. Scrolling updates rank, and
 * setRatingCurrentToPosition turns that rank into the caret's vertical offset. onResume re-runs
 * that offset once the caret's height is known. Releasing a touch snaps the list one item in the
 * last scroll direction. Tapping an item's wine-missing area reports that wine to the server, or
 * stores the report when offline.
 */
package com.pelvetro.fragment.restaurant_details;

import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelvetro.R;
import com.pelvetro.adapters.wine_selection_result.WineSelectionResultAdapter;
import com.pelvetro.data.models.WineMissingModel;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.dialog.DisclaimerDialog;
import com.pelvetro.dialog.MissingWineDialog;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.network.BaseErrorRequestListener;
import com.pelvetro.network.requests.WineMissingRequest;
import com.pelvetro.network.response.WineMissingResponse;
import com.pelvetro.util.AnalyticsManager;
import com.pelvetro.util.CustomRecycleView;
import com.pelvetro.util.NetUtils;
import com.pelvetro.util.Prefs;

import java.util.ArrayList;

public class WineSelectionResultFragment extends BaseFragment2 implements View.OnClickListener, View.OnTouchListener {
    private RelativeLayout mRelativeLayoutCaret;
    private ImageView mImageViewInCaret;
    private TextView caretTextView;
    private ArrayList<String> dishes;
    private ArrayList<WineResponseItem> wines;
    private String[] wineIds;
    private String currency;
    private String restaurantId;
    private String restaurantName;
    /**
     * -1 means no rank has been chosen yet: onViewCreated replaces it with the first wine's rank,
     * and onResume hides the caret while it stays -1. Because it is an instance field, a view
     * rebuilt on the same fragment keeps the last scrolled rank instead of going back to the first
     * wine.
     */
    private int rank = -1;


    /**
     * Packs the five values under the keys that onCreate reads back. The keys must match in both
     * places, or the fields come back null; a null wine list makes onViewCreated leave the screen.
     */
    public static WineSelectionResultFragment newInstance(ArrayList<WineResponseItem> wineList, String restarauntName
            , String restaurantId, ArrayList<String> dishes, String currency) {

        Bundle args = new Bundle(5);
        WineSelectionResultFragment fragment = new WineSelectionResultFragment();
        args.putParcelableArrayList("SELECTED_WINES_LIST", wineList);
        args.putString("SELECTED_REST_ID", restaurantId);
        args.putString("SELECTED_REST_NAME", restarauntName);
        args.putStringArrayList("selected_dish_list", dishes);
        args.putString("selected_currency", currency);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null, and onViewCreated goes back at once because
        // wines is null.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            wines = bundle.getParcelableArrayList("SELECTED_WINES_LIST");
            dishes = bundle.getStringArrayList("selected_dish_list");
            currency = bundle.getString("selected_currency");
            restaurantId = bundle.getString("SELECTED_REST_ID");
            restaurantName = bundle.getString("SELECTED_REST_NAME");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.frgm_wine_search_result, container, false);
        // The progress dialog is closed at the end of onViewCreated, once the list is wired.
        getBaseActivity().showProgressDialog(getString(R.string.loading));
        // The back button belongs to the activity, so its click listener is set again each time
        // this view is created, and the click is handled in onClick.
        getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);

        recyclerView = mRootView.findViewById(R.id.wine_selection_result_recycle_view);
        mRelativeLayoutCaret = mRootView.findViewById(R.id.wine_selection_result_vertical_caret);
        mImageViewInCaret = mRootView.findViewById(R.id.rating_view_wine_selection_result_vertical_caret);
        caretTextView = mRootView.findViewById(R.id.caret_text_view);

        // Both handlers are cleared in onPause; handler carries the delayed caret update posted in
        // onResume.
        handler = new Handler();
        delayHandler = new Handler();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments without a wine list leave nothing to show, so the screen is closed straight
        // away.
        if (wines == null) {
            getMainActivity().onBackPressed();
            return;
        }
        getMainActivity().applyViewFlags(new String[]{"back_button", "title_activity_center_hack"}, getString(R.string.top_wines, wines.size()));


        mLayoutManager = new LinearLayoutManager(getBaseActivity());

        // Caret scale height is the screen height minus the toolbar, the tab bar and the scale's
        // top padding counted twice. For example, a 1920 px screen with 150, 160 and 40 px gives
        // 1920 - (150 + 160 + 80) = 1530 px.
        int size = DisclaimerDialog.getScreenHeight(getBaseActivity())
                - (getResources().getDimensionPixelSize(R.dimen.toot_bar_height)
                + getResources().getDimensionPixelSize(R.dimen.tab_bar_height)
                + getResources().getDimensionPixelSize(R.dimen.wine_selection_result_scale_padding_top) * 2);
        // Stored so that the scroll listener and updateCaretPosition reuse the same height.
        scaleHeight = size;

        // Runs only on first display; a rank set by earlier scrolling is kept.
        if (rank == -1 && !wines.isEmpty()) {
            rank = wines.get(0).getRank();
        }
        // caretHeight is still 0 here, so the caret's top edge sits on the rank mark until
        // updateCaretPosition subtracts half of its measured height.
        if (wines.size() >= 1) {
            setRatingCurrentToPosition(size, rank);
        }
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new WineSelectionResultAdapter(getBaseActivity(), wines, dishes, currency, restaurantId);
        // The adapter calls back with the item's data; onWineMissingClicked acts only when the
        // view is the wine-missing layout.
        CustomClickListener clickListener = this::onWineMissingClicked;
        recyclerView.setAdapter(mAdapter);
        mAdapter.setClickListener(clickListener);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Position -1 means no item is fully visible, for example between two tall cards,
                // so the caret keeps its last rank.
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (position != -1) {
                    rank = wines.get(position).getRank();
                    setRatingCurrentToPosition(scaleHeight, rank);
                }

            }
        });
        getMainActivity().dismissProgressDialog();

        // Used only to learn the scroll direction for the snap in onTouch. onFling returns true,
        // so a fling release is consumed and the list does not fling on its own.
        mGestureDetector = new GestureDetector(getBaseActivity(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollDirection = distanceY > 0 ? 1 : -1; // if distanceY > 0 scrolling down, otherwise scrolling up
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return true;
            }
        });


        // SNAP_TO_START scrolls until the target item's top lines up with the list's top, so each
        // release settles on a whole item.
        mSmoothScroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        // onTouch sees every touch on the list before the list itself does.
        recyclerView.setOnTouchListener(this);
    }

    /**
     * Ignores every view except the wine-missing layout. Each report holds exactly one wine id and
     * the current restaurant id.
     */
    private void onWineMissingClicked(View view, String wineTitle, String restaurantName, String wineVariety, String
            wineColor, String wineStyle, long wineId, String price, String wineAlcohol) {

        int viewId = view.getId();

        if (viewId == R.id.wine_result_details_wine_missing_layout) {

            // Each click replaces the array, so only the latest wine is reported.
            wineIds = new String[1];
            wineIds[0] = String.valueOf(wineId);

            WineMissingModel model = new WineMissingModel();
            model.setPlaceId(restaurantId);
            model.setWinesIds(wineIds);

            try {
                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                // Serialised before the network check, so the same JSON is either sent or stored.
                final String wineJson = objectMapper.writeValueAsString(model);

                if (NetUtils.isNetworkAvailable(getBaseActivity())) {

                    WineMissingRequest request = new WineMissingRequest(wineJson);


                    // On success the analytics event and confirmation dialog follow; failures go
                    // to BaseErrorRequestListener, which shows a toast.
                    getBaseActivity().getRequestManager().execute(request, new BaseErrorRequestListener(getBaseActivity()) {
                        @Override
                        public void onRequestSuccess(Object o) {
                            onMissingResponse((WineMissingResponse) o);
                        }

                        public void onMissingResponse(WineMissingResponse wineMissingResponseItems) {
                            AnalyticsManager.eventWineIsMissing(restaurantId);
                            MissingWineDialog dialog = new MissingWineDialog(getMainActivity(),
                                    WineSelectionResultFragment.this.restaurantName, wineTitle);
                            dialog.show();
                        }
                    });
                } else {
                    // Offline, the report is only stored, overwriting any earlier one under the
                    // same key; AppLoginManager.clearUser removes that key.
                    Prefs.save("WINE_MISSING_ARRAY_IS", wineJson);
                }
            } catch (JsonProcessingException e) {
                // A serialisation failure means nothing is sent or stored.
                e.printStackTrace();
            }
        }

    }

    /**
     * Maps ranks 1 to 10 to a caret colour and a fixed percentage of size: rank 1 sits near the
     * bottom and rank 10 near the top. It then centres the caret on that point using caretHeight.
     * A rank of 0 or below hides the caret. A rank above 10 matches no case, so percent stays 0
     * and the caret is placed at the top with its previous image.
     */
    private void setRatingCurrentToPosition(int size, int rank) {

        if (rank > 0) {
            mRelativeLayoutCaret.setVisibility(View.VISIBLE);
            caretTextView.setText(String.valueOf(rank));

            double percent = 0;
            switch (rank) {
                case 1:
                    mImageViewInCaret.setBackgroundResource(R.drawable.ic_gorizontal_caret_color_1);
                    percent = 94.5;
                    break;
                case 2:
                    mImageViewInCaret.setBackgroundResource(R.drawable.ic_gorizontal_caret_color_2);
                    percent = 86;
                    break;
                case 3:
                    mImageViewInCaret.setBackgroundResource(R.drawable.ic_gorizontal_caret_color_3);
                    percent = 75.6;
                    break;
                case 4:
                    mImageViewInCaret.setBackgroundResource(R.drawable.ic_gorizontal_caret_color_4);
                    percent = 65.2;
                    break;
                case 5:
                    mImageViewInCaret.setBackgroundResource(R.drawable.ic_gorizontal_caret_color_5);
                    percent = 54.8;
                    break;
                case 6:
                    mImageViewInCaret.setBackgroundResource(R.drawable.ic_gorizontal_caret_color_6);
                    percent = 44.5;
                    break;
                case 7:
                    mImageViewInCaret.setBackgroundResource(R.drawable.ic_gorizontal_caret_color_7);
                    percent = 34;
                    break;
                case 8:
                    mImageViewInCaret.setBackgroundResource(R.drawable.ic_gorizontal_caret_color_8);
                    percent = 23.5;
                    break;
                case 9:
                    mImageViewInCaret.setBackgroundResource(R.drawable.ic_gorizontal_caret_color_9);
                    percent = 13.2;
                    break;
                case 10:
                    mImageViewInCaret.setBackgroundResource(R.drawable.ic_gorizontal_caret_color_10);
                    percent = 4.25;
                    break;
            }
            // Example: size 1530, rank 3 and caretHeight 40 give 1530 * 0.756 - 20 = 1136.68 px.
            // caretHeight / 2 is integer division, so an odd height rounds down.
            double y = size * (percent / 100) - (caretHeight / 2);

            mRelativeLayoutCaret.setY((float) y);
        } else {
            mRelativeLayoutCaret.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            getMainActivity().onBackPressed();
        }
    }

    private CustomRecycleView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private WineSelectionResultAdapter mAdapter;

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending updateCaretPosition so it cannot run while paused; handler is null
        // only if no view was created.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // After the short delay the caret has been laid out, so its height can be read and the
        // position recomputed. A rank of 0 still ends invisible, because
        // setRatingCurrentToPosition hides it.
        if (rank > -1) {
            mRelativeLayoutCaret.setVisibility(View.VISIBLE);
            handler.postDelayed(this::updateCaretPosition, 100);
        } else {
            mRelativeLayoutCaret.setVisibility(View.GONE);
        }
    }

    private Handler handler;
    private Handler delayHandler;
    private int caretHeight;
    private int scaleHeight;

    /**
     * getHeight returns 0 before layout, which is why this runs delayed from onResume rather than
     * in onViewCreated.
     */
    private void updateCaretPosition() {

        caretHeight = mRelativeLayoutCaret.getHeight();
        setRatingCurrentToPosition(scaleHeight, rank);
    }

    /**
     * 1 after a downward content scroll, -1 after an upward one, and 0 before any scroll; onTouch
     * treats 0 as downward.
     */
    private int scrollDirection;
    private RecyclerView.SmoothScroller mSmoothScroller;
    private GestureDetector mGestureDetector;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the release starts a snap; other actions go straight to the gesture detector.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // An upward scroll snaps to the first partly visible item and a downward one to
                // the last, so one release moves the list to the nearest item in that direction.
                if (scrollDirection < 0) { //Scrolling up
                    mSmoothScroller.setTargetPosition(mLayoutManager.findFirstVisibleItemPosition());
                } else { //Scrolling down
                    mSmoothScroller.setTargetPosition(mLayoutManager.findLastVisibleItemPosition());
                }
                mLayoutManager.startSmoothScroll(mSmoothScroller);
                break;
        }
        // Returning true, as the detector does for a fling, keeps the event from the list's own
        // touch handling.
        return mGestureDetector != null && mGestureDetector.onTouchEvent(event);
    }
}
