/*
 * The main wall feed: it loads pages of posts with no search query, caches them in the local
 * database and falls back to that cache when there is no network. loadData chooses between the
 * network path through loadPosts and the cached rows, and both end in applyItems, which builds the
 * adapter and keeps offset equal to the number of loaded items. Database clears and saves run on a
 * single background thread, so a clear queued before a save finishes first. A search typed here
 * opens a separate WallTabFragment for the query instead of filtering this feed. isForeground is
 * true between onResume and onPause.
 */
package com.pelvetro.fragment.postdetail;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.pelvetro.R;
import com.pelvetro.adapters.WallAdapter;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.WallTabRequest;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.network.response.wallResponse.WallResponse;
import com.pelvetro.network.response.wallResponse.WallResponseBody;
import com.pelvetro.network.response.wallResponse.WallResponseData;
import com.pelvetro.network.response.wallResponse.WithUser;
import com.pelvetro.util.AnalyticsManager;
import com.pelvetro.util.NetUtils;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.UiUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WallFragment extends WallTabFragment implements TextView.OnEditorActionListener {

    /**
     * Static, so it holds whatever value the instance that last resumed or paused set.
     */
    public static boolean isForeground;

    /**
     * Runs cache clears and saves one at a time, in the order they were queued.
     */
    private static final ExecutorService DB_EXECUTOR = Executors.newSingleThreadExecutor();

    public static WallFragment newInstance() {
        return new WallFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsManager.eventWallTab();
    }

    /**
     * Calls loadData instead of the parent's onViewCreated, so the parent's query arguments are
     * never read here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadData();
    }

    private void loadData() {
        if (NetUtils.isNetworkAvailable(getBaseActivity())) {
            getBaseActivity().showProgressDialog(getMainActivity().getString(R.string.wall_tab_loading_popup));
            loadPosts(false);
        } else {
            // Offline path: each cached row whose body has "with" users gets its WithUser list
            // reattached, fetched separately by the row id.
            ArrayList<WallResponseData> list = (ArrayList<WallResponseData>) WallResponseData.getAll();
            if (list != null) {
                getBaseActivity().showProgressDialog(getBaseActivity().getString(R.string.loading));
                for (WallResponseData item : list) {
                    WallResponseBody body = item.getBody();
                    if (body != null && body.isWithThere()) {
                        body.setWith(WithUser.getListWithUser(item.getId()));
                    }
                }
                getBaseActivity().dismissProgressDialog();
                // Cached rows replace the list but are not written back, since they came from the
                // database. A null result shows the empty state instead.
                applyItems(list, true, false);
            } else {
                noDataOn();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Setting offset to 0 and isInitialLoad to true makes the next load fetch the first page
        // and clear the cache. Without a network nothing is reset and the spinner simply stops.
        mSwipeRefreshLayout.setRefreshing(true);
        if (NetUtils.isNetworkAvailable(getMainActivity(), true)) {
            offset = 0;
            isInitialLoad = true;
            loadData();
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        getMainActivity().applyViewFlags((String[]) null, getMainActivity().getString(R.string.wall_label));
        isForeground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
        isForeground = false;
    }

    @Override
    public void hideKeyboard() {
        super.hideKeyboard();
        if (mEditTextSearch != null) {
            UiUtils.hideKeyboard(getMainActivity(), mEditTextSearch);
        }
    }

    @Override
    protected final void loadPosts(final boolean replace) {
        WallTabRequest wallRequest;
        if (replace) {
            wallRequest = new WallTabRequest(offset, 0);
        } else {
            wallRequest = new WallTabRequest(20, isInitialLoad ? 0 : offset);
        }
        getBaseActivity().getRequestManager().execute(wallRequest,
                new BaseErrorRequestListenerWithHideProgress(getMainActivity()) {
                    @Override
                    public void onRequestSuccess(Object o) {
                        handleWallResponse((WallResponse) o);
                    }

                    public void handleWallResponse(WallResponse wallResponse) {
                        super.onRequestSuccess(wallResponse);
                        if (wallResponse.getData() != null) {
                            // Any non-null data marks the wall as seen and updates the wall
                            // notification, even when the page is empty.
                            Prefs.save("new_on_wall_tab", false);
                            getMainActivity().updateWallNotification();
                            if (wallResponse.getData().size() > 0) {
                                noDataOff();
                                // First page: the cache clear is queued before applyItems queues
                                // the save, and the single thread keeps that order, so the new
                                // page is not wiped.
                                if (isInitialLoad) {
                                    isInitialLoad = false;
                                    DB_EXECUTOR.execute(WallResponseData::removeInDB);
                                    applyItems(wallResponse.getData(), true, true);
                                } else {
                                    // A replace also clears the cache and drops items so
                                    // applyItems starts a new list. The scroll position is still
                                    // kept, because isClear is false.
                                    if (replace) {
                                        DB_EXECUTOR.execute(WallResponseData::removeInDB);
                                        items = null;
                                    }
                                    applyItems(wallResponse.getData(), false, true);
                                }
                            } else {
                                // An empty page leaves items already shown in place, since
                                // noDataOn only shows the empty text when there is no adapter.
                                noDataOn();
                            }
                        } else {
                            noDataOn();
                        }
                        hideLoadMoreFooter();
                    }

                    @Override
                    public void onRequestFailure(int code, ErrorResponse errorResponse) {
                        super.onRequestFailure(code, errorResponse);
                        noDataOn();
                        hideLoadMoreFooter();
                    }

                    @Override
                    public void onNoNetwork() {
                        super.onNoNetwork();
                        noDataOn();
                        hideLoadMoreFooter();
                    }
                });
    }

    /**
     * Removes the loading footer that the parent's scroll listener adds. It is skipped when no
     * adapter exists yet.
     */
    private void hideLoadMoreFooter() {
        if (loadMoreFooter != null && adapter != null) {
            adapter.removeFooter(loadMoreFooter);
        }
    }

    /**
     * Appends to items, or starts over when isClear is set, then sets offset to the new size: 20
     * loaded plus a page of 20 gives offset 40. When updateDb is set, only the new page is saved.
     * A new adapter is always built, and on append the layout manager state is saved and restored
     * around it so the list does not jump to the top. Clearing mLoadingLock lets the scroll
     * listener ask for the next page.
     */
    private void applyItems(ArrayList<WallResponseData> originalItems, boolean isClear,
                            boolean updateDb) {
        if (originalItems != null) {
            if (isClear) {
                items = new ArrayList<>();
            } else if (items == null) {
                items = new ArrayList<>();
            }
            items.addAll(originalItems);
            offset = items.size();
            if (updateDb) {
                saveToDB(originalItems);
            }
            if (isClear) {
                adapter = new WallAdapter(getMainActivity(), items, mFrameLayoutBackground, this);
                mRecyclerView.setAdapter(adapter);
            } else {
                Parcelable recyclerViewState = mRecyclerView.getLayoutManager().onSaveInstanceState();
                adapter = new WallAdapter(getMainActivity(), items, mFrameLayoutBackground, this);
                mRecyclerView.setAdapter(adapter);
                mRecyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            }
            mLoadingLock = false;
        } else {
            noDataOn();
        }
    }

    private void saveToDB(ArrayList<WallResponseData> arrayList) {
        DB_EXECUTOR.execute(() -> saveAllToDb(arrayList));
    }

    /**
     * Saves all rows in one ActiveAndroid transaction. If any save throws,
     * setTransactionSuccessful is skipped and endTransaction in finally ends the transaction
     * without committing, so a page is stored fully or not at all.
     */
    private static void saveAllToDb(ArrayList arrayList) {
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < arrayList.size(); i++) {
                ((WallResponseData) arrayList.get(i)).saveToDB();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A non-empty query opens a new WallTabFragment on top of this feed. The field is cleared
        // either way and the search action is consumed. Other actions return false so the default
        // handling applies.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            UiUtils.hideKeyboard(getBaseActivity(), mEditTextSearch);
            final String query = v.getText().toString();
            if (!TextUtils.isEmpty(query)) {
                WallTabFragment wallTabFragment = WallTabFragment.newInstance(query);
                getMainActivity().addFragment(wallTabFragment);
            }
            mEditTextSearch.setText(null);
            return true;
        }
        return false;
    }
}
