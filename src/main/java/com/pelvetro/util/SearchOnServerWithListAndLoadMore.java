/*
 * Adds a search box to the paged server list: a typed or submitted query resets the list and sends
 * a new request, and the close button clears the box. Typing starts a search only when autoSearch
 * is on and the text reaches autoSearchCount characters, while the keyboard search action covers
 * the other lengths. Clearing the text either reloads the unfiltered list or leaves it empty with
 * the empty text shown.
 */
package com.pelvetro.util;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvetro.R;

public abstract class SearchOnServerWithListAndLoadMore<T, M> extends RecyclerViewWithLoadMore<T, M> implements
        TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    protected EditText mEditTextSearch;
    protected ImageButton mImageButtonSearchClose;
    protected String mQuery;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        mEditTextSearch.setOnEditorActionListener(this);
        mImageButtonSearchClose.setOnClickListener(this);

        // mQuery outlives the view, so a query kept from before the view was recreated brings back
        // the close button.
        if (mQuery != null) {
            mImageButtonSearchClose.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The watcher is attached only while resumed, so text changes while paused start no
        // search.
        mEditTextSearch.addTextChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mEditTextSearch.removeTextChangedListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            clearFocus();
            UiUtils.hideKeyboard(getBaseActivity(), mEditTextSearch);
            String query = v.getText().toString();
            int length = query.length();

            // With the default count of 3 and autoSearch on, submitting "ab" loads, while "abc" is
            // skipped because typing it already triggered a load. With autoSearch off, every
            // submitted query loads, even an empty one.
            if (length >= 1 && length < autoSearchCount()) {
                mQuery = query;
                load();
            } else if (!autoSearch()) {
                mQuery = query;
                load();
            }
            return true;
        }
        return false;
    }

    private void load() {
        if (showLoading()) {
            getBaseActivity().showProgressDialog(getBaseActivity().getString(R.string.loading));
        }
        setNewList();
        sendRequest();
    }

    public void onClick(View v) {

        if (mImageButtonSearchClose != null && v.getId() == mImageButtonSearchClose.getId()) {
            mImageButtonSearchClose.setVisibility(View.GONE);
            // Setting the text to null fires afterTextChanged with an empty string, which resets
            // mQuery and reloads or clears the list.
            mEditTextSearch.setText(null);
            clearFocus();
            hideKeyboard();
        }
    }

    @Override
    public void hideKeyboard() {
        super.hideKeyboard();
        if (mEditTextSearch != null) {
            UiUtils.hideKeyboard(getMainActivity(), mEditTextSearch);
        }
    }

    protected void clearFocus() {
        if (mEditTextSearch != null && mEditTextSearch.hasFocus()) {
            mEditTextSearch.clearFocus();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String query = s.toString();

        // Text equal to the current query is ignored, so restoring the same text does not reload.
        if (mQuery == null || !mQuery.equals(query)) {
            int length = query.length();
            if (mImageButtonSearchClose != null) {
                mImageButtonSearchClose.setVisibility(length >= 1 ? View.VISIBLE : View.GONE);
            }

            if (autoSearch()) {
                if (length >= autoSearchCount()) {
                    mQuery = query;
                    load();
                }
            }

            // Without autoSetListIfQueryEmpty the list is cleared; setNewList drops the adapter,
            // so noDataOn shows the empty text.
            if (length == 0) {
                mQuery = null;
                if (autoSetListIfQueryEmpty()) {
                    load();
                } else {
                    setNewList();
                    noDataOn();
                }
            }
        }
    }

    protected boolean autoSearch() {
        return false;
    }

    protected int autoSearchCount() {
        return 3;
    }

    protected boolean autoSetListIfQueryEmpty() {
        return true;
    }

    protected boolean showLoading() {
        return true;
    }
}
