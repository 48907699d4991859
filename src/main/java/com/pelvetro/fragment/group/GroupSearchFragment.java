/*
 * Searches groups on the server by the typed query and pages the matches into a list, and it also
 * lets the user create a group from the toolbar. Creating a group runs through three steps that
 * share state. onClick opens a CreateGroupDialog kept in imageDialog. openImagePicker stores an
 * AddImageHelper and opens its picker. onActivityResult then passes the picked path from the
 * helper to the dialog. The query, offset and list come from the inherited search base class.
 */
package com.pelvetro.fragment.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.adapters.group.GlobalSearchGroupAdapter;
import com.pelvetro.dialog.CreateGroupDialog;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.requests.group.SearchGroupRequest;
import com.pelvetro.network.response.GroupResponse;
import com.pelvetro.util.AddImageHelper;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.RecyclerViewRefreshListener;
import com.pelvetro.util.SearchOnServerWithListAndLoadMore;
import com.pelvetro.util.ValidateResponse;

import java.util.ArrayList;

public class GroupSearchFragment extends SearchOnServerWithListAndLoadMore implements RecyclerViewRefreshListener {

	/**
	 * Set only while an image pick is pending, and cleared once its path has been handed to
	 * imageDialog.
	 */
	private AddImageHelper imageHelper;
	/**
	 * The latest create-group dialog, which receives the picked image path.
	 */
	private CreateGroupDialog imageDialog;

	public static GroupSearchFragment newInstance() {
		return (new GroupSearchFragment());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.frgm_global_search_group, container, false);
		mEditTextSearch = (EditText) mRootView.findViewById(R.id.default_search_view_edit_text);
		mImageButtonSearchClose = (ImageButton) mRootView.findViewById(R.id.default_search_view_button_close);
		mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);
		mEmptyText = (TextView) mRootView.findViewById(R.id.default_recycler_view_with_empty_text_empty_text);
		mEditTextSearch.setHint(R.string.hint_search_groups);
		mEmptyText.setText(R.string.no_groups);
		// Passes the back_button and add_group flags, then hooks the activity's back and action
		// buttons to onClick; both buttons sit outside this fragment's layout.
		getMainActivity().applyViewFlags(new String[]{"back_button", "add_group"}, null);
		getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
		getMainActivity().findViewById(R.id.action_image_button).setOnClickListener(this);

		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadData();
	}

	@Override
	protected RetrofitRequest getRequest() {
		RetrofitRequest request;

		// An empty or null query resets the list, calls noDataOn and dismisses the progress
		// dialog, then returns null instead of a request.
		if(!TextUtils.isEmpty(mQuery)) {
			request = new SearchGroupRequest(mQuery, SearchGroupRequest.LIMIT, mOffset);
		} else {
			setNewList();
			noDataOn();
			getMainActivity().dismissProgressDialog();
			request = null;
		}

		return request;
	}

	@Override
	protected void setData(Object responseObject) {
		handleResponse((GroupResponse) responseObject);
	}

	protected void handleResponse(GroupResponse groupResponse) {
		if (ValidateResponse.checkValidateResponse(groupResponse)) {
			setAdapter(groupResponse.getData());
		}
	}

	@Override
	protected CustomAdapterWithHeaderAndFooter getAdapter(ArrayList items) {
		return new GlobalSearchGroupAdapter(getMainActivity(), items, this);
	}

	@Override
	protected int autoSearchCount() {
		return 2;
	}

	@Override
	protected boolean autoSearch() {
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Acts only after openImagePicker has stored a helper. The helper is cleared only once the
		// path reaches a dialog; if no dialog exists, the helper stays set.
		if (imageHelper != null) {
			final String path = imageHelper.onActivityResult(requestCode, data);
			if (imageDialog != null) {
				imageDialog.setImagePath(path);
				imageHelper = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		hideKeyboard();

		switch (v.getId()) {
			case R.id.action_image_button:
				// A new dialog replaces any earlier one, so a later picker result goes to the most
				// recent dialog.
				imageDialog = new CreateGroupDialog(getMainActivity(), this);
				imageDialog.show();
				break;
			case R.id.back_button:
				getMainActivity().onBackPressed();
				break;
		}
	}

	/**
	 * Stores a new helper before opening the picker, so that onActivityResult can turn the result
	 * into a file path.
	 */
	public void openImagePicker() {
		imageHelper = new AddImageHelper(getBaseActivity());
		imageHelper.openDialogFragment(getContext());
	}

	@Override
	public void deleteItem(int id) {
	}

	@Override
	public void updateItem(int id) {
		// Redraws only the row at the given position; if no adapter exists yet, nothing happens.
		CustomAdapterWithHeaderAndFooter adapter = getAdapter();
		if (adapter != null) {
			adapter.notifyItemChanged(id);
		}
	}

	@Override
	public void refresh() {
	}
}
