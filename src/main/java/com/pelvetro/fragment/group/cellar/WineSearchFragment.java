/*
 * Runs a server-backed wine search on top of the SearchOnServerWithListAndLoadMore base. It
 * supplies that base with its views, a search request, an adapter and a response handler. The
 * request is built from the current query and offset. Results that pass validation and are not
 * empty are passed to setAdapter. The toolbar offers back and a create-new-wine dialog.
 */
package com.pelvetro.fragment.group.cellar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.adapters.my_wines.WineListAdapter;
import com.pelvetro.dialog.CreateWineDialog;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.requests.SearchWineRequest;
import com.pelvetro.network.response.SearchWineResponse;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.HideKeyboardListener;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.SearchOnServerWithListAndLoadMore;
import com.pelvetro.util.ValidateResponse;

import java.util.ArrayList;

public class WineSearchFragment extends SearchOnServerWithListAndLoadMore implements View.OnClickListener, HideKeyboardListener {


    /**
     * Expects the base to hand over a SearchWineResponse, since the cast fails on any other type.
     */
    @Override
    protected void setData(Object response) {
        SearchWineResponse data = (SearchWineResponse) response;
        handleResponse(data);
    }

    public static WineSearchFragment newInstance() {
        return new WineSearchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // toolbar buttons
        getMainActivity().applyViewFlags(new String[]{
                "back_button",
                "create_new_wine"}, null);

        // These views belong to the activity toolbar, so the listeners are bound after
        // applyViewFlags and again on every onCreate.
        getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
        getMainActivity().findViewById(R.id.action_image_button).setOnClickListener(this);

        // remove all prefs for find list
        Prefs.remove("PREFS_LIST_RESULTS_IS_OPEN_WITH_OUT_TEXT");
        Prefs.remove("PREFS_LIST_RESULTS_IS_OPEN");
        Prefs.remove("PREFS_FIND_LAST_QUERY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_wine_list, container, false);

        mRecyclerView = mRootView.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);
        mEmptyText = mRootView.findViewById(R.id.default_recycler_view_with_empty_text_empty_text);

        // The cast assumes the empty text sits in a RelativeLayout. The rule pins it to the top of
        // its parent.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEmptyText.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        mEmptyText.setLayoutParams(layoutParams);

        mEditTextSearch = mRootView.findViewById(R.id.default_search_view_edit_text);

        mImageButtonSearchClose = mRootView.findViewById(R.id.default_search_view_button_close);

        mEmptyText.setText(R.string.no_wine);
        mEditTextSearch.setHint(R.string.hint_search_wine);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // load data
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Calls the base first so it can handle its own views, then handles the toolbar buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_button: {
                // Hides the keyboard before going back so it does not stay open over the previous
                // screen.
                hideKeyboard();
                getMainActivity().onBackPressed();
                break;
            }

            case R.id.action_image_button:
                CreateWineDialog createWineDialog = new CreateWineDialog(getMainActivity());
                createWineDialog.show();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen is paused.
        hideKeyboard();
    }

    @Override
    protected RetrofitRequest getRequest() {
        RetrofitRequest request;
        // A null mQuery sends a request with a null query. mOffset is the paging offset passed
        // with every request.
        if (mQuery != null) {
            request = new SearchWineRequest(mQuery, mOffset);
        } else {
            request = new SearchWineRequest(null, mOffset);
        }
        return request;
    }

    protected void handleResponse(SearchWineResponse wineResponse) {
        // An invalid response or an empty result list never reaches setAdapter, so the list is
        // left as it was.
        if (ValidateResponse.checkValidateResponse(wineResponse, getMainActivity())) {
            // show data
            ArrayList<WineResponseItem> wineResponseItems = wineResponse.getData();
            if (wineResponseItems != null && wineResponseItems.size() > 0) {
                setAdapter(wineResponseItems);
            }
        }
    }

    @Override
    protected CustomAdapterWithHeaderAndFooter getAdapter(ArrayList itemList) {
        // Passes this fragment to the adapter as its listener.
        return new WineListAdapter(getMainActivity(), itemList, this);
    }

    @Override
    public void closeKeyboard() {
        hideKeyboard();
    }
}
