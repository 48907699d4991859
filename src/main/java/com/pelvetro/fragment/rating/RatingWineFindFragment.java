/*
 * Lists places near a location or a typed place name that serve one wine, paged through the
 * RecyclerViewWithLoadMore base, which calls getRequest and setData. start() decides the search
 * mode: a text query goes first, a known location next, otherwise it waits for onLocationChanged.
 * Before each new search the query, offset and mode are saved, so a response with an invalid
 * location can roll them back. Prefs keep the last manual query and temporary coordinates across
 * leaving and reopening the screen. savePosition and mParcelablePosition pass the scroll state
 * through the parent container fragment.
 */
package com.pelvetro.fragment.rating;

import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.callbacks.PositionSaveListener;
import com.pelvetro.data.models.NearestPlacesItem;
import com.pelvetro.fragment.map.FindFragment;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.requests.NearestPlacesWithWineRequest;
import com.pelvetro.network.response.findResponse.NearestPlacesWithWineResponse;
import com.pelvetro.network.response.findResponse.WineLocation;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.RecyclerViewWithLoadMore;
import com.pelvetro.util.Toaster;
import com.pelvetro.util.UiUtils;
import com.pelvetro.util.ValidateResponse;

import java.util.ArrayList;

public class RatingWineFindFragment extends RecyclerViewWithLoadMore<NearestPlacesItem, NearestPlacesWithWineResponse> implements View.OnClickListener, TextView.OnEditorActionListener, PositionSaveListener {

    /**
     * One-shot argument keys (position, first limit, query) are removed from the arguments in
     * onCreate after being read.
     */
    public static final String PARCELABLE_POSITION  = "parcelable_position";
    public static final String WINE_ID_KEY          = "wine_id_key";
    public static final String FIRST_LIMIT          = "first_limit";

    public static final String SAVE_QUERY           = "save_query";

    /**
     * Temporary coordinates written by savePosition before opening the map, read back and deleted
     * in onViewCreated.
     */
    public static final String KEY_TEMP_LATITUDE        = "key_temp_latitude";
    public static final String KEY_TEMP_LONGITUDE       = "key_temp_longitude";

    private Parcelable mParcelablePosition = null;
    private long mWineId;

    private RatingWineContainerFragment mParentFragment;
    private String mFullGeoObjectName;
    private WineLocation mSearchCurrentLocation;

    /**
     * Non-zero only for the first request; getRequest applies it once and resets it to 0.
     */
    private int mFirstLimit = 0;

    private TextView mHeaderEmptyText;
    private EditText mEditTextSearch;
    private ImageView mImageViewRelocateMe;

    private Location mCurrentLocation = null;
    private String mStringQuery;
    private String mSaveQuery;
    /**
     * True when results come from a typed query, false when they come from the current location.
     * It also decides how the search field shows the place name.
     */
    private boolean mManualSearch;

    /**
     * Set when a fresh search starts, so setData calls setNewList once before adding the new
     * results.
     */
    private boolean mNewRequest;
    /**
     * Saved so a response with an invalid location can restore the previous query. It is null when
     * the previous search used location.
     */
    private String mPreviousStringQuery;
    private int mPreviousOffset;
    private boolean mPreviousManualSearch;

    /**
     * Set only by the activity back button, so onDestroy knows to forget the saved query.
     */
    private boolean mPressBack;

    // Wait for the next location update before sending the request
    private boolean listenLocation = false;

    public static RatingWineFindFragment newInstance(final long wineId, final RatingWineContainerFragment parentFragment,
                                                     final Parcelable parcelablePosition, final int limit, final String query){
        final RatingWineFindFragment fragment = new RatingWineFindFragment();
        final Bundle bundle = new Bundle(4);
        bundle.putLong(WINE_ID_KEY, wineId);
        bundle.putParcelable(PARCELABLE_POSITION, parcelablePosition);
        bundle.putInt(FIRST_LIMIT, limit);
        bundle.putString(SAVE_QUERY, query);
        fragment.setArguments(bundle);
        fragment.setParentFragment(parentFragment);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back button lives in the activity, so it is wired here before this fragment has a
        // view.
        getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);

        Bundle bundle = getArguments();
        if(bundle != null){
            mWineId = bundle.getLong(WINE_ID_KEY, 0);
            mParcelablePosition = bundle.getParcelable(PARCELABLE_POSITION);
            mFirstLimit = bundle.getInt(FIRST_LIMIT, 0);
            mSaveQuery = bundle.getString(SAVE_QUERY, null);

            // Removing these keys stops a recreated fragment from restoring the old scroll
            // position, limit or query a second time.
            getArguments().remove(PARCELABLE_POSITION);
            getArguments().remove(FIRST_LIMIT);
            getArguments().remove(SAVE_QUERY);
        }
        // With no wine id (0 is also the default when the key is missing), the fragment closes
        // itself at once.
        if(mWineId == 0){
            getMainActivity().onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.default_recycler_view_with_empty_text, container, false);
        mRecyclerView = mRootView.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);
        mEmptyText = mRootView.findViewById(R.id.default_recycler_view_with_empty_text_empty_text);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        getMainActivity().findViewById(R.id.rating_wine_find_to_map).setOnClickListener(this);

        // A query saved in Prefs by onDestroy takes priority over the query passed in the
        // arguments.
        if(Prefs.isContains("PREFS_FIND_LAST_QUERY")) {
            mStringQuery = Prefs.getString("PREFS_FIND_LAST_QUERY");
        }else{
            mStringQuery = mSaveQuery;
        }

        if(!TextUtils.isEmpty(mStringQuery)){
            mEditTextSearch.setText(mStringQuery);
            mEditTextSearch.setHint("");
            // A text query is searched directly, so no location update needs to be awaited.
            listenLocation = false;
        }

        // Both coordinates must exist. They are deleted once read, so they restore the location
        // only on the first view after savePosition.
        if(Prefs.isContains(KEY_TEMP_LATITUDE) && Prefs.isContains(KEY_TEMP_LONGITUDE)) {
            mCurrentLocation = new Location("");
            mCurrentLocation.setLatitude(Prefs.getDouble(KEY_TEMP_LATITUDE));
            mCurrentLocation.setLongitude(Prefs.getDouble(KEY_TEMP_LONGITUDE));

            Prefs.remove(KEY_TEMP_LATITUDE);
            Prefs.remove(KEY_TEMP_LONGITUDE);
        }

        // An empty adapter goes in first so the header and footer show before any results arrive.
        setAdapter(new ArrayList<NearestPlacesItem>());
        enableFooter();

        start();
    }

    /**
     * <p>Сохраняем данные для возможного отката (при изменении query или limit)</p>
     * Сбраваем текущее значение offset, после чего вызываем 1 из 2 запросов.
     */
    private void start(){
        // For example, after paging to offset 40, a new search remembers 40 and restarts at 0. If
        // the response location is invalid, setData puts 40 back.
        mPreviousOffset = mOffset;
        mOffset             = 0;
        mPreviousManualSearch = mManualSearch;

        if(!TextUtils.isEmpty(mStringQuery)) {
            mManualSearch = true;
            sendRequest();
        }else if(mCurrentLocation != null) {
            mManualSearch = false;
            sendRequest();
        }else{
            // Neither a query nor a location is known yet, so onLocationChanged sends the search
            // when the first update arrives.
            listenLocation = true;
        }
    }

    @Override
    protected RetrofitRequest getRequest() {
        // Query, location and offset are read at call time, so start() must update them before
        // calling sendRequest().
        NearestPlacesWithWineRequest request = new NearestPlacesWithWineRequest(mWineId, mCurrentLocation, mStringQuery, mOffset);
        if(mFirstLimit != 0){
            request.setLimit(mFirstLimit);
            mFirstLimit = 0;
        }
        return request;
    }

    @Override
    protected void setData(NearestPlacesWithWineResponse response) {
        if(ValidateResponse.checkValidateResponse(response) ){
            hideKeyboard();
            clearFocus();

            WineLocation wineLocation = response.getLocation();
            // Results are applied only when the response location is valid; otherwise the search
            // state rolls back.
            if(wineLocation != null && wineLocation.getValidateLocation()) {
                if(mNewRequest){
                    mNewRequest = false;
                    setNewList();
                }

                setAdapter(response.getNearestPlacesItems());

                mFullGeoObjectName = response.getFullGeoObjectName();
                mSearchCurrentLocation = wineLocation;

                // The saved scroll position is restored once, after the first valid page, because
                // the items must exist before the layout can return to them.
                if (mParcelablePosition != null && mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
                    mRecyclerView.getLayoutManager().onRestoreInstanceState(mParcelablePosition);
                    mParcelablePosition = null;

                    if(mParentFragment != null){
                        mParentFragment.collapseAppBar();
                        // Clearing the parent's copy stops a later instance from restoring the
                        // same position again.
                        mParentFragment.savePositionInFind(null, 0, null);
                    }
                }

            }else{
                // invalid location!
                // rollback changes if appointed
                mNewRequest     = false;
                mStringQuery    = mPreviousStringQuery;
                mOffset         = mPreviousOffset;
                mManualSearch   = mPreviousManualSearch;
            }
            // Runs for any valid response, including a rollback, so the field matches the current
            // search mode.
            setTextToEditText();
        }

        CustomAdapterWithHeaderAndFooter adapter = getAdapter();
        if(adapter != null){
            ArrayList<NearestPlacesItem> items = adapter.getItems();
            if(mHeaderEmptyText != null){
                // The header message shows when the adapter holds no items, even after an invalid
                // response.
                mHeaderEmptyText.setVisibility(items == null || items.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }

        // Re-enables the relocate button that the search-button click disables, once any response
        // arrives.
        mImageViewRelocateMe.setEnabled(true);
    }

    private void setTextToEditText() {
        // A manual search shows the resolved place name as editable text. A location search leaves
        // the field empty and uses the name as the hint.
        if(mManualSearch){
            mEditTextSearch.setText(mFullGeoObjectName);
            mEditTextSearch.setHint(null);
        }else{
            mEditTextSearch.setText(null);
            mEditTextSearch.setHint(mFullGeoObjectName);
        }
    }

    @Override
    protected CustomAdapterWithHeaderAndFooter getAdapter(ArrayList<NearestPlacesItem> items) {
        return new WineFindAdapter(getMainActivity(), items, this);
    }

    @Override
    protected View setHeader() {
        return View.inflate(getBaseActivity(), R.layout.frgm_rating_find_header, null);
    }

    @Override
    protected void initHeaderViews(View headerView) {
        mEditTextSearch         = headerView.findViewById(R.id.rating_find_search_view);
        mImageViewRelocateMe    = headerView.findViewById(R.id.rating_find_search_button);
        mHeaderEmptyText        = headerView.findViewById(R.id.rating_find_empty_text);

        mEditTextSearch.setOnEditorActionListener(this);
        mEditTextSearch.clearFocus();
        // Header views exist only after the base class inflates the header, so the listeners are
        // attached here rather than in onCreateView.
        mImageViewRelocateMe.setOnClickListener(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        // Every update is stored, but a request is sent only when a search is waiting for a
        // location.
        mCurrentLocation = location;
        if(listenLocation) {
            listenLocation = false;
            getLastKnowLocation();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_SEARCH){
            String query = mEditTextSearch.getText().toString();
            // Only a non-empty query starts a search. An empty one just restores the field from
            // the current search mode and returns false.
            if(query.length() > 0){
                // The saved last query is dropped because a new manual search replaces it.
                Prefs.remove("PREFS_FIND_LAST_QUERY");
                mEditTextSearch.clearFocus();
                getBaseActivity().showLoadingDialog();

                hideKeyboard();
                clearFocus();

                // The previous query is kept for rollback, null when the last search used location.
                mPreviousStringQuery = mStringQuery;
                mStringQuery = query;

                start();
                // Marks the next setData as the first page of this search.
                mNewRequest = true;
                return true;
            }else{
                hideKeyboard();
                clearFocus();
                setTextToEditText();
            }
        }
        return false;
    }

    @Override
    public void hideKeyboard() {
        if(mEditTextSearch != null) {
            UiUtils.hideKeyboard(getBaseActivity(), mEditTextSearch);
        }
    }

    @Override
    public void onPause(){
        // Focus and keyboard are cleared and location tracking stops while the screen is paused.
        if(mEditTextSearch.hasFocus()){
            mEditTextSearch.clearFocus();
        }
        hideKeyboard();
        stopLocationTracking();
        super.onPause();
    }

    @Override
    public void onDestroy(){
        // Delete data
        if(mPressBack){
            Prefs.remove("PREFS_FIND_LAST_QUERY");
        }
        // Save current query
        else if(mManualSearch){
            Prefs.save("PREFS_FIND_LAST_QUERY", mStringQuery);
        }

        super.onDestroy();
    }

    public void clearFocus() {
        if(mEditTextSearch.hasFocus()) {
            mEditTextSearch.clearFocus();
        }
    }

    @Override
    public boolean onBackPressed() {
        if(mEditTextSearch != null && mEditTextSearch.hasFocus()){
            clearFocus();
            return false;
        }
        return super.onBackPressed();
    }

    private void getLastKnowLocation() {
        // With no location yet, nothing is saved and the request waits for the next location update.
        if(mCurrentLocation != null){
            // The coordinates are written to Prefs under the last-location keys before the search
            // starts.
            Prefs.save("PREFS_LAST_LOCATION_LATITUDE", mCurrentLocation.getLatitude());
            Prefs.save("PREFS_LAST_LOCATION_LONGITUDE", mCurrentLocation.getLongitude());
            start();
        }else{
            listenLocation = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the map button, the relocate button and the activity back button are handled.
        switch (v.getId()){
            case R.id.rating_wine_find_to_map:{
                final CustomAdapterWithHeaderAndFooter adapter = getAdapter();
                // The map opens only when the list has at least one place. A missing adapter, a
                // null list or an empty list all show the same message.
                if (adapter == null) {
                    Toaster.showLong(getBaseActivity(), R.string.no_paces);
                }else {
                    final ArrayList<NearestPlacesItem> items = adapter.getItems();
                    if (items == null)
                        Toaster.showLong(getBaseActivity(), R.string.no_paces);
                    else if(items.isEmpty())
                        Toaster.showLong(getBaseActivity(), R.string.no_paces);
                    else {
                        // Coordinates and scroll position are saved first, so returning from the
                        // map can restore them. The last argument is true for a location-based
                        // search.
                        savePosition();
                        getMainActivity().addFragment(FindFragment.newInstance(mWineId, mSearchCurrentLocation, mFullGeoObjectName, !mManualSearch));
                    }
                }
            }break;
            case R.id.rating_find_search_button: {
                hideKeyboard();
                clearFocus();
                Prefs.remove("PREFS_FIND_LAST_QUERY");

                // Disabled until setData runs, which blocks repeated taps while the location
                // search is pending.
                mImageViewRelocateMe.setEnabled(false);

                mPreviousStringQuery = mStringQuery;
                // A null query makes start() use the location path and set mManualSearch to false.
                mStringQuery = null;
                mNewRequest = true;
                getLastKnowLocation();

            }break;
            case R.id.back_button: {
                mPressBack = true;
                getMainActivity().onBackPressed();
            }break;
        }
    }

    @Override
    public void savePosition() {
        // save coordinates in prefs
        if(mCurrentLocation != null) {
            // Read back in onViewCreated, so the same location is reused after returning from the
            // map.
            Prefs.save(KEY_TEMP_LATITUDE, mCurrentLocation.getLatitude());
            Prefs.save(KEY_TEMP_LONGITUDE, mCurrentLocation.getLongitude());
        }

        if(mRecyclerView == null) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if(layoutManager == null) {
            return;
        }

        // The layout manager state, offset and query go to the parent, which can supply them again
        // when it recreates this fragment.
        Parcelable position = layoutManager.onSaveInstanceState();
        if(position != null && mParentFragment != null){
            mParentFragment.savePositionInFind(position, mOffset, mStringQuery); // later based on this data may restore position
        }
    }

    /**
     * The parent is set from newInstance and kept only in a field, so it is null unless set again
     * after recreation.
     */
    public void setParentFragment(RatingWineContainerFragment parentFragment) {
        mParentFragment = parentFragment;
    }
}
